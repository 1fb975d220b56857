/*
 * Wraps one avatar string; the constructor and the setter each throw on null, though the public
 * field itself has no such check.
 */
package im.priredor.topnews.repository.def.login;

import kotlin.jvm.internal.Intrinsics;

public final class Avatar {
    public String avatar;

    public Avatar(String str) {
        Intrinsics.checkParameterIsNotNull(str, "avatar");
        this.avatar = str;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final void setAvatar(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.avatar = str;
    }
}
