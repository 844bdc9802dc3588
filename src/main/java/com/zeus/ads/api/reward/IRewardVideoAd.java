/*
 * A platform's reward video: load it, check readiness, set the listener and scene, show it on an
 * activity, then destroy it.
 */
package com.zeus.ads.api.reward;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IRewardVideoAd {

    void load(OnAdLoadListener onAdLoadListener);

    boolean isReady();

    void setAdListener(IRewardVideoAdListener adListener);

    void setAdScene(String adScene);

    void show(Activity activity, String adScene);

    void destroy();
}
