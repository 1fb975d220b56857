/*
 * Serializable pair of a boolean status and an int count; the constructor takes status first.
 */
package im.priredor.topnews.repository.def;

import java.io.Serializable;

public final class PostSetTopData implements Serializable {

    public int count;
    public boolean status;

    public PostSetTopData(boolean status, int count) {
        this.status = status;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }
}
