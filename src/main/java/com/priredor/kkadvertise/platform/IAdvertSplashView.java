package com.priredor.kkadvertise.platform;

import android.view.View;

/**
 * 开屏广告View
 */
public interface IAdvertSplashView<E> {

    /**
     * 获得开屏广告View
     */
    void getView(View finalMContainer, E mAdvert);

    /**
     * 开屏广告在ActivityonResume生命周期回调
     */
    void onResume();

    /**
     * 开屏广告在Activity的onPause生命周期回调
     */
    void onPause();

    /**
     * 开屏广告在Activity的onDestroy生命周期回调
     */
    void onDestroy();


}
