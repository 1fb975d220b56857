/*
 * Immutable serializable set of counters: a total plus six per-category counts, each fixed at
 * construction and read through a getter.
 */
package im.priredor.topnews.repository.def.message;

import java.io.Serializable;

public final class MessageNum implements Serializable {
    public final int count_at;
    public final int count_comment;
    public final int count_fans;
    public final int count_like;
    public final int count_system;
    public final int count_visit;
    public final int total;

    /**
     * Arguments arrive in the order total, system, comment, like, fans, visit, at, which differs
     * from the field declaration order. Nothing checks that total equals the sum of the other six.
     */
    public MessageNum(int total, int count_system, int count_comment, int count_like, int count_fans, int count_visit, int count_at) {
        this.total = total;
        this.count_system = count_system;
        this.count_comment = count_comment;
        this.count_like = count_like;
        this.count_fans = count_fans;
        this.count_visit = count_visit;
        this.count_at = count_at;
    }

    public final int getCount_at() {
        return this.count_at;
    }

    public final int getCount_comment() {
        return this.count_comment;
    }

    public final int getCount_fans() {
        return this.count_fans;
    }

    public final int getCount_like() {
        return this.count_like;
    }

    public final int getCount_system() {
        return this.count_system;
    }

    public final int getCount_visit() {
        return this.count_visit;
    }

    public final int getTotal() {
        return this.total;
    }
}
