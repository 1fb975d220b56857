// Stand-in for Anko commons 0.10.x (not served by any registry): only what the app calls.
package org.jetbrains.anko;

import java.lang.ref.WeakReference;

/** What a doAsync task runs in: a weak reference to the receiver, so uiThread skips a receiver that is gone. */
public class AnkoAsyncContext<T> {
    final WeakReference<T> weakRef;

    AnkoAsyncContext(WeakReference<T> weakRef) {
        this.weakRef = weakRef;
    }
}
