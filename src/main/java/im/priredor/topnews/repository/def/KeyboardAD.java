/*
 * Immutable, serializable record of a keyboard ad entry: its id, status, icon, click status,
 * expiry time and the KeyboardAdTarget it points to. All fields are final and set only by the
 * constructor.
 */
package im.priredor.topnews.repository.def;

import java.io.Serializable;

public final class KeyboardAD implements Serializable {

    public final int clickStatus;
    public final long expiresTime;

    public final String icon;

    public final String id;
    public final int status;

    public final KeyboardAdTarget target;

    /**
     * The parameter order (id, status, icon, target, clickStatus, expiresTime) differs from the
     * field declaration order, so positional calls must follow this list.
     */
    public KeyboardAD(String id, int status, String icon, KeyboardAdTarget target, int clickStatus, long expiresTime) {
        this.id = id;
        this.status = status;
        this.icon = icon;
        this.target = target;
        this.clickStatus = clickStatus;
        this.expiresTime = expiresTime;
    }

    public final int getClickStatus() {
        return this.clickStatus;
    }

    public final long getExpiresTime() {
        return this.expiresTime;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getId() {
        return this.id;
    }

    public final int getStatus() {
        return this.status;
    }

    public final KeyboardAdTarget getTarget() {
        return this.target;
    }
}
