/*
 * Click action set on the footer text after a successful load; it ignores the click, which
 * replaces the retry action left by an earlier error.
 */
package im.priredor.topnews.activities.custom.recyclerview;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Click action for the footer after a successful load: does nothing.
 */
public final class SuccessEmptyClickListener extends Lambda<Unit> implements Function1<View, Unit> {
    /**
     * One shared stateless instance, since the action holds no state.
     */
    public static final SuccessEmptyClickListener INSTANCE = new SuccessEmptyClickListener();

    public SuccessEmptyClickListener() {
        super(1);
    }

    @Override
    public Unit invoke(@NotNull View it) {
        return Unit.INSTANCE;
    }
}
