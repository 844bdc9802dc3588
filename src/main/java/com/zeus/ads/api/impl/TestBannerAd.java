/*
 * A test banner that draws a placeholder in the caller's container and reports to its listener.
 * show records the scene, clears the container and builds the view through createAdView with click
 * and close handlers. It then adds the view at the configured size, and reportShow reports it
 * loaded and shown. hide, destroy and the close control all go through removeAdView, which
 * detaches the view from its current parent. TestNativeAd and TestInterstitialAd reuse this
 * class's fields and placeholder builder.
 */
package com.zeus.ads.api.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdListener;

/**
 * @desc : 自定义横幅广告，用于测试广告流程。
 */
public class TestBannerAd implements IBannerAd {

    /**
     * Typed as IAdListener so that a subclass can keep its own listener type here.
     */
    protected IAdListener listener;
    /**
     * The handlers read this when clicked, so a click reports the scene of the latest show.
     */
    protected String adScene;
    private final String label;
    /**
     * A LayoutParams value used for both width and height: WRAP_CONTENT by default, MATCH_PARENT
     * for the native ad.
     */
    private final int size;
    /**
     * The view that the latest show added, or null when nothing is shown.
     */
    private View adView;

    public TestBannerAd() {
        this("测试横幅广告", ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * @param size width and height of the placeholder in its container.
     */
    protected TestBannerAd(String label, int size) {
        this.label = label;
        this.size = size;
    }

    @Override
    public void setAdListener(IBannerAdListener bannerAdListener) {
        listener = bannerAdListener;
    }

    @Override
    public void show(Activity activity, ViewGroup container, String adScene) {
        this.adScene = adScene;
        // With no container the show ends in onAdError alone: no view is built and no show is
        // reported, but adScene has already been updated.
        if (container == null) {
            if (null != listener) {
                listener.onAdError(1303, "ad container is null.");
            }
            return;
        }
        // The placeholder fills the container alone: a second show moves it, and an ad shown there
        // before gives way.
        removeAdView();
        // This also removes any views the host had placed in the container.
        container.removeAllViews();
        adView = createAdView(activity, label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAdClick(AdPlatform.TEST, TestBannerAd.this.adScene);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is gone before the listener hears onAdClose, and adView is null
                // afterwards, so a later hide does nothing.
                removeAdView();
                if (null != listener) {
                    listener.onAdClose(AdPlatform.TEST, TestBannerAd.this.adScene);
                }
            }
        });
        // The size applies to both dimensions; WRAP_CONTENT, for example, makes the placeholder
        // exactly as large as its label and button.
        container.addView(adView, new ViewGroup.LayoutParams(size, size));
        // A container that the host had hidden becomes visible again.
        container.setVisibility(View.VISIBLE);
        reportShow();
    }

    /**
     * The banner has no load of its own, so a show reports it loaded first.
     */
    protected void reportShow() {
        if (null != listener) {
            listener.onAdLoaded();
            listener.onAdShow(AdPlatform.TEST, adScene);
        }
    }

    @Override
    public void hide() {
        removeAdView();
    }

    @Override
    public void destroy() {
        // After destroy, a later show still adds a view but reports to nobody.
        listener = null;
        removeAdView();
    }

    private void removeAdView() {
        // The parent is checked because the host may already have detached the view, for example
        // by clearing the container; adView is reset in either case.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    /**
     * The test ads' placeholder: a coloured label that takes clicks, and a close control.
     */
    static View createAdView(Context context, String label, View.OnClickListener clickListener,
                             View.OnClickListener closeListener) {
        // LinearLayout is horizontal by default, so the label and the close button sit side by
        // side, centred.
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xFF1565C0);

        TextView content = new TextView(context);
        content.setText(label);
        content.setTextColor(Color.WHITE);
        content.setPadding(32, 24, 32, 24);
        // Only the label takes clicks, so a tap on the background around it reports nothing.
        content.setOnClickListener(clickListener);
        layout.addView(content);

        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(closeListener);
        layout.addView(close);
        return layout;
    }
}
