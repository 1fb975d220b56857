/*
 * Describes a skin package: a fixed id, MD5 and file, plus a name and a custom flag that can be
 * changed. The constructor checks only skin_id for null, so skin_md5, skin_file and skin_name may
 * be null. The setters do no checks.
 */
package im.priredor.topnews.repository.def.login;

import kotlin.jvm.internal.Intrinsics;

public final class Skin {
    public final String skin_id;
    public final String skin_md5;
    public final String skin_file;
    public       String skin_name;
    public       int    custom;

    public final int getCustom() {
        return this.custom;
    }

    public final void setCustom(int custom) {
        this.custom = custom;
    }

    public final String getSkin_file() {
        return this.skin_file;
    }

    public final String getSkin_id() {
        return this.skin_id;
    }

    public final String getSkin_md5() {
        return this.skin_md5;
    }

    public final String getSkin_name() {
        return this.skin_name;
    }

    public final void setSkin_name(String str) {
        this.skin_name = str;
    }

    public Skin(String skin_id, String skin_md5, String skin_file, String skin_name, int custom) {
        Intrinsics.checkParameterIsNotNull(skin_id, "skin_id");
        this.skin_id = skin_id;
        this.skin_md5 = skin_md5;
        this.skin_file = skin_file;
        this.skin_name = skin_name;
        this.custom = custom;
    }
}
