/*
 * A platform's banner ad: it takes a listener, shows inside a given container under a scene, then
 * hides or is destroyed.
 */
package com.zeus.ads.api.banner;

import android.app.Activity;
import android.view.ViewGroup;

public interface IBannerAd {

    void setAdListener(IBannerAdListener adListener);

    void show(Activity activity, ViewGroup container, String adScene);

    void hide();

    void destroy();
}
