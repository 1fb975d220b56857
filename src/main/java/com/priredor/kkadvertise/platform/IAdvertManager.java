/*
 * Contract each ad-platform manager implements. It covers the platform type tag, whether a feed ad
 * is cached, loading feed, rewarded-video and splash ads, building views for a position key, and
 * forwarding activity lifecycle events. Results come back through the nested listener interfaces
 * or LoadVideoAdvertListener. The position keys AD_FEED, AD_FEED_DETAIL and AD_FEED_SQUARE are
 * declared both on the interface and on the Companion object.
 */
package com.priredor.kkadvertise.platform;

import android.app.Activity;
import android.view.View;

import com.priredor.kkadvertise.repository.def.ThreeAdvert;

public interface IAdvertManager {

    /**
     * Holds the same three position keys as the interface constants, plus TAG. It is reached
     * through the interface field Companion.
     */
    public final class Companion {
        public static final String AD_FEED = "ad_feed";
        public static final String AD_FEED_DETAIL = "ad_feed_detail";
        public static final String AD_FEED_SQUARE = "ad_feed_square";
        /**
         * The single shared instance, assigned to the interface field Companion below.
         */
        public static final Companion $$INSTANCE = new Companion();
        /**
         * Evaluates to "IAdvertManager", the interface's simple name, for use as a log tag.
         */
        public static final String TAG = IAdvertManager.class.getSimpleName();

        public final String getTAG() {
            return TAG;
        }

    }


    /**
     * 消息列表
     */
    public static final String AD_FEED = "ad_feed";

    /**
     * 消息详情
     */
    public static final String AD_FEED_DETAIL = "ad_feed_detail";

    /**
     * 小视频广场
     */
    public static final String AD_FEED_SQUARE = "ad_feed_square";

    /**
     * 伴生对象实例
     */
    Companion Companion = IAdvertManager.Companion.$$INSTANCE;


    /**
     * 获取平台标志
     */
    public String getType();

    /**
     * 设置平台标志
     */
    public void setType(String type);

    /**
     * 获取广告是否被缓存到本地
     */
    public boolean isCacheFeedAd(String posId);

    /**
     * 获取广告View
     */
    public View getAdvertView(String pos);

    /**
     * 加载显示视频兜底广告
     */
    public void loadVideoAd(String pos, Activity activity, LoadVideoAdvertListener loadVideoAdvertListener);

    /**
     * 加载信息流广告
     */
    public void loadFeedListAd(Activity activity);

    /**
     * 加载信息流广告
     */
    public void loadFeedDetailListAd(Activity activity);

    /**
     * 创建信息流广告
     */
    public View createFeedView(Object adActivity,String pos);

    /**
     * 设置广告回调
     */
    public void setLoadAdvertListener(LoadAdvertListener loadAdvertListener);

    /**
     * 获取广告回调
     */
    public LoadAdvertListener getLoadAdvertListener();

    /**
     * 获取激励视频广告结果
     */
    boolean isloadVideoAd();

    /**
     * 获取开屏广告结果
     */
    void getSplashAdView(View finalMContainer, ThreeAdvert mAdvert, Activity activity, LoadSplashAdvertListener loadSplashAdvertListener);

    /**
     * 在onResume生命周期中调用
     */
    public void onResume(String pos);

    /**
     * 在onDestroy生命周期中调用
     */
    public void onDestroy(String pos);

    /**
     * 在onPause生命周期中调用
     */
    public void onPause();

    /**
     * 展示激励视频广告
     */
    public void showVideoAd(Activity activity);

    /**
     * 客户加载激励广告
     */
    public void clientLoadVideoAd(String posId, Activity activity, LoadVideoAdvertListener loadVideoAdvertListener);

    /**
     * 三方广告回调
     */
    public static interface LoadAdvertListener {
        /**
         * 广告加载成功
         */
        void onLoadSuccess();

        /**
         * Carries no argument, so listeners learn only that loading failed, not why.
         */
        void onLoadFailed();
    }

    /**
     * 开屏广告回调
     */
    public static interface LoadSplashAdvertListener {
        /**
         * 开屏广告回调
         */
        void onLoadSuccess(View view);

        /**
         * Like LoadAdvertListener, failure is reported without a cause.
         */
        void onLoadFailed();

        void onJump();
    }

}
