/*
 * A plugin is identified by its AdPlatform and hands out one ad object of each type for an
 * activity and a position id. AdPluginRegistry picks plugins by the platform names that the
 * settings list, and DefaultAdPlugin returns a new ad on every call.
 */
package com.zeus.ads.api.plugin;

import android.app.Activity;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.reward.IRewardVideoAd;

/**
 * An ad platform: it makes the ads of each type for an ad position.
 */
public interface IAdPlugin {

    AdPlatform getAdPlatform();

    IBannerAd getBannerAd(Activity activity, String posId);

    INativeAd getNativeAd(Activity activity, String posId);

    IInterstitialAd getInterstitialAd(Activity activity, String posId);

    IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String posId);

    IRewardVideoAd getRewardVideoAd(Activity activity, String posId);
}
