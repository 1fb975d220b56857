/*
 * Profile of a followed user as parsed by Gson, with @SerializedName mapping snake_case JSON keys
 * onto camelCase fields. nickname() picks the display name and prefers a non-empty alias, while
 * canRemarkNickName ties the alias edit to the follow state. uid, nickname, introduce and gender
 * are final, and the rest can be changed through setters after parsing. The second constructor
 * applies Kotlin-style default arguments chosen by a bit mask.
 */
package im.priredor.topnews.repository.def.infostream;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public final class Follow implements Serializable {

    public final String uid;
    public final String nickname;
    public String avatar;
    public final String introduce;
    public final int gender;
    /**
     * Compared with 1 in canRemarkNickName, and any other value counts as not followed.
     */
    @SerializedName("is_follow")
    public int isFollow;

    public final boolean canRemarkNickName() {
        return isFollow == 1;
    }

    public int status;
    @SerializedName("verify_name")
    public String verifyName;

    public final String getUid() {
        return uid;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final String getIntroduce() {
        return introduce;
    }

    public final int getGender() {
        return gender;
    }

    public final int isFollow() {
        return isFollow;
    }

    public final int getStatus() {
        return status;
    }

    public final String getVerifyName() {
        return verifyName;
    }

    public final int getVerifyStatus() {
        return verifyStatus;
    }

    public final String getVerifyIcon() {
        return verifyIcon;
    }

    public final String getBirthday() {
        return birthday;
    }

    public final int getFitValue() {
        return fitValue;
    }

    public final String getFitValueUrl() {
        return fitValueUrl;
    }

    public final String getAliasName() {
        return aliasName;
    }

    /**
     * verifyStatus and the fields below it are public and mutable, and are read through the
     * getters declared above them.
     */
    @SerializedName("verify_status")
    public int verifyStatus;
    @SerializedName("verify_icon")
    public String verifyIcon;
    public String birthday;
    /**
     * The defaulting constructor puts -1 here when its bit is set, the same value
     * PersonalPageKt.NO_FIT_VALUE names.
     */
    @SerializedName("fit_value")
    public int fitValue;
    @SerializedName("fit_value_url")
    public String fitValueUrl;
    @SerializedName("alias_name")
    public String aliasName;

    public final String nickname() {
        String str = this.aliasName;
        // Empty and null aliases both fall back to nickname. For example, alias "" with nickname
        // "n1" returns "n1", while alias "a1" returns "a1".
        if (str != null && str.length() != 0) {
            return this.aliasName;
        }
        return nickname;
    }

    public final void setAliasName(String str) {
        this.aliasName = str;
    }

    public final void setVerifyName(String str) {
        this.verifyName = str;
    }

    public final void setFollow(int follow) {
        this.isFollow = follow;
    }

    /**
     * Assigns every field directly, with no null checks and no defaults.
     */
    public Follow(String uid, String nickname, String avatar, String introduce, int gender, int status, String verifyName, int verifyStatus, String verifyIcon, String birthday, int fitValue, String fitValueUrl, String aliasName, int isFollow) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.introduce = introduce;
        this.gender = gender;
        this.status = status;
        this.verifyName = verifyName;
        this.verifyStatus = verifyStatus;
        this.verifyIcon = verifyIcon;
        this.birthday = birthday;
        this.fitValue = fitValue;
        this.fitValueUrl = fitValueUrl;
        this.aliasName = aliasName;
        this.isFollow = isFollow;
    }

    public final void setVerifyStatus(int i) {
        verifyStatus = i;
    }

    public final void setVerifyIcon(String str) {
        verifyIcon = str;
    }

    public final void setAvatar(String str) {
        avatar = str;
    }

    public final void setBirthday(String str) {
        birthday = str;
    }

    public final void setStatus(int i) {
        status = i;
    }

    public final void setFitValue(int i) {
        fitValue = i;
    }

    public final void setFitValueUrl(String str) {
        fitValueUrl = str;
    }

    /**
     * Each set bit in mask replaces one argument with its default: bit 1 is uid, 2 nickname, 4
     * avatar, 16 gender, 32 status, and so on up to 8192 for isFollow. For example, mask 5 (1+4)
     * nulls uid and avatar and keeps the rest, and bit 1024 turns fitValue into -1. introduce and
     * fitValueUrl are passed through whatever the mask holds.
     */
    public Follow(String uid, String nickname, String avatar, String introduce, int gender, int status, String verifyName, int verifyStatus, String verifyIcon, String birthday, int fitValue, String fitValueUrl, String aliasName, int isFollow, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : uid, (mask & 2) != 0 ? null : nickname, (mask & 4) != 0 ? null : avatar, introduce, (mask & 16) != 0 ? 0 : gender, (mask & 32) != 0 ? 0 : status, (mask & 64) != 0 ? null : verifyName, (mask & 128) != 0 ? 0 : verifyStatus, (mask & 256) != 0 ? null : verifyIcon, (mask & 512) != 0 ? null : birthday, (mask & 1024) != 0 ? -1 : fitValue, fitValueUrl, (mask & 4096) != 0 ? null : aliasName, (mask & 8192) != 0 ? 0 : isFollow);
    }
}
