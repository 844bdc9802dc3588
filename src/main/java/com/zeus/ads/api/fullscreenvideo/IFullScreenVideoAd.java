/*
 * A platform's full-screen video ad: load answers through an OnAdLoadListener, isReady tells
 * whether it can show, and show plays it under a scene.
 */
package com.zeus.ads.api.fullscreenvideo;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IFullScreenVideoAd {

    void load(OnAdLoadListener onAdLoadListener);

    boolean isReady();

    void setAdListener(IFullScreenVideoAdListener adListener);

    void setAdScene(String adScene);

    void show(Activity activity, String adScene);

    void destroy();
}
