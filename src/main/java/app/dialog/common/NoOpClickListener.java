/*
 * Stateless shared click listener that ignores clicks; attaching it makes a view clickable, so
 * taps stop at that view.
 */
package app.dialog.common;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View it) {
    }
}
