/*
 * A platform's native ad: it loads through an OnAdLoadListener and is then shown in a container
 * the caller gives, under a scene set beforehand or at show.
 */
package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface INativeAd {

    void load(OnAdLoadListener onAdLoadListener);

    boolean isReady();

    void setAdListener(INativeAdListener adListener);

    void setAdScene(String adScene);

    void show(Activity activity, ViewGroup container, String adScene);

    void hide();

    void destroy();
}
