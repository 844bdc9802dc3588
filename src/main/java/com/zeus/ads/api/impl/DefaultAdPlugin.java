/*
 * The TEST platform's plugin, which hands out a test ad of each type.
 */
package com.zeus.ads.api.impl;

import android.app.Activity;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.reward.IRewardVideoAd;

/**
 * @desc : 测试广告平台插件，提供各类测试广告。
 */
public class DefaultAdPlugin implements IAdPlugin {

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.TEST;
    }

    @Override
    public IBannerAd getBannerAd(Activity activity, String posId) {
        // The banner, native and interstitial ads ignore the activity and position id, and every
        // call makes a new ad, so two calls never share a listener or a view.
        return new TestBannerAd();
    }

    @Override
    public INativeAd getNativeAd(Activity activity, String posId) {
        return new TestNativeAd();
    }

    @Override
    public IInterstitialAd getInterstitialAd(Activity activity, String posId) {
        return new TestInterstitialAd();
    }

    @Override
    public IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String posId) {
        // Only the two video ads receive the activity and position id.
        return new TestFullScreenVideoAd(activity, posId);
    }

    @Override
    public IRewardVideoAd getRewardVideoAd(Activity activity, String posId) {
        return new TestRewardVideoAd(activity, posId);
    }
}
