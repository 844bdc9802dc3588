/*
 * Manages one fullscreen video ad at a time as a process-wide singleton, posting all work except
 * setAdListener and isReady through ZeusSDK.runOnMainThread. load only checks the activity and the
 * network, then sets the loaded flag and reports onAdLoaded; it fetches no ad object. show
 * requires that flag, replaces any previous ad with a fresh one from the plugin and wires
 * innerListener. innerListener forwards callbacks to the caller's listener and clears the flag on
 * onAdShow, so each successful load allows one show. destroy resets the ad, the flag, the listener
 * and the plugin.
 */
package com.zeus.ads.api.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.fullscreenvideo.IZeusFullScreenVideoAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.utils.ToastUtils;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.NetworkUtils;

import java.lang.ref.WeakReference;

public class FullScreenVideoAdManager implements IZeusFullScreenVideoAd {

    private static final String TAG = "com.zeus.ads.api.impl.FullScreenVideoAdManager";

    private static FullScreenVideoAdManager instance;
    private static final Object lock = new Object();
    private WeakReference activityRef;
    private IAdPlugin adPlugin;
    private IFullScreenVideoAd fullScreenAd;
    private IFullScreenVideoAdListener listener;
    private String adScene;
    /**
     * Set by a successful load and cleared by onAdShow or destroy; show refuses to proceed while
     * it is false.
     */
    private boolean loaded;

    private FullScreenVideoAdManager() {

    }

    /**
     * Lazily builds the single instance; the second check inside the lock stops two racing threads
     * from both constructing one.
     */
    public static FullScreenVideoAdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FullScreenVideoAdManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void destroy() {
        Log.d(TAG, "[fullscreen video ad destroy] ");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (fullScreenAd != null) {
                    fullScreenAd.destroy();
                    fullScreenAd = null;
                }
                loaded = false;
                listener = null;
                // With the plugin dropped, the next show creates a new DefaultAdPlugin; the
                // listener is dropped too, so callers must set it again after destroy.
                adPlugin = null;
            }
        });
    }

    @Override
    public boolean isReady() {
        Log.d(TAG, "[fullscreen video ad isReady] " + loaded);
        // Read on the calling thread, while load sets the flag inside a main-thread runnable, so
        // right after load returns this can still report false until that runnable has run.
        return loaded;
    }

    @Override
    public void load(final Activity activity) {
        Log.d(TAG, "[load fullscreen video ad] ");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    if (listener != null) {
                        listener.onAdError(1901, "activity is null.");
                    }
                    Log.e(TAG, "[fullscreen video ad error] activity is null.");
                    return;
                }

                activityRef = new WeakReference(activity);

                // A failed network check leaves loaded unchanged, so an earlier successful load
                // still allows a show.
                if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    if (listener != null) {
                        listener.onAdError(2004, "the network is unavailable.");
                    }
                    Log.e(TAG, "[fullscreen video ad error] the network is unavailable.");
                    return;
                }
                // The flag is set without asking the plugin for anything, so ready here means only
                // that an activity was given and the network was available.
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void loadAndShow(Activity activity, final String adScene) {
        // Each call posts its own runnable; the show passes its loaded check only if load's
        // runnable has already run and succeeded.
        load(activity);
        show(activity, adScene);
    }

    @Override
    public void setAdListener(IFullScreenVideoAdListener adListener) {
        Log.d(TAG, "[fullscreen video ad setAdListener] " + adListener);
        this.listener = adListener;
    }

    @Override
    public void show(final Activity activity, final String adScene) {
        Log.d(TAG, "[call show fullscreen video ad] " + adScene);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    if (listener != null) {
                        listener.onAdError(1901, "activity is null.");
                    }
                    Log.e(TAG, "[fullscreen video ad error] activity is null.");
                    return;
                }

                activityRef = new WeakReference(activity);
                FullScreenVideoAdManager.this.adScene = adScene;
                // The scene toast comes before the loaded check, so it appears even when this show
                // then reports that nothing is loaded.
                ToastUtils.showLong(activity, TextUtils.isEmpty(adScene) ? "广告场景未传，请传入广告场景id！" : "广告场景：" + adScene);

                if (!loaded) {
                    if (listener != null) {
                        listener.onAdError(1902, "fullscreen video ad is not loaded.");
                    }
                    Log.e(TAG, "[fullscreen video ad is not loaded] please load ad first before show ad.");
                    return;
                }

                // Created on the first show and kept until destroy.
                if (adPlugin == null) {
                    adPlugin = new DefaultAdPlugin();
                }
                // Each show asks the plugin for a new ad object; the previous one is destroyed
                // first.
                if (fullScreenAd != null) {
                    fullScreenAd.destroy();
                }
                fullScreenAd = adPlugin.getFullScreenVideoAd(activity, "default");
                // innerListener is attached before show so callbacks raised during show are
                // relayed.
                fullScreenAd.setAdListener(innerListener);
                fullScreenAd.show(activity, adScene);
            }
        });
    }

    /**
     * Relays each callback from the current ad to listener, read at call time, so callbacks
     * arriving after destroy are only logged.
     */
    private IFullScreenVideoAdListener innerListener = new IFullScreenVideoAdListener() {

        @Override
        public void onAdClick(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[fullscreen video ad onAdClick] adPlatform=" + adPlatform + ",scene=" + adScene);
            if (listener != null) {
                listener.onAdClick(adPlatform, adScene);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[fullscreen video ad onAdClose] adPlatform=" + adPlatform + ",scene=" + adScene);
            if (listener != null) {
                listener.onAdClose(adPlatform, adScene);
            }
        }

        @Override
        public void onAdError(int errorCode, String errorMsg) {
            Log.d(TAG, "[fullscreen video ad onAdError] code=" + errorCode + ",msg=" + errorMsg);
            if (listener != null) {
                listener.onAdError(errorCode, errorMsg);
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d(TAG, "[fullscreen video ad onAdLoaded] ");
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[fullscreen video ad onAdShow] adPlatform=" + adPlatform + ",scene=" + adScene);
            // Cleared before the listener runs, so isReady called inside onAdShow already returns
            // false, and another load is needed before the next show.
            loaded = false;
            if (listener != null) {
                listener.onAdShow(adPlatform, adScene);
            }
        }

        @Override
        public void onVideoPlayFinish() {
            Log.d(TAG, "[fullscreen video ad onVideoPlayFinish] ");
            if (listener != null) {
                listener.onVideoPlayFinish();
            }
        }

        @Override
        public void onVideoPlayStart() {
            Log.d(TAG, "[fullscreen video ad onVideoPlayStart] ");
            if (listener != null) {
                listener.onVideoPlayStart();
            }
        }
    };
}
