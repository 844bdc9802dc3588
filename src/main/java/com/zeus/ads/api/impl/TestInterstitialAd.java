/*
 * A test interstitial shown as a dialog that holds the shared test placeholder. Each show builds a
 * new untitled, non-cancelable dialog and reports onAdShow right after showing it. The close
 * control dismisses the dialog before reporting onAdClose. The fullScreen flag is ignored, and
 * destroy drops the listener and dismisses the latest dialog.
 */
package com.zeus.ads.api.impl;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;

/**
 * @desc : 自定义插屏广告，用于测试广告流程：一个带关闭按钮的占位弹窗。
 */
public class TestInterstitialAd implements IInterstitialAd {

    private IInterstitialAdListener listener;
    private String adScene;
    private Dialog dialog;

    @Override
    public void setAdListener(IInterstitialAdListener interstitialAdListener) {
        listener = interstitialAdListener;
    }

    @Override
    public void show(Activity activity, String adScene, boolean fullScreen) {
        this.adScene = adScene;
        // Each show makes a new dialog and the field keeps only the latest one, so destroy
        // dismisses that one alone.
        dialog = new Dialog(activity);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the close control ends the ad, so onAdClose is never missed.
        dialog.setCancelable(false);
        dialog.setContentView(TestBannerAd.createAdView(activity, "测试插屏广告",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onAdClick(AdPlatform.TEST, TestInterstitialAd.this.adScene);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener is told, so onAdClose
                        // arrives after it is gone.
                        dialog.dismiss();
                        if (null != listener) {
                            listener.onAdClose(AdPlatform.TEST, TestInterstitialAd.this.adScene);
                        }
                    }
                }));
        dialog.show();
        // Unlike the banner, no onAdLoaded is reported here, only onAdShow.
        if (null != listener) {
            listener.onAdShow(AdPlatform.TEST, adScene);
        }
    }

    @Override
    public void destroy() {
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
