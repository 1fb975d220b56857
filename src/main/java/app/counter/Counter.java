/*
 * Serializable holder for a single integer count that CounterManager reads and writes through
 * getValue and setValue.
 */
package app.counter;

import java.io.Serializable;

public class Counter implements Serializable {

    public static final long serialVersionUID = -2101649256143239157L;
    /**
     * Starts at 0; the constructor argument is not stored here.
     */
    public int value = 0;
    public Counter(final int value) {
    }
    public int getValue() {
        return this.value;
    }
    public void setValue(final int value) {
        this.value = value;
    }
    public void setNotify(boolean notify) {
    }
}
