/*
 * The app-facing interstitial: it takes a plain IAdListener and adds load, readiness and
 * load-and-show to the platform ad's calls.
 */
package com.zeus.ads.api.interstitial;

import android.app.Activity;

import com.zeus.ads.api.plugin.IAdListener;

public interface IZeusInterstitialAd {

    void setAdListener(IAdListener adListener);

    void load(Activity activity);

    boolean isReady();

    void show(Activity activity, String adScene);

    void loadAndShow(Activity activity, String adScene);

    void destroy();
}
