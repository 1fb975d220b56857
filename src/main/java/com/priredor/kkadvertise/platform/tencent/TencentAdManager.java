/*
 * Adapts the Tencent ad SDK to the app's IAdvertManager interface, covering native feed ads,
 * splash ads and rewarded video ads. Feed loads request a batch into feedList or feedDetailList
 * through a listener that reaches the manager's callback lambdas. getAdvertView then pops ads from
 * those queues into per-address used lists, which onResume and onDestroy later walk. Reward video
 * state lives in rewardVideoAD and typeVideoAd: clientLoadVideoAd maps a type to a position id,
 * loadVideoAd builds and loads the ad, and showVideoAd plays it only while it is unshown and
 * unexpired. The app id and position ids are static, so the constructor's choice applies to every
 * instance.
 */
package com.priredor.kkadvertise.platform.tencent;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.priredor.kkadvertise.R;
import com.priredor.kkadvertise.pingback.Pb;
import com.priredor.kkadvertise.platform.IAdvertManager;
import com.priredor.kkadvertise.platform.LoadVideoAdvertListener;
import com.priredor.kkadvertise.platform.tencent.feed.TencentNativeAdViewCreate;
import com.priredor.kkadvertise.platform.tencent.splash.TencentSplashAdViewCreate;
import com.priredor.kkadvertise.repository.def.ThreeAdvert;
import com.priredor.kkadvertise.utils.L;
import com.priredor.kkadvertise.utils.Util;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class TencentAdManager implements IAdvertManager {
    /**
     * Property metadata for the two lazily built used lists, indexed 0 for the feed list and 1 for
     * the detail list; each getter below reads its entry alongside the matching delegate.
     */
    public static final KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TencentAdManager.class), "useFeedList", "getUseFeedList()Ljava/util/ArrayList;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TencentAdManager.class), "useFeedDetailList", "getUseFeedDetailList()Ljava/util/List;"))};
    public static final Companion Companion = new Companion();
    // number of feed ads requested per load
    public final int AD_COUNT;
    /**
     * Queue of loaded detail-position ads not yet handed out; null until the first successful
     * detail load, then grown by appends and shrunk from the front by getAdvertView.
     */
    public List<NativeUnifiedADData> feedDetailList;
    /**
     * Queue of loaded feed-position ads not yet handed out, serving every address other than the
     * detail one; null until the first successful feed load.
     */
    public List<NativeUnifiedADData> feedList;
    /**
     * A single listener is notified of both feed and detail load results, so the callback alone
     * does not tell which position finished.
     */
    public LoadAdvertListener loadAdvertListener;
    public final Context context;
    /**
     * Holds only the most recent NativeUnifiedAD; each feed or detail load replaces it with a new
     * instance.
     */
    public NativeUnifiedAD mAdManager;
    /**
     * Ads handed out for the detail address, kept so they can be resumed and destroyed later; the
     * list is created empty on first access.
     */
    public final Lazy useFeedDetailList$delegate = LazyKt.lazy(UseFeedDetailListFactory.INSTANCE);
    public final Lazy useFeedList$delegate = LazyKt.lazy(UseFeedListFactory.INSTANCE);
    /**
     * Ads handed out for the square address, tracked apart from the general feed used list so each
     * address can be released on its own.
     */
    private final List<NativeUnifiedADData> useFeedSquareList = new ArrayList<>();
    /**
     * Type of the last client video request; a change of type discards the cached reward ad.
     */
    public String typeVideoAd;
    public RewardVideoAD rewardVideoAD;
    public static final String TAG = TencentAdManager.class.getSimpleName();
    /**
     * Mutable static ids, rewritten by each constructor and by the Companion setters, so all
     * instances share the latest values.
     */
    public static String TENCENT_APPID = "YOUR_TENCENT_APP_ID";
    public static String TENCENT_FEED_ID = "YOUR_TENCENT_FEED_POS_ID";
    public static String TENCENT_SPLASH_ID = "YOUR_TENCENT_SPLASH_POS_ID";
    public static String TENCENT_FEED_DETAIL_ID = "YOUR_TENCENT_FEED_DETAIL_POS_ID";
    public static final String TENCENT_PENDANT_ID = "YOUR_TENCENT_PENDANT_POS_ID";
    public static String TENCENT_PHRASE_VIDEO_ID = "YOUR_TENCENT_PHRASE_VIDEO_POS_ID";
    public static String TENCENT_SKIN_VIDEO_ID = "YOUR_TENCENT_SKIN_VIDEO_POS_ID";
    public static String TENCENT_BUBBLE_VIDEO_ID = "YOUR_TENCENT_BUBBLE_VIDEO_POS_ID";
    public static final String TENCENT_VOICE_VIDEO_ID = "YOUR_TENCENT_VOICE_VIDEO_POS_ID";
    public static final String TENCENT_TRICKS_VIDEO_ID = "YOUR_TENCENT_TRICKS_VIDEO_POS_ID";
    public static final String TENCENT_RECOMMEND_PHRASE_VIDEO_ID = "YOUR_TENCENT_RECOMMEND_PHRASE_VIDEO_POS_ID";

    /**
     * Runs when the feed position returns no ad: records the SDK message against the feed id, then
     * signals failure to the listener if one is set.
     */
    public final Function1<AdError, Unit> onTencentError = e -> {
        Pb.getInstance().pbFladError("tencent", e != null ? e.getErrorMsg() : null, TENCENT_FEED_ID);
        LoadAdvertListener listener = this.getLoadAdvertListener();
        if (listener != null) {
            listener.onLoadFailed();
        }
        return Unit.INSTANCE;
    };

    /**
     * Appends a loaded batch to the feed queue, creating the queue on first use; a null batch is
     * ignored and no listener is called.
     */
    public final Function1<List<? extends NativeUnifiedADData>, Unit> onTencentFeedAdLoad = list -> {
        if (list != null) {
            if (this.feedList != null) {
                this.feedList.addAll(list);
            } else {
                this.feedList = new ArrayList<>(list);
            }
            LoadAdvertListener listener = this.getLoadAdvertListener();
            if (listener != null) {
                listener.onLoadSuccess();
            }
        }
        return Unit.INSTANCE;
    };

    /**
     * Detail-position counterpart of onTencentError, reporting the failure against the detail id
     * instead of the feed id.
     */
    public final Function1<AdError, Unit> onTencentDetailError = e -> {
        Pb.getInstance().pbFladError("tencent", e != null ? e.getErrorMsg() : null, TENCENT_FEED_DETAIL_ID);
        LoadAdvertListener listener = this.getLoadAdvertListener();
        if (listener != null) {
            listener.onLoadFailed();
        }
        return Unit.INSTANCE;
    };

    /**
     * Same as the feed handler but fills the detail queue; both handlers report success to the
     * same listener.
     */
    public final Function1<List<? extends NativeUnifiedADData>, Unit> onTencentFeedDetailAdLoad = list -> {
        if (list != null) {
            if (this.feedDetailList != null) {
                this.feedDetailList.addAll(list);
            } else {
                this.feedDetailList = new ArrayList<>(list);
            }
            LoadAdvertListener listener = this.getLoadAdvertListener();
            if (listener != null) {
                listener.onLoadSuccess();
            }
        }
        return Unit.INSTANCE;
    };

    /**
     * Static accessors for the shared ids; a setter changes the id used by every later load from
     * any instance.
     */
    public static final class Companion {

        public final String getTENCENT_APPID() {
            return TENCENT_APPID;
        }

        public final void setTENCENT_APPID(String value) {
            TENCENT_APPID = value;
        }

        public final String getTENCENT_FEED_ID() {
            return TENCENT_FEED_ID;
        }

        public final void setTENCENT_FEED_ID(String value) {
            TENCENT_FEED_ID = value;
        }

        public final String getTENCENT_SPLASH_ID() {
            return TENCENT_SPLASH_ID;
        }

        public final void setTENCENT_SPLASH_ID(String value) {
            TENCENT_SPLASH_ID = value;
        }

        public final String getTENCENT_FEED_DETAIL_ID() {
            return TENCENT_FEED_DETAIL_ID;
        }

        public final void setTENCENT_FEED_DETAIL_ID(String value) {
            TENCENT_FEED_DETAIL_ID = value;
        }

        public final String getTENCENT_PHRASE_VIDEO_ID() {
            return TENCENT_PHRASE_VIDEO_ID;
        }

        public final void setTENCENT_PHRASE_VIDEO_ID(String value) {
            TENCENT_PHRASE_VIDEO_ID = value;
        }

        public final String getTENCENT_SKIN_VIDEO_ID() {
            return TENCENT_SKIN_VIDEO_ID;
        }

        public final void setTENCENT_SKIN_VIDEO_ID(String value) {
            TENCENT_SKIN_VIDEO_ID = value;
        }

        public final String getTENCENT_BUBBLE_VIDEO_ID() {
            return TENCENT_BUBBLE_VIDEO_ID;
        }

        public final void setTENCENT_BUBBLE_VIDEO_ID(String value) {
            TENCENT_BUBBLE_VIDEO_ID = value;
        }

        public final String getTAG() {
            return TAG;
        }
    }

    /**
     * Chooses the layout by address, with any address other than detail or square using the plain
     * feed layout; any must be a NativeUnifiedADData or the cast throws ClassCastException.
     */
    @Override
    public View createFeedView(Object any, String advertAddress) {
        int layout;
        switch (advertAddress) {
            case "ad_feed_detail":
                layout = R.layout.listitem_ad_tencent_feed_detail;
                break;
            case "ad_feed_square":
                layout = R.layout.listitem_ad_tencent_feed_square;
                break;
            default:
                layout = R.layout.listitem_ad_tencent_feed;
                break;
        }
        return (new TencentNativeAdViewCreate(this.context, layout)).getView((NativeUnifiedADData) any);
    }

    public final int getAD_COUNT() {
        return this.AD_COUNT;
    }

    public final Context getContext() {
        return this.context;
    }

    public final Function1<AdError, Unit> getOnTencentDetailError() {
        return this.onTencentDetailError;
    }

    public final Function1<AdError, Unit> getOnTencentError() {
        return this.onTencentError;
    }

    /**
     * Returns the detail used list, built on first call by UseFeedDetailListFactory and reused
     * afterwards.
     */
    private final List<NativeUnifiedADData> getUseFeedDetailList() {
        Lazy delegate = this.useFeedDetailList$delegate;
        KProperty property = $$delegatedProperties[1];
        return (List<NativeUnifiedADData>) delegate.getValue();
    }

    private final ArrayList<NativeUnifiedADData> getUseFeedList() {
        Lazy delegate = this.useFeedList$delegate;
        KProperty property = $$delegatedProperties[0];
        return (ArrayList<NativeUnifiedADData>) delegate.getValue();
    }

    @Override
    public String getType() {
        return "qq";
    }

    /**
     * Pops the oldest cached ad for the address and records it in the matching used list before
     * building its view, so onResume and onDestroy can reach it later. Returns null when the queue
     * is missing or empty. Example: feedList [A, B] with address ad_feed_square leaves feedList
     * [B], adds A to useFeedSquareList and returns A's view.
     */
    @Override
    public View getAdvertView(String advertAddress) {
        if ("ad_feed_detail".equals(advertAddress)) {
            List<NativeUnifiedADData> detailList = this.feedDetailList;
            if (detailList != null && detailList.size() > 0) {
                NativeUnifiedADData data = detailList.remove(0);
                if (data != null) {
                    this.getUseFeedDetailList().add(data);
                    return this.createFeedView(data, advertAddress);
                }
            }
        } else {
            List<NativeUnifiedADData> list = this.feedList;
            if (list != null && list.size() > 0) {
                NativeUnifiedADData data = list.remove(0);
                if (data != null) {
                    ("ad_feed_square".equals(advertAddress) ? this.useFeedSquareList : this.getUseFeedList()).add(data);
                    return this.createFeedView(data, advertAddress);
                }
            }
        }

        return null;
    }

    @Override
    public void getSplashAdView(View itemView, ThreeAdvert splashAdvert, Activity activity,
                                LoadSplashAdvertListener loadSplashAdvertListener) {
        TencentSplashAdViewCreate create = new TencentSplashAdViewCreate(activity);
        create.setLoadSplashAdvertListener(loadSplashAdvertListener);
        create.getView(itemView, splashAdvert);
    }

    @Override
    public LoadAdvertListener getLoadAdvertListener() {
        return this.loadAdvertListener;
    }

    /**
     * The detail address checks the detail queue; every other address, including null, checks the
     * feed queue, and a missing queue counts as empty.
     */
    @Override
    public boolean isCacheFeedAd(String advertAddress) {
        if ("ad_feed_detail".equals(advertAddress)) {
            List<NativeUnifiedADData> detailList = this.feedDetailList;
            return (detailList != null ? detailList.size() : 0) > 0;
        }

        List<NativeUnifiedADData> list = this.feedList;
        return (list != null ? list.size() : 0) > 0;
    }

    /**
     * True only when a reward ad exists, has not been shown, and the elapsed-realtime clock is
     * more than one second before its expire timestamp. Example: with expiry at 60000 ms, a clock
     * of 58999 gives true and 59000 gives false.
     */
    @Override
    public boolean isloadVideoAd() {
        if (this.rewardVideoAD != null) {
            RewardVideoAD ad = this.rewardVideoAD;
            boolean shown;
            if (ad != null) {
                shown = ad.hasShown();
            } else {
                shown = false;
            }

            if (!shown) {
                ad = this.rewardVideoAD;
                // treat the ad as expired one second before its expire timestamp
                return SystemClock.elapsedRealtime() < (ad != null ? ad.getExpireTimestamp() : 0L) - (long) 1000;
            }
        }

        return false;
    }

    /**
     * Loads only on a 4G or Wi-Fi connection and only while fewer than AD_COUNT detail ads are
     * queued; each load requests AD_COUNT more. Example: one queued ad with AD_COUNT 2 triggers a
     * request for two, leaving up to three queued.
     */
    @Override
    public void loadFeedDetailListAd(Activity activity) {
        if (Util.is4GorWifi()) {
            List<NativeUnifiedADData> detailList = this.feedDetailList;
            if (detailList == null || detailList.size() < this.getAD_COUNT()) {
                FeedTencentAdlistener listener = new FeedTencentAdlistener(this.onTencentDetailError, this.onTencentFeedDetailAdLoad);
                this.mAdManager = new NativeUnifiedAD(activity, TENCENT_APPID, TENCENT_FEED_DETAIL_ID, listener);
                NativeUnifiedAD adManager = this.mAdManager;
                if (adManager != null) {
                    adManager.setMaxVideoDuration(60);
                }

                adManager = this.mAdManager;
                if (adManager != null) {
                    // Asks for AD_COUNT ads; the results arrive later through the listener's
                    // onADLoaded or onNoAD.
                    adManager.loadData(this.AD_COUNT);
                }
            }
        }

    }

    /**
     * Same rules as loadFeedDetailListAd, but fills the feed queue from the feed position and
     * reports errors against the feed id.
     */
    @Override
    public void loadFeedListAd(Activity activity) {
        if (Util.is4GorWifi()) {
            List<NativeUnifiedADData> list = this.feedList;
            if (list == null || list.size() < this.getAD_COUNT()) {
                FeedTencentAdlistener listener = new FeedTencentAdlistener(this.onTencentError, this.onTencentFeedAdLoad);
                this.mAdManager = new NativeUnifiedAD(activity, TENCENT_APPID, TENCENT_FEED_ID, listener);
                NativeUnifiedAD adManager = this.mAdManager;
                if (adManager != null) {
                    adManager.setMaxVideoDuration(60);
                }

                adManager = this.mAdManager;
                if (adManager != null) {
                    adManager.loadData(this.AD_COUNT);
                }
            }
        }
    }

    /**
     * Wires SDK reward events to reporting calls and to the caller's callback: close, error and
     * cache completion reach loadVideoAdvertListener, while show and click are reported through
     * Pb.
     */
    @Override
    public void loadVideoAd(final String videoId, Activity activity, final LoadVideoAdvertListener loadVideoAdvertListener) {
        RewardVideoADListener listener = new RewardVideoADListener() {
            @Override
            public void onADExpose() {
                L.i(TencentAdManager.Companion.getTAG(), "onADExpose");
            }

            @Override
            public void onADClose() {
                L.i(TencentAdManager.Companion.getTAG(), "onADClose");
                LoadVideoAdvertListener callback = loadVideoAdvertListener;
                if (callback != null) {
                    callback.onClose();
                }

            }

            @Override
            public void onADClick() {
                Pb.getInstance().pbFlJlAdClick("tencent", videoId);
                L.i(TencentAdManager.Companion.getTAG(), "onADClick clickUrl");
            }

            @Override
            public void onReward() {
                L.i(TencentAdManager.Companion.getTAG(), "onReward");
            }

            @Override
            public void onVideoComplete() {
                L.i(TencentAdManager.Companion.getTAG(), "onVideoComplete");
            }

            // Formats the SDK code and message once and uses the same text for both the log and
            // the error report.
            @Override
            public void onError(AdError adError) {
                Locale locale = Locale.getDefault();
                String message = String.format(locale, "onError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
                L.i(TencentAdManager.Companion.getTAG(), "onError" + message);
                Pb.getInstance().pbFlJlAdError("tencent", message, videoId);
                LoadVideoAdvertListener callback = loadVideoAdvertListener;
                if (callback != null) {
                    callback.onLoadFailed();
                }

            }

            // Success is signalled when the video is cached, not when onADLoad fires.
            @Override
            public void onVideoCached() {
                L.i(TencentAdManager.Companion.getTAG(), "onVideoCached");
                LoadVideoAdvertListener callback = loadVideoAdvertListener;
                if (callback != null) {
                    callback.onLoadSuccess();
                }

            }

            @Override
            public void onADLoad() {
                RewardVideoAD ad = TencentAdManager.this.rewardVideoAD;
                // Converts the elapsed-realtime expiry into wall-clock time by adding the
                // remaining time to the current time. Example: wall clock 1000000 ms, expiry 90000
                // ms and elapsed 30000 ms give a Date at 1060000 ms.
                Date expireTime = new Date(System.currentTimeMillis() + (ad != null ? ad.getExpireTimestamp() : 0L) - SystemClock.elapsedRealtime());
                String message = "load ad success ! expireTime = " + expireTime;
                L.d(TencentAdManager.Companion.getTAG(), "eCPM =" + message + " ");
            }

            @Override
            public void onADShow() {
                Pb.getInstance().pbFlJlAdShow("tencent", videoId);
                L.i(TencentAdManager.Companion.getTAG(), "onADShow");
            }
        };
        // A new ad object replaces any earlier one before the cache check, and loadAD is called
        // when that check fails; when it passes, success is reported at once without loading.
        this.rewardVideoAD = new RewardVideoAD(activity, TENCENT_APPID, videoId, listener);
        boolean loaded = this.isloadVideoAd();
        if (!loaded) {
            RewardVideoAD ad = this.rewardVideoAD;
            if (ad != null) {
                ad.loadAD();
                return;
            }

            return;
        }

        L.i(TAG, "Cached is load");
        if (loadVideoAdvertListener != null) {
            loadVideoAdvertListener.onLoadSuccess();
        }

    }

    /**
     * Destroys and forgets the used ads for the address; queued ads not yet handed out are left
     * alone. Ads handed out for addresses other than detail or square sit in the feed used list
     * and are released only by an ad_feed call.
     */
    @Override
    public void onDestroy(String advertAddress) {
        if (advertAddress != null) {
            switch (advertAddress) {
                case "ad_feed_detail": {
                    List<NativeUnifiedADData> usedList = this.getUseFeedDetailList();
                    if (usedList != null) {
                        for (NativeUnifiedADData data : usedList) {
                            data.destroy();
                        }
                    }

                    this.getUseFeedDetailList().clear();
                    break;
                }
                case "ad_feed": {
                    ArrayList<NativeUnifiedADData> usedList = this.getUseFeedList();
                    if (usedList != null) {
                        for (NativeUnifiedADData data : usedList) {
                            data.destroy();
                        }
                    }

                    ArrayList<NativeUnifiedADData> usedListToClear = this.getUseFeedList();
                    if (usedListToClear != null) {
                        usedListToClear.clear();
                    }
                    break;
                }
                case "ad_feed_square": {
                    List<NativeUnifiedADData> usedList = this.useFeedSquareList;
                    if (usedList != null) {
                        for (NativeUnifiedADData data : usedList) {
                            data.destroy();
                        }
                    }
                    this.useFeedSquareList.clear();
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Resumes the used ads for the address, picking lists the same way getAdvertView filled them;
     * ad_feed and ad_feed_square share one branch that chooses the list by address.
     */
    @Override
    public void onResume(String advertAddress) {
        if (advertAddress != null) {
            switch (advertAddress) {
                case "ad_feed_detail": {
                    List<NativeUnifiedADData> usedList = this.getUseFeedDetailList();
                    if (usedList != null) {
                        for (NativeUnifiedADData data : usedList) {
                            data.resume();
                        }
                    }
                    break;
                }
                case "ad_feed":
                case "ad_feed_square": {
                    List<NativeUnifiedADData> usedList = "ad_feed_square".equals(advertAddress) ? this.useFeedSquareList : this.getUseFeedList();
                    if (usedList != null) {
                        for (NativeUnifiedADData data : usedList) {
                            data.resume();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }

    @Override
    public void onPause() {
    }

    @Override
    public void setType(String value) {
    }

    @Override
    public void setLoadAdvertListener(LoadAdvertListener loadAdvertListener) {
        this.loadAdvertListener = loadAdvertListener;
    }

    /**
     * Plays the reward ad only if it exists, has not been shown and is more than one second from
     * expiry, the same test as isloadVideoAd; otherwise it only logs.
     */
    @Override
    public void showVideoAd(Activity context) {
        if (this.rewardVideoAD == null) {
            L.d(TAG, "成功加载广告后再进行广告展示！");
        } else {
            RewardVideoAD ad = this.rewardVideoAD;
            if (ad != null && ad.hasShown()) {
                L.d(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
            } else {
                long now = SystemClock.elapsedRealtime();
                ad = this.rewardVideoAD;
                long expireTimestamp;
                if (ad != null) {
                    expireTimestamp = ad.getExpireTimestamp();
                } else {
                    expireTimestamp = 0L;
                }

                if (now < expireTimestamp - (long) 1000) {
                    ad = this.rewardVideoAD;
                    if (ad != null) {
                        ad.showAD();
                    }
                } else {
                    L.d(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            }
        }

    }

    /**
     * Maps a client video type to a position id and hands off to loadVideoAd with the caller's
     * listener.
     */
    @Override
    public void clientLoadVideoAd(String type, Activity activity, LoadVideoAdvertListener advertListener) {
        // a different video type invalidates the cached reward video
        if (!TextUtils.equals(this.typeVideoAd, type)) {
            this.typeVideoAd = type;
            this.rewardVideoAD = (RewardVideoAD) null;
        }

        String videoId = null;
        // Three types use fixed literal ids rather than the mutable statics; an unknown type
        // leaves videoId null, and it is passed on as is.
        switch (type) {
            case "voice_package":
                videoId = "YOUR_TENCENT_VOICE_VIDEO_POS_ID";
                break;
            case "bubble":
                videoId = TENCENT_BUBBLE_VIDEO_ID;
                break;
            case "phrase":
                videoId = TENCENT_PHRASE_VIDEO_ID;
                break;
            case "skin":
                videoId = TENCENT_SKIN_VIDEO_ID;
                break;
            case "tricks_package":
                videoId = "YOUR_TENCENT_TRICKS_VIDEO_POS_ID";
                break;
            case "recommend_phrase":
                videoId = "YOUR_TENCENT_RECOMMEND_PHRASE_VIDEO_POS_ID";
                break;
            default:
                break;
        }

        this.loadVideoAd(videoId, activity, advertListener);
    }

    /**
     * Rewrites the shared static ids, so the most recently constructed manager decides them for
     * all instances.
     */
    public TencentAdManager(Context context, String apkPackageName) {
        this.context = context;
        // the host app's package name selects which set of ad ids is used
        if (!TextUtils.isEmpty(apkPackageName) && "im.priredor.topnews".equals(apkPackageName)) {
            // This branch replaces only the app, feed, splash and detail ids; the three video ids
            // keep whatever values they last held.
            TENCENT_APPID = "YOUR_TENCENT_ALT_APP_ID";
            TENCENT_FEED_ID = "YOUR_TENCENT_ALT_FEED_POS_ID";
            TENCENT_SPLASH_ID = "YOUR_TENCENT_ALT_SPLASH_POS_ID";
            TENCENT_FEED_DETAIL_ID = "YOUR_TENCENT_ALT_FEED_DETAIL_POS_ID";
        } else {
            // Any other package name, including null or empty, restores the default set of ids.
            TENCENT_APPID = "YOUR_TENCENT_APP_ID";
            TENCENT_FEED_ID = "YOUR_TENCENT_FEED_POS_ID";
            TENCENT_SPLASH_ID = "YOUR_TENCENT_SPLASH_POS_ID";
            TENCENT_PHRASE_VIDEO_ID = "YOUR_TENCENT_PHRASE_VIDEO_POS_ID";
            TENCENT_SKIN_VIDEO_ID = "YOUR_TENCENT_SKIN_VIDEO_POS_ID";
            TENCENT_BUBBLE_VIDEO_ID = "YOUR_TENCENT_BUBBLE_VIDEO_POS_ID";
            TENCENT_FEED_DETAIL_ID = "YOUR_TENCENT_FEED_DETAIL_POS_ID";
        }

        // Two ads per feed request; this is also the queue size below which a new load starts.
        this.AD_COUNT = 2;
    }

    // holds the callbacks weakly so the listener does not keep the manager alive
    public static final class FeedTencentAdlistener implements NativeADUnifiedListener {
        /**
         * The manager's final fields hold the lambdas strongly, so they stay reachable while the
         * manager does; once they are collected, load results are dropped silently.
         */
        public final WeakReference<Function1<? super AdError, Unit>> weakRefOnError;
        public final WeakReference<Function1<? super List<NativeUnifiedADData>, Unit>> weakRefOnFeedAdLoad;

        @Override
        public void onNoAD(AdError e) {
            Function1<? super AdError, Unit> onError = weakRefOnError.get();
            if (onError != null) {
                onError.invoke(e);
            }

        }

        @Override
        public void onADLoaded(List<NativeUnifiedADData> list) {
            Function1<? super List<NativeUnifiedADData>, Unit> onFeedAdLoad = weakRefOnFeedAdLoad.get();
            if (onFeedAdLoad != null) {
                onFeedAdLoad.invoke(list);
            }

        }

        public FeedTencentAdlistener(Function1<? super AdError, Unit> onError, Function1<? super List<NativeUnifiedADData>, Unit> onFeedAdLoad) {
            this.weakRefOnError = new WeakReference<>(onError);
            this.weakRefOnFeedAdLoad = new WeakReference<>(onFeedAdLoad);
        }
    }
}
