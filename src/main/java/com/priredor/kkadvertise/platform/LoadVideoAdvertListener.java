/*
 * Callbacks passed to loadVideoAd and clientLoadVideoAd to report video load success, close or
 * failure.
 */
package com.priredor.kkadvertise.platform;

/**
 * 激励广告回调
 */
public interface LoadVideoAdvertListener {

    void onLoadSuccess();

    void onClose();

    void onLoadFailed();

}
