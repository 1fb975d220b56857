package com.priredor.kkadvertise.platform;

import android.view.View;

/**
 * 广告View
 */
public interface IAdvertView<E> {

    /**
     * 获得广告View
     */
    public View getView(E mAdvert);

    /**
     * 广告在ActivityonResume生命周期回调
     */
    public void onResume();

    /**
     * 广告在Activity的onPause生命周期回调
     */
    public void onPause();

    /**
     * 广告在Activity的onDestroy生命周期回调
     */
    public void onDestroy();


}
