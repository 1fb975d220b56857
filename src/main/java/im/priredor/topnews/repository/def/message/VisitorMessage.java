/*
 * Serializable profile of a visitor, read with Gson, where @SerializedName maps snake_case keys
 * such as verify_icon onto five camelCase fields. The constructor requires six strings to be
 * non-null and leaves introduce, address, fitValueUrl and aliasName optional. nickname() picks the
 * display name, preferring a non-empty alias, and initDomain prepends a domain to verifyIcon.
 * Avatar, alias, fit value, fit value URL and verify icon stay mutable through setters; the
 * remaining fields are final.
 */
package im.priredor.topnews.repository.def.message;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class VisitorMessage implements Serializable {
    public final String address;
    public final int age;
    @SerializedName("alias_name")
    public String aliasName;
    /**
     * avatar is mutable, yet initDomain does not prefix it; only verifyIcon receives the domain.
     */
    public String avatar;
    public final String birthday;
    @SerializedName("fit_value")
    public int fitValue;
    @SerializedName("fit_value_url")
    public String fitValueUrl;
    public final int gender;
    public final String introduce;
    public final String nickname;
    public final String type;
    public final String uid;
    @SerializedName("verify_icon")
    public String verifyIcon;
    @SerializedName("verify_status")
    public final int verifyStatus;

    /**
     * Throws for a null uid, avatar, nickname, type, birthday or verifyIcon. An empty verifyIcon
     * passes the check, and initDomain later leaves it unprefixed.
     */
    public VisitorMessage(String uid, String avatar, String nickname, String type, int gender, String birthday, String introduce, int age, String address, int verifyStatus, String verifyIcon, int fitValue, String fitValueUrl, String aliasName) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(avatar, "avatar");
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(birthday, "birthday");
        Intrinsics.checkNotNullParameter(verifyIcon, "verifyIcon");
        this.uid = uid;
        this.avatar = avatar;
        this.nickname = nickname;
        this.type = type;
        this.gender = gender;
        this.birthday = birthday;
        this.introduce = introduce;
        this.age = age;
        this.address = address;
        this.verifyStatus = verifyStatus;
        this.verifyIcon = verifyIcon;
        this.fitValue = fitValue;
        this.fitValueUrl = fitValueUrl;
        this.aliasName = aliasName;
    }

    public final String getAddress() {
        return this.address;
    }

    public final int getAge() {
        return this.age;
    }

    public final String getAliasName() {
        return this.aliasName;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getBirthday() {
        return this.birthday;
    }

    public final int getFitValue() {
        return this.fitValue;
    }

    public final String getFitValueUrl() {
        return this.fitValueUrl;
    }

    public final int getGender() {
        return this.gender;
    }

    public final String getIntroduce() {
        return this.introduce;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUid() {
        return this.uid;
    }

    public final String getVerifyIcon() {
        return this.verifyIcon;
    }

    public final int getVerifyStatus() {
        return this.verifyStatus;
    }

    /**
     * Skips a null or empty str. verifyIcon is prefixed only when non-empty. Each further call
     * prefixes again.
     */
    public final void initDomain(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (!TextUtils.isEmpty(this.verifyIcon)) {
            this.verifyIcon = new StringBuilder().append(str).append(this.verifyIcon).toString();
        }
    }

    public final String nickname() {
        String str = this.aliasName;
        // An alias that is null or empty falls back to nickname. Example: aliasName "" returns
        // nickname, while aliasName "Bo" returns "Bo".
        return str == null || str.length() == 0 ? this.nickname : this.aliasName;
    }

    /**
     * setAliasName and setFitValueUrl accept null, matching their optional constructor parameters,
     * while setAvatar and setVerifyIcon reject it.
     */
    public final void setAliasName(String str) {
        this.aliasName = str;
    }

    public final void setAvatar(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.avatar = str;
    }

    public final void setFitValue(int fitValue) {
        this.fitValue = fitValue;
    }

    public final void setFitValueUrl(String str) {
        this.fitValueUrl = str;
    }

    public final void setVerifyIcon(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.verifyIcon = str;
    }

    // Bits of defaultsMask mark parameters that take their default value.
    public VisitorMessage(String uid, String avatar, String nickname, String type, int gender, String birthday, String introduce, int age, String address, int verifyStatus, String verifyIcon, int fitValue, String fitValueUrl, String aliasName, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 4096 (fitValueUrl) is not tested, so that value always passes through, and bits
        // below 512 have no effect. Example: defaultsMask 3072 (1024 + 2048) sets verifyIcon to ""
        // and fitValue to -1, while verifyStatus keeps its argument.
        this(uid, avatar, nickname, type, gender, birthday, introduce, age, address, (defaultsMask & 512) != 0 ? 0 : verifyStatus, (defaultsMask & 1024) != 0 ? "" : verifyIcon, (defaultsMask & 2048) != 0 ? -1 : fitValue, fitValueUrl, (defaultsMask & 8192) != 0 ? null : aliasName);
    }
}
