/*
 * Exposes one process-wide native (feed) ad facade. destroy, hide, load and show post their work
 * to the main thread through ZeusSDK.runOnMainThread. load only checks the activity and the
 * network, then marks the manager ready; the actual ad object is requested from an IAdPlugin
 * inside showNativeAd when a show runs. Events from that ad object pass through innerListener,
 * which logs them, clears the ready flag when the ad shows and forwards them to the caller's
 * listener. The ready flag ties the calls together: show fails with 1502 unless a load has set it
 * and no onAdShow has cleared it since.
 */
package com.zeus.ads.api.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.nativead.IZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.api.utils.ToastUtils;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc : 信息流广告{@link INativeAd}扩展函数工具类。
 */
public class NativeAdManager implements IZeusNativeAd {

    private static final String TAG = "com.zeus.ads.api.impl.NativeAdManager";

    private static NativeAdManager instance;
    private static final Object LOCK = new Object();

    private IAdPlugin adPlugin;
    private WeakReference activityRef;
    private INativeAd nativeAd;
    private INativeAdListener listener;
    private String scene;
    /**
     * Set by a successful load and cleared by innerListener.onAdShow; showNativeAd refuses to show
     * while it is false.
     */
    private boolean ready;

    /**
     * Every ad object the plugin returns gets this single listener. setAdListener and destroy can
     * then replace or clear the caller's listener without touching the ad itself. Each callback
     * logs, then forwards only when a caller listener is set.
     */
    private INativeAdListener innerListener = new INativeAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[native ad onAdClick] adPlatform=" + adPlatform + ",scene=" + adScene);
            if (listener != null) {
                listener.onAdClick(adPlatform, adScene);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[native ad onAdClose] adPlatform=" + adPlatform + ",scene=" + adScene);
            if (listener != null) {
                listener.onAdClose(adPlatform, adScene);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            Log.e(TAG, "[native ad onAdError] code=" + code + ",msg=" + msg);
            if (listener != null) {
                listener.onAdError(code, msg);
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d(TAG, "[native ad onAdLoaded] ");
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[native ad onAdShow] adPlatform=" + adPlatform + ",scene=" + adScene);
            // A shown ad uses up the load, so another load is needed before the next show can pass
            // the ready check.
            ready = false;
            if (listener != null) {
                listener.onAdShow(adPlatform, adScene);
            }
        }
    };

    /**
     * Holds at most one positioned-ad FrameLayout, keyed by the boxed hashCode of the activity it
     * was made for; the positioned show clears the map before adding a new entry.
     */
    private Map layoutCache = new HashMap<>(1);

    /**
     * 获取聚合信息流广告扩展函数工具类的唯一实例
     */
    public static NativeAdManager getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from each building an
        // instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    private NativeAdManager() {

    }

