/*
 * NativeAdLoader counts each call to either method as one answer from its holder's ad.
 */
package com.zeus.ads.api.plugin;

public interface OnAdLoadListener {

    void onAdLoaded();

    void onAdFailed(int code, String msg);
}
