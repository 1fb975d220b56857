/*
 * Mutable ad record that groups a type, display status, image data and either app or link details.
 * Nothing here ties type to which of appInfo or linkInfo is filled, so callers must check them for
 * null themselves.
 */
package im.priredor.topnews.repository.def.ad;

import java.io.Serializable;

/**
 * 广告
 */

public class ThreeAdvert implements Serializable {

    /**
     * ad下载状态
     */
    public int firtstatus;

    /**
     * Kept apart from firtstatus; each has its own getter and setter, and neither updates the
     * other.
     */
    public int status;

    public String type;

    /**
     * A single URL string, separate from the per-level URLs in img. Both can be present, and this
     * class never picks one over the other.
     */
    public String imgUrl;

    public String adname;

    public String aspect_ratio;

    /**
     * Separate from imgUrl; no code here copies a remote URL into it or clears it.
     */
    public String localImg;

    /**
     * Plain reference shared with whoever set it: setAppInfo stores the object itself, so later
     * edits to it show up here.
     */
    public AppInfo appInfo;

    public LinkInfo linkInfo;

    /**
     * Set through setImg, whose parameter name differs from the field name.
     */
    public AdImage img;

    public final String getAdname() {
        return adname;
    }

    public final AppInfo getAppInfo() {
        return appInfo;
    }

    public final String getAspect_ratio() {
        return aspect_ratio;
    }

    public final int getFirtstatus() {
        return firtstatus;
    }

    public final AdImage getImg() {
        return img;
    }

    public final String getImgUrl() {
        return imgUrl;
    }

    public final LinkInfo getLinkInfo() {
        return linkInfo;
    }

    public final String getLocalImg() {
        return localImg;
    }

    public final int getStatus() {
        return status;
    }

    public final String getType() {
        return type;
    }

    public final void setAdname(String adname) {
        this.adname = adname;
    }

    public final void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public final void setAspect_ratio(String aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }

    public final void setFirtstatus(int firtstatus) {
        this.firtstatus = firtstatus;
    }

    public final void setImg(AdImage adImage) {
        this.img = adImage;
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

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setType(String type) {
        this.type = type;
    }

}
