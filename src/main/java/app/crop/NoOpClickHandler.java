/*
 * A click handler that does nothing and returns Unit; ShareDialog sets it on its content container
 * so taps there run no action.
 */
package app.crop;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class NoOpClickHandler extends Lambda<Unit> implements Function1<View, Unit> {

    /**
     * One shared instance serves every caller, since the handler holds no state.
     */
    public static final NoOpClickHandler INSTANCE = new NoOpClickHandler();

    public NoOpClickHandler() {
        super(1);
    }

    @NotNull
    @Override
    public Unit invoke(@NotNull View it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return Unit.INSTANCE;
    }
}
