package app.network.api;

import j.Unit;
import j.x.c.Function0;
import j.x.d.Lambda;

/**
 * Completion action that does nothing.
 */
public final class NoOpAction extends Lambda implements Function0 {
    /**
     * A shared action with no state. invoke returns Unit so that it satisfies Function0.
     */
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }
}
