/*
 * A platform's interstitial: it has no load step, and show takes a full-screen flag.
 */
package com.zeus.ads.api.interstitial;

import android.app.Activity;

public interface IInterstitialAd {

    void setAdListener(IInterstitialAdListener adListener);

    void show(Activity activity, String adScene, boolean fullScreen);

    void destroy();
}
