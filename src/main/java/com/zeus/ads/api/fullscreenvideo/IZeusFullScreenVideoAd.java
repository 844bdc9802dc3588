/*
 * The app-facing full-screen video ad: it loads with an activity instead of a load listener, and
 * can load and show in one call.
 */
package com.zeus.ads.api.fullscreenvideo;

import android.app.Activity;

public interface IZeusFullScreenVideoAd {

    void setAdListener(IFullScreenVideoAdListener adListener);

    void load(Activity activity);

    boolean isReady();

    void show(Activity activity, String adScene);

    void loadAndShow(Activity activity, String adScene);

    void destroy();
}
