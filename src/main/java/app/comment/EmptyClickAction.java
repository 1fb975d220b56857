/*
 * Supplies a shared no-op click callback whose invoke only rejects a null view and returns Unit.
 */
package app.comment;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Click action that does nothing.
public final class EmptyClickAction extends Lambda<Unit> implements Function1<View, Unit> {
    /**
     * One shared instance is enough because the action keeps no state.
     */
    public static final EmptyClickAction INSTANCE = new EmptyClickAction();

    public EmptyClickAction() {
        super(1);
    }

    @Override
    public Unit invoke(View view) {
        Intrinsics.checkParameterIsNotNull(view, "it");
        return Unit.INSTANCE;
    }
}
