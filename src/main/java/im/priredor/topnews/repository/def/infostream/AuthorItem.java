/*
 * Author profile read from JSON, where several fields take different JSON key names through
 * annotations. addDomain turns the relative pendant and verify icon paths into full URLs by
 * prefixing a domain, and needDeal decides which paths need it. nickname() picks the alias over
 * the plain nickname when one exists.
 */
package im.priredor.topnews.repository.def.infostream;

import com.google.gson.annotations.SerializedName;

import im.priredor.topnews.repository.def.DealDomain;

import java.io.Serializable;

/**
 * Implements DealDomain so shared domain-prefixing code can process authors alongside other items.
 */
public final class AuthorItem implements Serializable, DealDomain {

    /**
     * uid and nickname are final with no setters, so only the constructor or a deserializer sets
     * them.
     */
    public final String uid;

    public final String nickname;

    public String avatar;

    @SerializedName("avatarpendant_url")
    public String pendantUrl;

    @SerializedName("avatarpendant_id")
    public String pendantId;

    public int status;

    @SerializedName("verify_status")
    public int verifyStatus;

    @SerializedName("verify_icon")
    public String verifyIcon;

    @SerializedName("verify_name")
    public String verifyname;

    public String introduce;

    @SerializedName("alias_name")
    public String aliasName;

    public AuthorItem(String uid, String nickname, String avatar, String pendantUrl,
                      String pendantId, int status, int verifyStatus, String verifyIcon,
                      String verifyname, String introduce, String aliasName) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.pendantUrl = pendantUrl;
        this.pendantId = pendantId;
        this.status = status;
        this.verifyStatus = verifyStatus;
        this.verifyIcon = verifyIcon;
        this.verifyname = verifyname;
        this.introduce = introduce;
        this.aliasName = aliasName;
    }

    /**
     * All references start null and all ints start at 0. This is the form used before fields are
     * filled from JSON.
     */
    public AuthorItem() {
        this(null, null, null, null,
                null, 0, 0, null,
                null, null, null);
    }

    /**
     * Prefixes only verifyIcon and pendantUrl. avatar is never changed here. Each field is checked
     * by needDeal on its own, so one can be prefixed while the other is left as it was.
     */
    @Override
    public void addDomain(String domain) {
        if (needDeal(verifyIcon)) {
            verifyIcon = domain + verifyIcon;
        }
        if (needDeal(pendantUrl)) {
            pendantUrl = domain + pendantUrl;
        }
    }

    public final String getAliasName() {
        return aliasName;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final String getIntroduce() {
        return introduce;
    }

    public final String getPendantId() {
        return pendantId;
    }

    public final String getPendantUrl() {
        return pendantUrl;
    }

    public final int getStatus() {
        return status;
    }

    public final String getUid() {
        return uid;
    }

    public final String getVerifyIcon() {
        return verifyIcon;
    }

    public final int getVerifyStatus() {
        return verifyStatus;
    }

    public final String getVerifyname() {
        return verifyname;
    }

    /**
     * Forwards to DealDomain.DefaultImpls, so the rule for when a path needs a domain is kept in
     * one place shared by all implementers.
     */
    @Override
    public boolean needDeal(String s) {
        return DealDomain.DefaultImpls.needDeal(this, s);
    }

    /**
     * The alias wins when it is non-null and non-empty. With aliasName "x" this returns "x", but
     * with aliasName "" it falls back to nickname, which may itself be null.
     */
    public final String nickname() {
        return aliasName == null || aliasName.length() == 0 ? nickname : aliasName;
    }

    public final void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public final void setPendantId(String pendantId) {
        this.pendantId = pendantId;
    }

    public final void setPendantUrl(String pendantUrl) {
        this.pendantUrl = pendantUrl;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setVerifyIcon(String verifyIcon) {
        this.verifyIcon = verifyIcon;
    }

    public final void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public final void setVerifyname(String verifyname) {
        this.verifyname = verifyname;
    }
}
