/*
 * Click action set on the footer text while a page is loading; it ignores the click and returns
 * Unit.
 */
package im.priredor.topnews.activities.custom.recyclerview;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Click action for the footer while loading: does nothing.
 */
public final class LoadingEmptyClickListener extends Lambda<Unit> implements Function1<View, Unit> {
    /**
     * One shared stateless instance is reused for every loading footer.
     */
    public static final LoadingEmptyClickListener INSTANCE = new LoadingEmptyClickListener();

    public LoadingEmptyClickListener() {
        super(1);
    }

    @Override
    public Unit invoke(@NotNull View it) {
        return Unit.INSTANCE;
    }
}
