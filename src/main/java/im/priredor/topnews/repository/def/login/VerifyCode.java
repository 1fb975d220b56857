/*
 * Carries the phone number for a verification code request; the constructor and the setter each
 * throw on null.
 */
package im.priredor.topnews.repository.def.login;

import kotlin.jvm.internal.Intrinsics;

public final class VerifyCode {
    public String phone;

    public VerifyCode(String str) {
        Intrinsics.checkParameterIsNotNull(str, "phone");
        this.phone = str;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.phone = str;
    }
}
