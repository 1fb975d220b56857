package com.priredor.kkadvertise.platform;

/**
 * 广告的状态回调
 */
public interface SplashAdvertStatusListener {

    /**
     * 广告可见
     */
    void onOpen();

    /**
     * 广告不可见
     */
    void onClose();

    /**
     * 开屏广告位状态：第一、第二广告位是否展示
     */
    void onAdvertSatus(boolean isShowFirst, boolean isShowSecond);

}
