/*
 * Pairs a platform and position id with the native ad made for them. NativeAdLoader names a holder
 * in failure messages through toString, for example "TEST/p1".
 */
package com.zeus.ads.impl.nativead;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;

/**
 * One platform's native ad for one ad position.
 */
public class NativeAdHolder {

    private AdPlatform platform;
    private String posId;
    private INativeAd nativeAd;

    public void setPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public INativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String toString() {
        return platform + "/" + posId;
    }
}
