/*
 * Click action set on the footer text after an error; on click it runs the stored retry callback
 * and returns Unit.
 */
package im.priredor.topnews.activities.custom.recyclerview;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Click action for the footer after an error: runs the retry callback.
 */
public final class RetryClickListener extends Lambda<Unit> implements Function1<View, Unit> {
    public final Function0<Unit> retry;

    @Override
    public Unit invoke(@NotNull View it) {
        // A null retry makes the click do nothing instead of failing.
        Function0<Unit> action = this.retry;
        if (action != null) {
            action.invoke();
        }
        return Unit.INSTANCE;
    }

    public RetryClickListener(Function0<Unit> retry) {
        // Arity 1 matches the single View argument of invoke.
        super(1);
        this.retry = retry;
    }
}