    @Override
    public void destroy() {
        Log.d(TAG, "[native ad destroy] ");
        // The ad object is destroyed and dropped along with the caller's listener and the plugin,
        // so a later show builds a fresh DefaultAdPlugin; the ready flag is left as it is.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = null;
                }
                listener = null;
                adPlugin = null;
            }
        });
    }

    @Override
    public void hide() {
        Log.d(TAG, "[native ad hide] ");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Acts only on the ad object from the latest show that reached the plugin; does
                // nothing before that or after destroy.
                if (nativeAd != null) {
                    nativeAd.hide();
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // Reads the flag directly on the calling thread, so a load or show still queued for the
        // main thread is not reflected yet.
        Log.d(TAG, "[native ad isReady] " + ready);
        return ready;
    }

    @Override
    public void load(final Activity activity) {
        Log.d(TAG, "[load native ad] ");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null activity reports 1501 and leaves ready unchanged.
                if (activity == null) {
                    if (listener != null) {
                        listener.onAdError(1501, "activity is null.");
                    }
                    Log.e(TAG, "[native ad error] activity is null.");
                    return;
                }
                activityRef = new WeakReference<>(activity);
                // Without network the call reports 2004 and ready keeps its previous value; no ad
                // is fetched here in either case.
                if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    if (listener != null) {
                        listener.onAdError(2004, "the network is unavailable.");
                    }
                    Log.e(TAG, "[native ad error] the network is unavailable.");
                    return;
                }
                // Readiness is granted locally: the caller hears onAdLoaded from this runnable,
                // not from a plugin ad.
                ready = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void loadAndShow(final Activity activity, final ViewGroup nativeAdContainer,
                            final String adScene) {
        // load and show each post their own runnable; show's ready check passes only if load's
        // runnable has already set the flag when show's runnable runs.
        load(activity);
        show(activity, nativeAdContainer, adScene);
    }

    @Override
    public void loadAndShow(final Activity activity, final String adScene, final int nativeAdX, final int nativeAdY,
                            final int nativeAdWidth, final int nativeAdHeight) {
        // Same pairing as the container variant; the positioned show also needs ready set by the
        // time its runnable runs.
        load(activity);
        show(activity, adScene, nativeAdX, nativeAdY, nativeAdWidth, nativeAdHeight);
    }

    @Override
    public void setAdListener(INativeAdListener nativeAdListener) {
        Log.d(TAG, "[native ad setAdListener] " + nativeAdListener);
        listener = nativeAdListener;
    }

    @Override
    public void show(final Activity activity, final ViewGroup nativeAdContainer,
                     final String adScene) {
        Log.d(TAG, "[call show native ad] " + adScene);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checks run in the order activity (1501), then container (1503); either failure
                // returns before the scene is stored or any toast appears.
                if (activity == null) {
                    if (listener != null) {
                        listener.onAdError(1501, "activity is null.");
                    }
                    Log.e(TAG, "[native ad error] activity is null.");
                    return;
                }
                if (nativeAdContainer == null) {
                    if (listener != null) {
                        listener.onAdError(1503, "native ad container is null.");
                    }
                    Log.e(TAG, "[native ad error] native ad container is null.");
                    return;
                }
                activityRef = new WeakReference<>(activity);
                scene = adScene;
                // A toast shows the scene id, or asks for one when it is null or empty; the show
                // goes ahead in both cases.
                if (!TextUtils.isEmpty(scene)) {
                    ToastUtils.showLong(activity, "广告场景：" + adScene);
                } else {
                    ToastUtils.showLong(activity, "广告场景未传，请传入广告场景id！");
                }
                showNativeAd(activity, nativeAdContainer, adScene);
            }
        });
    }

    @Override
    public void show(final Activity activity, final String adScene, final int nativeAdX, final int nativeAdY,
                     final int nativeAdWidth, final int nativeAdHeight) {
        Log.d(TAG, "[call show native ad] " + adScene);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    if (listener != null) {
                        listener.onAdError(1501, "activity is null.");
                    }
                    Log.e(TAG, "[native ad error] activity is null.");
                    return;
                }
                activityRef = new WeakReference<>(activity);
                scene = adScene;
                if (!TextUtils.isEmpty(scene)) {
                    ToastUtils.showLong(activity, "广告场景：" + adScene);
                } else {
                    ToastUtils.showLong(activity, "广告场景未传，请传入广告场景id！");
                }
                Log.d(TAG, "[native ad] x=" + nativeAdX + " ,y=" + nativeAdY +
                        " ,width=" + nativeAdWidth + " ,height=" + nativeAdHeight);
                // Negative coordinates become their absolute values, so x=-20 and x=20 both give a
                // left margin of 20.
                int leftMargin = nativeAdX >= 0 ? nativeAdX : -nativeAdX;
                int topMargin = nativeAdY >= 0 ? nativeAdY : -nativeAdY;
                // Positioned ads are drawn in a FrameLayout added to the Activity's content view.
                ViewGroup parentContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                // The cached container is reused only when it was made for an activity with the
                // same hashCode; otherwise a new FrameLayout replaces the single cache entry.
                FrameLayout finalContainer = (FrameLayout) layoutCache.get(activity.hashCode());
                if (finalContainer == null) {
                    finalContainer = new FrameLayout(activity);
                    layoutCache.clear();
                    layoutCache.put(activity.hashCode(), finalContainer);
                }
                // The container is hidden and detached before being added back with new layout
                // params, so the content view never holds it twice; removeView does nothing when
                // it is not a child.
                finalContainer.setVisibility(View.GONE);
                parentContainer.removeView(finalContainer);
                final ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(
                        nativeAdWidth, nativeAdHeight);
                // The right and bottom margins take up the rest of the window. With a 1080x1920
                // window, x=-20, y=100, width 300 and height 200, the margins are left 20, top
                // 100, right 1080-20-300=760 and bottom 1920-100-200=1620.
                layoutParams.setMargins(leftMargin, topMargin,
                        DimensUtils.getWindowWidth(activity) - leftMargin - nativeAdWidth,
                        DimensUtils.getWindowHeight(activity) - topMargin - nativeAdHeight);
                parentContainer.addView(finalContainer, layoutParams);
                showNativeAd(activity, finalContainer, adScene);
            }
        });
    }

    /**
     * 调用广告插件的信息流广告
     */
    private void showNativeAd(final Activity activity,
                              final ViewGroup nativeAdContainer,
                              final String adScene) {
        // Both show variants call this on the main thread; without a prior load it reports 1502
        // and no ad object is created.
        if (!ready) {
            if (null != listener) {
                listener.onAdError(1502,
                        "native ad is not loaded.");
            }
            Log.e(TAG, "[native ad is not loaded] please load ad first before show ad.");
            return;
        }
        // The plugin is created on the first show and again after destroy has cleared it.
        if (null == adPlugin) {
            adPlugin = new DefaultAdPlugin();
        }
        // Each show requests a new ad object and stores it in nativeAd, which hide and destroy
        // then act on. innerListener is attached before show, so events raised during show are
        // already routed.
        nativeAd = adPlugin.getNativeAd(activity, "default");
        // 添加加载广告的listener
        nativeAd.setAdListener(innerListener);
        nativeAd.show(activity, nativeAdContainer, adScene);
    }

}
