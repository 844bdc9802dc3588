/*
 * The app-facing reward video: it loads with an activity instead of a load listener and adds
 * load-and-show.
 */
package com.zeus.ads.api.reward;

import android.app.Activity;

public interface IZeusRewardVideoAd {

    void setAdListener(IRewardVideoAdListener adListener);

    void load(Activity activity);

    boolean isReady();

    void show(Activity activity, String adScene);

    void loadAndShow(Activity activity, String adScene);

    void destroy();
}
