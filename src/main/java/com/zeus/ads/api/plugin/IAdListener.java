/*
 * Every ad listener extends this, and the platform and scene arguments tell the host where a show,
 * click or close came from.
 */
package com.zeus.ads.api.plugin;

/**
 * The callbacks that every ad type reports.
 */
public interface IAdListener {

    void onAdClick(AdPlatform adPlatform, String adScene);

    void onAdClose(AdPlatform adPlatform, String adScene);

    void onAdError(int code, String msg);

    void onAdLoaded();

    void onAdShow(AdPlatform adPlatform, String adScene);
}
