/*
 * The app-facing native ad can be shown either in a container the host gives or at a position and
 * size with no container, and loadAndShow offers both forms in one call.
 */
package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.view.ViewGroup;

public interface IZeusNativeAd {

    void setAdListener(INativeAdListener nativeAdListener);

    void load(Activity activity);

    boolean isReady();

    void show(Activity activity, ViewGroup nativeAdContainer, String adScene);

    /**
     * This form takes x, y, width and height in place of a container.
     */
    void show(Activity activity, String adScene, int nativeAdX, int nativeAdY, int nativeAdWidth,
              int nativeAdHeight);

    void loadAndShow(Activity activity, ViewGroup nativeAdContainer, String adScene);

    void loadAndShow(Activity activity, String adScene, int nativeAdX, int nativeAdY,
                     int nativeAdWidth, int nativeAdHeight);

    void hide();

    void destroy();
}
