/*
 * Serializable record for one feed entry or ad, with string constants naming entry kinds, link
 * kinds and ad sources, plus open and closed status codes. No code here checks type or status
 * against those constants. The object from a third-party SDK is held in a transient field, so it
 * never travels with the serialized data.
 */
package im.priredor.topnews.repository.def.infostream;

import java.io.Serializable;

public class Advert implements Serializable {

    /*信息流*/
    public static final String TYPE_INFOSTREAM = "data";
    /*广告*/
    public static final String TYPE_AD = "ad";
    /*用户推荐*/
    public static final String TYPE_USER_REFRESH = "user_recommend";
    /*网页*/
    public static final String AD_LINK = "link";
    /*App*/
    public static final String AD_APP = "app";
    /*不显示*/
    public static final int STATUS_CLOSE = 0;
    /*显示*/
    public static final int STATUS_OPEN = 1;
    /*头条广告*/
    public static final String ADVERT_TOUTIAO = "toutiao";
    /*微信广点通*/
    public static final String ADVERT_QQ = "qq";
    /*百度广告*/
    public static final String ADVERT_BAIDU = "baidu";
    /**
     * More source identifier strings alongside the ones above. Nothing in this class reads them.
     */
    public static final String ADVERT_FALCON = "falcon";
    public static final String ADVERT_PRIREDOR = "kk";
    public static final String ADVERT_VLION = "vlion";
    /*Type*/
    public String type;
    /*Status*/
    public int status;
    /**
     * url : 网页或APP地址
     */
    public String url;
    /**
     * adname : 广告名称
     */
    public String adname;
    /**
     * img : 广告图片地址
     */
    public String img;
    /**
     * 代表图片的宽和高的比例
     */
    public String aspect_ratio;
    /**
     * localImg : 本地广告图片地址
     */
    public String localImg;

    /**
     * 三方广告对象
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

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setTtfeedAd(Object ttfeedAd) {
        this.ttfeedAd = ttfeedAd;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Static holder instance of an empty nested class. It has no members, so nothing can be called
     * through it.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        public Companion() {
        }
    }
}
