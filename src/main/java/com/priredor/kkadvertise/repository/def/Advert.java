/*
 * Mutable model for a single advert: link url, type, remote and local image paths, name, aspect
 * ratio, an open or closed status, and a platform ad object held only in memory. The string
 * constants name link and app kinds and ad sources, and the int constants give the status values.
 * Nothing in this class checks any field against them.
 */
package com.priredor.kkadvertise.repository.def;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

/**
 * <p>包名称: com.priredor.kkadvertise.repository.def</p>
 * <p>文件描述: 广告样式实体类</p>
 */
public class Advert implements Serializable {

    public static final String AD_LINK = "link";
    public static final String AD_APP = "app";
    public static final String ADVERT_PRIREDOR = "kk";
    public static final String ADVERT_TOUTIAO = "toutiao";
    public static final String ADVERT_BAIDU = "baidu";
    public static final String ADVERT_QQ = "qq";

    // 当前广告状态-关闭
    public static final int STATUS_CLOSE = 0;
    // 当前广告状态-开启
    public static final int STATUS_OPEN = 1;

    /**
     * Companion has no fields or methods; its marker constructor only delegates to the no-argument
     * one.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * 打开广告投放的url或点击出现的一个url
     */
    public String url;

    /**
     * 广告类型
     */
    public String type;

    /**
     * 广告图片地址
     */
    public String img;

    /**
     * 本地图片地址
     */
    public String localImg;

    /**
     * 广告名称
     */
    public String adname;

    /**
     * 广告手机端的尺寸
     */
    public String aspect_ratio;

    /**
     * 当前广告状态，0：表示停用，1：表示启用
     */
    public int status;

    /**
     * 今日头条广告对象
     */
    public transient Object ttfeedAd;

    public final String getAdname() {
        return adname;
    }

    public final String getAspect_ratio() {
        return aspect_ratio;
    }

    public final String getImg() {
        return img;
    }

    public final String getLocalImg() {
        return localImg;
    }

    public final int getStatus() {
        return status;
    }

    public final Object getTtfeedAd() {
        return ttfeedAd;
    }

    public final String getType() {
        return type;
    }

    public final String getUrl() {
        return url;
    }

    public final void setAdname(String adname) {
        this.adname = adname;
    }

    public final void setAspect_ratio(String aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }

    public final void setImg(String img) {
        this.img = img;
    }

    public final void setLocalImg(String localImg) {
        this.localImg = localImg;
    }

    /**
     * No range check is made, so values other than STATUS_CLOSE or STATUS_OPEN are stored as
     * given.
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * ttfeedAd is transient, so Java serialization drops it. An Advert read back from serialized
     * form has it null, and it must be set again here.
     */
    public final void setTtfeedAd(Object ttfeedAd) {
        this.ttfeedAd = ttfeedAd;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
