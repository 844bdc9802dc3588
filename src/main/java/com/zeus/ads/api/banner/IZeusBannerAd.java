/*
 * The app-facing banner: it is placed by gravity instead of being given a container.
 */
package com.zeus.ads.api.banner;

import android.app.Activity;

public interface IZeusBannerAd {

    void setAdListener(IBannerAdListener adListener);

    void show(Activity activity, BannerGravity bannerGravity, String adScene);

    void hide();

    void destroy();
}
