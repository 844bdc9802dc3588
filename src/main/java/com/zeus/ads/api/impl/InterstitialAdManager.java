/*
 * Manages one interstitial ad at a time as a process-wide singleton, with load, show and destroy
 * posted through ZeusSDK.runOnMainThread. load validates the activity and network, then marks the
 * manager ready and reports onAdLoaded without contacting the plugin. show checks that mark,
 * discards any previous interstitial, obtains a new one from the plugin and attaches
 * innerListener. innerListener relays callbacks to the caller and clears the ready mark when the
 * ad is shown, so every show must be preceded by its own load.
 */
package com.zeus.ads.api.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.interstitial.IZeusInterstitialAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdListener;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.utils.ToastUtils;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.NetworkUtils;

import java.lang.ref.WeakReference;

public class InterstitialAdManager implements IZeusInterstitialAd{

    private static final String TAG = "com.zeus.ads.api.impl.InterstitialAdManager";

    private static InterstitialAdManager instance;
    private static final Object lock = new Object();

    private WeakReference activityRef;
    private IAdPlugin adPlugin;
    private IInterstitialAd interstitialAd;
    private IAdListener listener;
    private String adScene;
    /**
     * True between a successful load and the next onAdShow or destroy; show checks it before
     * asking the plugin for an ad.
     */
    private boolean loaded;

    private InterstitialAdManager() {

    }

    /**
     * Lazy singleton; checking again under the lock keeps concurrent first calls from creating two
     * managers.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void destroy() {
        Log.d(TAG, "[interstitial ad destroy] ");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                loaded = false;
                listener = null;
                // The next show will build a new DefaultAdPlugin; since the listener is also
                // cleared, it has to be set again after destroy.
                adPlugin = null;
            }
        });
    }

    @Override
    public boolean isReady() {
        Log.d(TAG, "[interstitial ad isReady] " + loaded);
        // Returns the flag immediately on the caller's thread, while load updates it inside a
        // posted runnable, so it may lag behind a load call that has just returned.
        return loaded;
    }

    @Override
    public void load(final Activity activity) {
        Log.d(TAG, "[load interstitial ad] ");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    if (listener != null) {
                        listener.onAdError(1401, "activity is null.");
                    }
                    Log.e(TAG, "[interstitial ad error] activity is null.");
                    return;
                }

                activityRef = new WeakReference(activity);

                // On this failure path loaded is left as it was, so a ready state from an earlier
                // load survives.
                if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    if (listener != null) {
                        listener.onAdError(2004, "the network is unavailable.");
                    }
                    Log.e(TAG, "[interstitial ad error] the network is unavailable.");
                    return;
                }

                // Ready is reported without fetching an ad, so it reflects only a non-null
                // activity and available network.
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void loadAndShow(Activity activity, final String adScene) {
        // The two runnables are posted separately; show's loaded check succeeds only if load's
        // runnable has already completed successfully.
        load(activity);
        show(activity, adScene);
    }

    @Override
    public void setAdListener(IAdListener adListener) {
        Log.d(TAG, "[interstitial ad setAdListener] " + adListener);
        this.listener = adListener;
    }

    @Override
    public void show(final Activity activity, final String adScene) {
        Log.d(TAG, "[call show interstitial ad] " + adScene);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    if (listener != null) {
                        listener.onAdError(1401, "activity is null.");
                    }
                    Log.e(TAG, "[interstitial ad error] activity is null.");
                    return;
                }

                activityRef = new WeakReference(activity);
                InterstitialAdManager.this.adScene = adScene;
                // The toast is shown ahead of the loaded check, so it is displayed even when the
                // show fails as not loaded.
                ToastUtils.showLong(activity, TextUtils.isEmpty(adScene) ? "广告场景未传，请传入广告场景id！" : "广告场景：" + adScene);

                if (!loaded) {
                    if (listener != null) {
                        listener.onAdError(1402, "interstitial ad is not loaded.");
                    }
                    Log.e(TAG, "[interstitial ad is not loaded] please load ad first before show ad.");
                    return;
                }

                // Built on the first show and reused until destroy clears it.
                if (adPlugin == null) {
                    adPlugin = new DefaultAdPlugin();
                }
                // Each show asks the plugin for a new interstitial; the previous one is destroyed
                // first.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
                interstitialAd = adPlugin.getInterstitialAd(activity, "default");
                // The relay listener is set before show so any callback raised during show is
                // forwarded.
                interstitialAd.setAdListener(innerListener);
                interstitialAd.show(activity, adScene, false);
            }
        });
    }

    /**
     * Forwards the current interstitial's callbacks to listener, looked up at call time, so events
     * after destroy are only logged.
     */
    private IInterstitialAdListener innerListener = new IInterstitialAdListener() {

        @Override
        public void onAdClick(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[interstitial ad onAdClick] adPlatform=" + adPlatform + ",scene=" + adScene);
            if (listener != null) {
                listener.onAdClick(adPlatform, adScene);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[interstitial ad onAdClose] adPlatform=" + adPlatform + ",scene=" + adScene);
            if (listener != null) {
                listener.onAdClose(adPlatform, adScene);
            }
        }

        @Override
        public void onAdError(int errorCode, String errorMsg) {
            Log.e(TAG, "[interstitial ad onAdError] code=" + errorCode + ",msg=" + errorMsg);
            if (listener != null) {
                listener.onAdError(errorCode, errorMsg);
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d(TAG, "[interstitial ad onAdLoaded] ");
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdReward() {
        }

        @Override
        public void onAdRewardFailed() {
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[interstitial ad onAdShow] adPlatform=" + adPlatform + ",scene=" + adScene);
            // Reset before notifying the listener, so isReady queried from onAdShow is already
            // false and a fresh load is required for the next show.
            loaded = false;
            if (listener != null) {
                listener.onAdShow(adPlatform, adScene);
            }
        }
    };
}
