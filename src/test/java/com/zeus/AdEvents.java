/*
 * Test listener that implements every ad listener interface. Because it is an ArrayList<String>,
 * it records each callback name in arrival order, and a test can assert the whole sequence with
 * one equals. Platform, scene and message are dropped; onAdError(1301, msg), for example, adds
 * "onAdError:1301".
 */
package com.zeus;

import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.reward.IRewardVideoAdListener;

import java.util.ArrayList;

/**
 * An ad listener of every type that writes down each callback it gets, errors with their code.
 */
public class AdEvents extends ArrayList<String> implements IBannerAdListener, INativeAdListener,
        IInterstitialAdListener, IRewardVideoAdListener {

    @Override
    public void onAdClick(AdPlatform adPlatform, String adScene) {
        add("onAdClick");
    }

    @Override
    public void onAdClose(AdPlatform adPlatform, String adScene) {
        add("onAdClose");
    }

    @Override
    public void onAdError(int code, String msg) {
        // Only the code is kept, so assertions do not depend on message text.
        add("onAdError:" + code);
    }

    @Override
    public void onAdLoaded() {
        add("onAdLoaded");
    }

    @Override
    public void onAdShow(AdPlatform adPlatform, String adScene) {
        add("onAdShow");
    }

    @Override
    public void onAdReward() {
        add("onAdReward");
    }

    @Override
    public void onAdRewardFailed() {
        add("onAdRewardFailed");
    }

    @Override
    public void onVideoPlayStart() {
        add("onVideoPlayStart");
    }

    @Override
    public void onVideoPlayFinish() {
        add("onVideoPlayFinish");
    }
}
