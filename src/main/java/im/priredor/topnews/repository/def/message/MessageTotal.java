/*
 * Immutable serializable wrapper for one int total, set by the constructor and read through
 * getTotal.
 */
package im.priredor.topnews.repository.def.message;

import java.io.Serializable;

public final class MessageTotal implements Serializable {
    public final int total;

    public MessageTotal(int total) {
        this.total = total;
    }

    public final int getTotal() {
        return this.total;
    }
}
