/*
 * A native test ad that reuses the banner's show, hide and destroy. It fills its container and
 * adds an instant load and a scene setter. Its show reports onAdShow without onAdLoaded, because
 * loading is answered in load.
 */
package com.zeus.ads.api.impl;

import android.view.ViewGroup;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.OnAdLoadListener;

/**
 * @desc : 自定义信息流广告，用于测试广告流程。它填满所给的容器，其余同测试横幅广告。
 */
public class TestNativeAd extends TestBannerAd implements INativeAd {

    public TestNativeAd() {
        super("测试信息流广告", ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean isReady() {
        // 测试广告默认永远都是ready状态
        return true;
    }

    @Override
    public void load(OnAdLoadListener onAdLoadListener) {
        // Answers synchronously, before load returns, so a NativeAdLoader receives this answer
        // while it is still looping over its holders; a null listener is skipped.
        if (onAdLoadListener != null) {
            onAdLoadListener.onAdLoaded();
        }
    }

    @Override
    public void setAdListener(INativeAdListener nativeAdListener) {
        // Stored in the banner's listener field, which is the field the inherited click, close and
        // show handlers report to.
        listener = nativeAdListener;
    }

    @Override
    public void setAdScene(String adScene) {
        // A scene set here is overwritten by the scene passed to the next show.
        this.adScene = adScene;
    }

    /**
     * A native ad reports its load in load(), so a show reports the show alone.
     */
    @Override
    protected void reportShow() {
        if (null != listener) {
            listener.onAdShow(AdPlatform.TEST, adScene);
        }
    }
}
