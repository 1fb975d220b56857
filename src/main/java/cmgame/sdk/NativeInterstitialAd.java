/*
 * Shows a single in-game interstitial built from native ads fetched through a TTAdNative client
 * into a given container. setAdInfo sets the slot id, game name and stats key and calls reset,
 * which empties the ad queue and calls loadAd. loadAd builds the client and AdSlot when missing
 * and requests one ad, retrying up to four times on error. Loaded ads queue in adList; showNextAd
 * binds and registers the head and removes it, or requests more when the queue is empty. show
 * reveals or hides the container from hasAd, while hide and the close button make it invisible and
 * advance to the next ad.
 */
package cmgame.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cmcm.cmgame.R;

import app.image.ImageDisplay;
import app.report.AdEventReporter;
import app.view.drag.AdStatistics;
import app.view.drag.AppContext;
import app.view.drag.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeInterstitialAd {


    /**
     * Set true when showNextAd binds an ad and false whenever the queue is found empty or loading
     * fails; updateVisibility shows the container from it.
     */
    public boolean hasAd = false;
    public ViewGroup container;
    /**
     * 广告位ID
     */
    public String posId;
    public String gameName;
    /**
     * Key passed to AdStatistics on show and click.
     */
    public String statsKey;

    /**
     * Ad source keys; initAdPriority puts key_ad_tt in it when empty, and show returns false while
     * it is empty.
     */
    public List<String> adPriorityList = new ArrayList<>();
    public TTAdNative ttAdNative;
    /**
     * Counts consecutive load errors; onError retries while it is below 4, so one request can be
     * tried five times in all.
     */
    public int retryCount = 0;
    public TTAdNative.NativeAdListener nativeAdListener;
    public TTAdNative.InteractionAdListener interactionAdListener;
    /**
     * Rebuilt by loadAd whenever it or the client is null; reset and release clear it.
     */
    public AdSlot adSlot;
    public ImageView adImageView;
    public ImageView iconView;
    public TextView titleText;
    public TextView descText;
    public Button downloadButton;
    public Button detailButton;
    public ImageView adLogo;
    /**
     * Guards onAdShow so each registered ad's impression is reported once.
     */
    public boolean reported = false;

    /**
     * 头条广告列表
     */
    public List<TTNativeAd> adList = new ArrayList<>();

    /**
     * The container must hold the interstitial layout's views, since findViews looks them up and
     * sizes them at once; gameName is still null when logged here, and nothing loads until
     * setAdInfo is called.
     */
    public NativeInterstitialAd(ViewGroup container) {
        this.container = container;
        Log.d("gamesdk_InterAD", "mGameName - " + gameName);
        initAdPriority();
        findViews();
    }

    public final boolean hasAdPriority() {
        return adPriorityList != null && !adPriorityList.isEmpty();
    }

    public final void initAdPriority() {

        // 仅当没有广告时添加默认广告
        if (adPriorityList.isEmpty()) {
            // 默认今日头条广告
            adPriorityList.add("key_ad_tt");
            Log.d("gamesdk_InterAD", "initAdPriority default ad：key_ad_tt");
        }
    }

    /**
     * 找到控件
     */
    public final void findViews() {

        adImageView = container.findViewById(R.id.image_view_ad);
        iconView = container.findViewById(R.id.icon_ad);
        titleText = container.findViewById(R.id.ad_title);
        descText = container.findViewById(R.id.text_ad);
        downloadButton = container.findViewById(R.id.button_ad_download);
        detailButton = container.findViewById(R.id.button_ad_detail);
        adLogo = container.findViewById(R.id.old_interaction_ad_logo);

        // 关闭广告
        RelativeLayout closeButton = container.findViewById(R.id.close_button_area);
        // Closing hides the container without removing it from layout and moves straight to the
        // next queued ad, loading more if the queue is empty.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container != null) {
                    container.setVisibility(View.INVISIBLE);
                    showNextAd();
                }
            }
        });

        adjustLayout();
    }

    public final void adjustLayout() {

        // 动态设置图片大小
        int width = DeviceUtils.getScreenWidth(AppContext.getContext());
        // Height is 0.527 of screen width, e.g. a 1080 px wide screen gives a 569 px image.
        int imageHeight = (int) (width * 0.527);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) adImageView.getLayoutParams();
        params.height = imageHeight;
        adImageView.setLayoutParams(params);

        // 动态调整广告标志位置
        int topMargin =
                (int) (imageHeight - DeviceUtils.dpToPx(AppContext.getContext(), 30.f));
        RelativeLayout.LayoutParams logoParams =
                (RelativeLayout.LayoutParams) adLogo.getLayoutParams();
        logoParams.topMargin = topMargin;
        adLogo.setLayoutParams(logoParams);
    }

    public final void reset() {
        // Dropping queued ads and the slot makes loadAd rebuild both client and slot with the
        // current posId.
        adList.clear();
        adSlot = null;
        loadAd();
    }

    /**
     * 加载广告
     */
    public final void loadAd() {

        // posId must already be set, as setAdInfo does before calling reset; an empty id skips
        // loading entirely.
        if (posId.isEmpty()) {
            return;
        }

        // If the client cannot be created, event 21 is reported but the slot is still built; with
        // no client the request below is skipped.
        if (ttAdNative == null || adSlot == null) {
            try {
                ttAdNative = TTAdSdk.getAdManager().createAdNative(AppContext.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                hasAd = false;
                reportEvent((byte) 21);
            }
            // Requests one native ad with 720x380 images for the current posId.
            adSlot = new AdSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setNativeAdType(2)
                    .setImageAcceptedSize(720, 380)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setAdCount(1) //请求广告数量
                    .setUserID("user123") //用户id
                    .build();
            Log.d("gamesdk_InterAD", "initAd mTTPosId: " + posId);
        }

        // 加载广告回调
        nativeAdListener =
                new TTAdNative.NativeAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        Log.d("gamesdk_InterAD", message);
                        // Retries reuse the same slot and listener: at retryCount 0, 1, 2 and 3 a
                        // retry is sent, and at 4 the load is abandoned.
                        if (retryCount < 4) {
                            retryCount++;
                            if (ttAdNative != null) {
                                ttAdNative.loadNativeAd(adSlot, nativeAdListener);
                            }
                        } else {
                            hasAd = false;
                            // Event 21 is reported once all retries have failed (loadAd also reports it when no ad client can be made).
                            reportEvent((byte) 21);
                        }
                    }

                    @Override
                    public void onNativeAdLoad(List<TTNativeAd> ads) {
                        // Ads are appended, so any still queued from earlier loads are shown
                        // first.
                        if (ads != null && ads.size() > 0) {

                            adList.addAll(ads);

                            for (TTNativeAd ad : adList) {
                                Log.d("gamesdk_InterAD", "头条：onNativeAdLoad" + " mTTPosId: " + posId
                                        + " size: " + ad.getTitle());
                            }

                            // Shows the head of the queue right away.
                            showNextAd();

                        } else {
                            //load 失败的情况
                            hasAd = false;
                        }
                    }
                };

        if (ttAdNative != null) {
            ttAdNative.loadNativeAd(adSlot, nativeAdListener);
        }

        // The retry count starts fresh after each new request is issued.
        retryCount = 0;
    }

    public final void showNextAd() {

        try {

            // An empty queue does not hide the container itself but marks hasAd false, so the next
            // show call hides it and reports event 4.
            if (adList == null || adList.size() <= 0) {
                hasAd = false;
                // 尝试加载广告
                if (ttAdNative == null || adSlot == null || nativeAdListener == null) {
                    // loadAd is used only when part of the loading state is gone, for example
                    // after release; otherwise the existing slot and listener are reused.
                    loadAd();
                } else {
                    ttAdNative.loadNativeAd(adSlot, nativeAdListener);
                    retryCount = 0;
                }
                return;
            }

            hasAd = true;

            // The ad leaves the queue only after binding and registration; an exception from
            // registration leaves it at the head, and exceptions are printed, not rethrown.
            TTNativeAd ad = adList.get(0);
            bindAd(ad); // 填充元素
            registerAdView(ad); // 上报交互：曝光、点击

            adList.remove(ad);

            retryCount = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindAd(TTNativeAd ad) {

        // A null ad leaves the current views untouched.
        if (ad == null) {
            return;
        }

        try {

            Log.d("gamesdk_InterAD", "bindTouTiaoAd mTTPosId: " + posId);

            // 图标
            if (ad.getIcon() != null && !TextUtils.isEmpty(ad.getIcon().getImageUrl())) {
                // Icon and main image load only when a non-empty URL exists; otherwise the views
                // keep the previous ad's image.
                ImageDisplay.showImage(AppContext.getContext(), ad.getIcon().getImageUrl(), iconView);
            }

            // 大图
            if (ad.getImageList() != null && ad.getImageList().size() > 0 && !TextUtils.isEmpty(
                    ad.getImageList().get(0).getImageUrl())) {
                ImageDisplay.showImage(AppContext.getContext(), ad.getImageList().get(0).getImageUrl(),
                        adImageView);
            }

            // 描述
            descText.setText(ad.getDescription());

            // 标题
            titleText.setText(ad.getTitle());

            // 广告logo
            adLogo.setImageBitmap(ad.getAdLogo());

            // 广告行为按钮 更新显示（4 为下载类广告）
            if (ad.getInteractionType() == 4) {
                downloadButton.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.GONE);
                detailButton.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces the slot settings and discards any queued ads, then starts a fresh load.
     */
    public void setAdInfo(String id, String name, String key) {
        this.posId = id;
        this.gameName = name;
        this.statsKey = key;
        reset();
    }

    public final void registerAdView(TTNativeAd ad) {

        // Resetting here lets the new ad's first impression be reported.
        reported = false;

        // The same views serve as both click and creative views, and the container is the ad's
        // root view.
        List<View> views = new ArrayList<>();
        views.add(adImageView);
        views.add(downloadButton);
        views.add(detailButton);
        views.add(iconView);
        views.add(titleText);
        views.add(descText);

        // 接口用于注册ADView到对方SDK，注册完成后，SDK进行渲染和事件的绑定
        ad.registerViewForInteraction(container, views, views,
                new TTNativeAd.AdInteractionListener() {

                    // 广告点击事件
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        // Every click is reported, with no once-only guard, as event 2 and
                        // AdStatistics values 5 and 2.
                        Log.d("gamesdk_InterAD", "onAdClicked");
                        String adTitle = ad != null ? ad.getTitle() : "";
                        reportEvent((byte) 2, adTitle);
                        app.view.drag.AdStatistics.report(statsKey, 5, 2);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        Log.d("gamesdk_InterAD", "onAdCreativeClick");
                        String adTitle = ad != null ? ad.getTitle() : "";
                        reportEvent((byte) 2, adTitle);
                        app.view.drag.AdStatistics.report(statsKey, 5, 2);
                    }

                    // 广告展示事件
                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        String adTitle = ad != null ? ad.getTitle() : "";
                        // Later show callbacks for the same ad are only logged.
                        if (!reported) {
                            reported = true;
                            Log.d("gamesdk_InterAD", "onAdShow" + " mTTPosId: " + posId);
                            reportEvent((byte) 1, adTitle);
                            app.view.drag.AdStatistics.report(statsKey, 5, 1);
                        } else {
                            Log.d("gamesdk_InterAD", "onAdShow" + " and not report");
                        }
                    }
                });
    }

    public final boolean updateVisibility(Activity activity) {

        // GONE takes the container out of layout, unlike the INVISIBLE used by hide and the close
        // button; having no ad also reports event 4.
        container.setVisibility(hasAd ? View.VISIBLE : View.GONE);
        if (!hasAd) {
            reportEvent((byte) 4);
        }

        return hasAd;
    }

    public final void reportEvent(byte eventType) {
        // Events without an ad title use an empty one.
        reportEvent(eventType, "");
    }

    /**
     * Event types used in this class: 1 shown, 2 clicked, 4 nothing to show, 21 loading failed
     * (after retries, or no ad client).
     */
    public final void reportEvent(byte eventType, String adTitle) {
        AdEventReporter reporter = new AdEventReporter();
        // The game name fills two fields and the other labels are fixed, so events from this class
        // differ only in type and title.
        reporter.report(gameName, posId, adTitle, eventType, "游戏内插屏", gameName, "插屏", "今日头条");
    }


    public boolean show(Activity activity) {
        // Nothing is shown when no ad source is configured; otherwise the result is hasAd.
        if (hasAdPriority()) {
            return updateVisibility(activity);
        }
        return false;
    }

    public void release() {
        // Clears the client, slot and listeners; queued ads remain, and a later showNextAd on an
        // empty queue rebuilds everything through loadAd.
        adSlot = null;
        ttAdNative = null;
        nativeAdListener = null;
        interactionAdListener = null;
    }

    public boolean hide() {

        // Returns true only when a visible container was hidden, which also advances to the next
        // ad.
        if (container == null) {
            return false;
        }

        if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.INVISIBLE);
            showNextAd();
            return true;
        } else {
            return false;
        }
    }

}
