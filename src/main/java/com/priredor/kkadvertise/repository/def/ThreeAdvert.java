/*
 * Mutable model of one advert: name, aspect ratio, type, id, status, and three image sources,
 * which are an AdImage with several variants, a remote url string and a local path. It also
 * carries a LinkInfo for the jump target and an AppInfo for an app. The fields are public and also
 * reachable through getters and setters, so both routes change the same state.
 */
package com.priredor.kkadvertise.repository.def;

import im.priredor.topnews.repository.def.ad.LinkInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public class ThreeAdvert implements Serializable {

    /**
     * 广告名称
     */
    public String adname;

    /**
     * 广告手机端的尺寸
     */
    public String aspect_ratio;

    /**
     * 类型
     */
    public String type;

    /**
     * 状态
     */
    public int status;

    /**
     * 广告id
     */
    public String adid;

    /**
     * 广告图片地址
     */
    public AdImage img;

    /**
     * 网络图片地址
     */
    public String imgUrl;

    /**
     * 跳转链接
     */
    public LinkInfo linkInfo;

    /**
     * 本地图片地址
     */
    public String localImg;

    /**
     * app信息
     */
    public AppInfo appInfo;

    public int firtstatus;


    public final String getAdname() {
        return this.adname;
    }

    public final String getAspect_ratio() {
        return this.aspect_ratio;
    }

    public final String getType() {
        return this.type;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getAdid() {
        return this.adid;
    }

    public final AdImage getImg() {
        return this.img;
    }

    public final String getImgUrl() {
        return this.imgUrl;
    }

    public final LinkInfo getLinkInfo() {
        return this.linkInfo;
    }

    public final String getLocalImg() {
        return this.localImg;
    }

    public final AppInfo getAppInfo() {
        return this.appInfo;
    }

    public final int getFirtstatus() {
        return this.firtstatus;
    }

    public final void setAdname(String adname) {
        this.adname = adname;
    }

    public final void setAspect_ratio(String aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setAdid(String adid) {
        this.adid = adid;
    }

    /**
     * img holds the AdImage variants apart from imgUrl and localImg, and setting one does not
     * update the others.
     */
    public final void setImg(AdImage img) {
        this.img = img;
    }

    public final void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public final void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public final void setLocalImg(String localImg) {
        this.localImg = localImg;
    }

    public final void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public final void setFirtstatus(int firtstatus) {
        this.firtstatus = firtstatus;
    }

    /**
     * Stores every argument as given, with no null or range checks.
     */
    public ThreeAdvert(String adname, String aspect_ratio, String type, int status, String adid, AdImage img, String imgUrl, LinkInfo linkInfo, String localImg, AppInfo appInfo, int firtstatus) {
        this.adname = adname;
        this.aspect_ratio = aspect_ratio;
        this.type = type;
        this.status = status;
        this.adid = adid;
        this.img = img;
        this.imgUrl = imgUrl;
        this.linkInfo = linkInfo;
        this.localImg = localImg;
        this.appInfo = appInfo;
        this.firtstatus = firtstatus;
    }

    /**
     * Each of the eleven bits in mask resets one argument in parameter order, from 1 for adname up
     * to 1024 for firtstatus. Reference arguments become null, and the two int ones, status at bit
     * 8 and firtstatus at bit 1024, become 0. For example, mask 8 keeps every argument except
     * status, which is stored as 0. marker is ignored.
     */
    public ThreeAdvert(String adname, String aspect_ratio, String type, int status, String adid, AdImage img, String imgUrl, LinkInfo linkInfo, String localImg, AppInfo appInfo, int firtstatus, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : adname, (mask & 2) != 0 ? null : aspect_ratio, (mask & 4) != 0 ? null : type, (mask & 8) != 0 ? 0 : status, (mask & 16) != 0 ? null : adid, (mask & 32) != 0 ? null : img, (mask & 64) != 0 ? null : imgUrl, (mask & 128) != 0 ? null : linkInfo, (mask & 256) != 0 ? null : localImg, (mask & 512) != 0 ? null : appInfo, (mask & 1024) != 0 ? 0 : firtstatus);
    }

    public ThreeAdvert() {
        // 2047 is 2^11 - 1 and sets all eleven bits, so every reference field starts null and both
        // int fields start at 0, whatever placeholder arguments are passed.
        this(null, null, null, 0, null, null, null, null, null, null, 0, 2047, null);
    }
}
