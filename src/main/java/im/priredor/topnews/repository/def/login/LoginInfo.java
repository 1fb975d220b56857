/*
 * Holds the result of a login: user id, session token, expiry, first-login flag, registration
 * time, and an IM token and account id. Only uid and token are kept non-null, checked in the
 * constructor and in their setters. The other fields take any value, including null through the
 * main constructor. The mask constructor defaults the last four values.
 */
package im.priredor.topnews.repository.def.login;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoginInfo {
    public String uid;
    public String token;
    public long   expired;
    public int    first_login;
    public String reg_datetime;
    public String im_token;
    public String im_accid;

    public final long getExpired() {
        return this.expired;
    }

    public final void setExpired(long expired) {
        this.expired = expired;
    }

    public final int getFirst_login() {
        return this.first_login;
    }

    public final void setFirst_login(int first_login) {
        this.first_login = first_login;
    }

    public final String getIm_accid() {
        return this.im_accid;
    }

    public final void setIm_accid(String str) {
        this.im_accid = str;
    }

    public final String getIm_token() {
        return this.im_token;
    }

    public final void setIm_token(String str) {
        this.im_token = str;
    }

    public final String getReg_datetime() {
        return this.reg_datetime;
    }

    public final void setReg_datetime(String str) {
        this.reg_datetime = str;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String str) {
        // Throws on null, so a token cleared after login must be replaced, not nulled, through
        // this setter.
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.token = str;
    }

    public final String getUid() {
        return this.uid;
    }

    public final void setUid(String str) {
        // Same non-null rule as token.
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.uid = str;
    }

    public LoginInfo(String uid, String token, long expired, int first_login, String reg_datetime, String im_token,
            String im_accid) {
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        Intrinsics.checkParameterIsNotNull(token, "token");
        this.uid = uid;
        this.token = token;
        this.expired = expired;
        this.first_login = first_login;
        this.reg_datetime = reg_datetime;
        this.im_token = im_token;
        this.im_accid = im_accid;
    }

    // 默认参数构造：mask 中置位的参数取默认值
    public LoginInfo(String uid, String token, long expired, int first_login, String reg_datetime, String im_token,
            String im_accid, int mask, DefaultConstructorMarker marker) {
        // Bits 8, 0x10, 0x20 and 0x40 default first_login to 0 and the three strings to "" rather
        // than null. Bits 1, 2 and 4 are not read, so uid, token and expired always pass through,
        // and uid and token are still null-checked by the main constructor. For example, mask 0x70
        // keeps first_login but blanks the three strings.
        this(uid, token, expired, (mask & 8) != 0 ? 0 : first_login, (mask & 0x10) != 0 ? "" : reg_datetime,
                (mask & 0x20) != 0 ? "" : im_token, (mask & 0x40) != 0 ? "" : im_accid);
    }
}
