// Stand-in for Anko commons 0.10.x (not served by any registry): only what the app calls.
package org.jetbrains.anko;

/** The outcome of an attempt: its value, null when it failed with the given error. */
public class AttemptResult<T> {
    private final T value;

    public AttemptResult(T value, Throwable error) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
