/*
 * Coordinates native ads through one shared instance: callers ask for a show either at screen
 * coordinates or inside a given container. If no ad is ready, the request is remembered, a load
 * starts across every enabled native plugin, and the show is replayed when the load callback
 * reports success. requestAd builds the candidate list from each plugin's config, reusing ad
 * objects cached per activity hash code and platform position ID, and hands it to NativeAdLoader;
 * doShow then shows the first ready candidate. An internal listener wraps the caller's listener to
 * log events, count clicks and reset state on show. The flags loaded, loading, requesting and
 * pendingShow carry state between these calls, while releaseActivity and destroy tear cached ads
 * down.
 */
package com.zeus.ads.impl.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.config.AdPlatformConfig;
import com.zeus.ads.impl.control.AdPluginRegistry;
import com.zeus.ads.impl.control.AdSceneChecker;
import com.zeus.ads.impl.risk.ClickRiskController;
import com.zeus.ads.impl.session.AdSessionTracker;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All state lives on the single object returned by getInstance, so every caller shares one
 * listener, one candidate list and one set of flags.
 */
public class NativeAdManager {
    private static final String TAG = "com.zeus.ads.impl.nativead.NativeAdManager";
    /**
     * Only getInstance synchronizes on this lock; no other method here takes it.
     */
    private static final Object LOCK = new Object();
    /**
     * Container saved by requestShowIn for a deferred show; requestShowAt sets it to null so the
     * load callback takes the coordinate path instead.
     */
    private ViewGroup container;
    private String posId;
    /**
     * posX, posY, width and height are saved by requestShowAt so the load callback can pass them
     * to showAtPosition once loading finishes.
     */
    private int posX;
    private int posY;
    private int width;
    private int height;
    /**
     * Ad currently on screen; doShow detaches and hides it before choosing a new one, and hide and
     * destroy act only on it.
     */
    private INativeAd nativeAd;
    /**
     * Candidates from the latest load, in the plugin list's order; requestAd clears and rebuilds
     * it once past its early guards, and doShow takes the first ready entry.
     */
    private List<NativeAdHolder> entries;
    /**
     * 广告加载是否完成
     */
    private boolean loaded;
    /**
     * Set just before NativeAdLoader.load and cleared in its callback, so a second requestAd while
     * loading is rejected with 1502.
     */
    private boolean loading;
    /**
     * Throttle flag set once a request passes the loaded and loading guards and reset by a
     * main-thread task 2000 ms later, so a second request within two seconds is rejected even if
     * the first failed afterwards.
     */
    private boolean requesting;
    private static NativeAdManager instance;
    private INativeAdListener adListener;
    /**
     * Marks a show asked for before an ad was ready; the load callback consumes it once, and
     * loadAd clears it so a plain preload never shows anything.
     */
    private boolean pendingShow;
    /** 记录点击次数，展示或关闭时清零，超过10次时触发处理 */
    private int clickCount;
    /**
     * Key is the activity's hashCode, value a map from platform position ID to the INativeAd made
     * for it, so repeated loads in one activity reuse ad objects instead of creating new ones.
     */
    private Map adMapsByActivity = new HashMap<>(1);

    /**
     * Installed on the shown ad by doShow; each callback does its own logging and bookkeeping
     * before forwarding to the caller's adListener, if one is set.
     */
    private INativeAdListener internalListener = new INativeAdListener() {
        @Override
        public void onAdClick(AdPlatform adPlatform, String posId) {
            LogUtils.d(TAG, "[原生广告 onAdClick] adPlatform=" + adPlatform + ", scene=" + posId);
            ZeusAdsDebugLog.onClick(AdType.NATIVE, posId);
            // Counting keeps going past 10, so every click from the 11th on calls
            // ClickRiskController.trigger until a show or close resets the count.
            clickCount++;
            if (clickCount > 10) {
                ClickRiskController.trigger();
            }
            if (adListener != null) {
                adListener.onAdClick(adPlatform, posId);
            }
            // Click, close and show each refresh the session tracker; errors and loads do not.
            AdSessionTracker.refresh();
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String posId) {
            LogUtils.d(TAG, "[原生广告 onAdClose] adPlatform=" + adPlatform + ", scene=" + posId);
            clickCount = 0;
            if (adListener != null) {
                adListener.onAdClose(adPlatform, posId);
            }
            AdSessionTracker.refresh();
        }

        @Override
        public void onAdError(int code, String msg) {
            LogUtils.e(TAG, "[原生广告 onAdError] code=" + code + ", msg=" + msg);
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, code, msg);
            if (adListener != null) {
                adListener.onAdError(code, msg);
            }
        }

        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG, "[原生广告 onAdLoaded] ");
            ZeusAdsDebugLog.onLoaded(AdType.NATIVE, null);
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String posId) {
            LogUtils.d(TAG, "[原生广告 onAdShow] adPlatform=" + adPlatform + ", scene=" + posId);
            ZeusAdsDebugLog.onShow(AdType.NATIVE, posId);
            // A show consumes the loaded ad, so loaded drops to false until a later isReady scan
            // or load sets it again.
            clickCount = 0;
            loaded = false;
            if (adListener != null) {
                adListener.onAdShow(adPlatform, posId);
            }
            AdSessionTracker.refresh();
        }
    };
    /**
     * Maps an activity's hashCode to the FrameLayout used by showAtPosition; the map is cleared
     * before each new insertion, so it holds at most one activity's layout.
     */
    private Map layoutsByActivity = new HashMap<>(1);

    private NativeAdManager() {
        entries = new ArrayList<>();
    }

    /**
     * Recomputes loaded from scratch on every call: true as soon as any candidate reports ready,
     * false when the list is empty or none is ready, overwriting whatever the load callback or
     * onAdShow set.
     */
    public boolean isReady() {
        loaded = false;
        if (entries != null && entries.size() > 0) {
            for (NativeAdHolder entry : entries) {
                INativeAd target = entry.getNativeAd();
                if (target != null && target.isReady()) {
                    loaded = true;
                    break;
                }
            }
        }
        LogUtils.d(TAG, "[原生广告 isReady] " + loaded);
        return loaded;
    }

    public static NativeAdManager getInstance() {
        // Double-checked creation: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    public void hide() {
        LogUtils.d(TAG, "[原生广告 hide] ");
        if (nativeAd != null) {
            nativeAd.hide();
        }
    }

    /**
     * Places a FrameLayout over the activity's content view at the given box, then shows an ad in
     * it through doShow; it does not check the scene itself, but doShow does.
     */
    public void showAtPosition(final Activity activity, final String posId, int left, int top, int width, int height) {
        LogUtils.d(TAG, "[请求展示原生广告] " + posId);
        ZeusAdsDebugLog.callShow(AdType.NATIVE, posId);

        if (activity == null) {
            if (adListener != null) {
                adListener.onAdError(1501, "activity is null.");
            }
            LogUtils.e(TAG, "[原生广告展示失败] activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, posId, 1501, "activity is null.");
            return;
        } else {
            this.posId = posId;
        }
        LogUtils.d(TAG, "[原生广告展示坐标参数] x=" + left + ", y=" + top + ", width=" + width + ", height=" + height);
        // Negative coordinates are mirrored rather than clamped, e.g. left -20 becomes a left
        // margin of 20.
        int leftMargin = left;
        if (leftMargin < 0) {
            leftMargin = -leftMargin;
        }
        int topMargin = top;
        if (topMargin < 0) {
            topMargin = -topMargin;
        }

        if (!AdPluginRegistry.isEnabled()) {
            if (adListener != null) {
                adListener.onAdError(1502, "不能展示原生广告");
            }
            LogUtils.e(TAG, "[原生广告展示失败] 不能展示原生广告");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, posId, 1502, "不能展示原生广告");
            return;
        }
        final ViewGroup rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // A new activity clears the map before storing its own container, so later lookups for the
        // previous activity miss and build a fresh layout.
        FrameLayout container = (FrameLayout) layoutsByActivity.get(activity.hashCode());
        if (container == null) {
            container = new FrameLayout(activity);
            layoutsByActivity.clear();
            layoutsByActivity.put(activity.hashCode(), container);
        }
        // The container is hidden and detached first, because adding a view that already has a
        // parent would throw in ViewGroup.addView.
        container.setVisibility(View.GONE);
        rootView.removeView(container);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Right and bottom margins fill the rest of the window, e.g. window width 1080, left 100
        // and width 600 give a right margin of 1080 - 100 - 600 = 380.
        params.setMargins(leftMargin, topMargin, DimensUtils.getWindowWidth(activity) - leftMargin - width, DimensUtils.getWindowHeight(activity) - topMargin - height);
        rootView.addView(container, params);
        doShow(activity, container, posId);
    }

    public void setAdListener(INativeAdListener adListener) {
        LogUtils.d(TAG, "[原生广告设置回调监听器对象] " + adListener);
        this.adListener = adListener;
    }

    /**
     * Preloads only: pendingShow is cleared, so a successful load reports onAdLoaded but shows
     * nothing.
     */
    public void loadAd(final Activity activity) {
        pendingShow = false;
        requestAd(activity);
    }

    /**
     * Stores the requested box and drops any saved container so a deferred show uses
     * showAtPosition; with a ready ad it shows at once, otherwise it starts a load and shows from
     * the callback.
     */
    public void requestShowAt(final Activity activity, final String posId, int left, int top, int width, int height) {
        if (!AdSceneChecker.check(AdType.NATIVE, posId)) {
            reportSceneDenied(posId);
            return;
        }
        this.posId = posId;
        this.posX = left;
        this.posY = top;
        this.width = width;
        this.height = height;
        this.container = null;
        if (!isReady()) {
            pendingShow = true;
            requestAd(activity);
            return;
        }
        showAtPosition(activity, posId, left, top, width, height);
    }

    /**
     * Guards run in order: null activity (1501), no network (2004), already loaded, loading, then
     * throttled, each reporting through adListener and the debug log and returning without
     * loading.
     */
    private void requestAd(final Activity activity) {
        LogUtils.d(TAG, "[请求原生广告] ");
        ZeusAdsDebugLog.onRequest(AdType.NATIVE, null);

        if (activity == null) {
            if (adListener != null) {
                adListener.onAdError(1501, "activity is null.");
            }
            LogUtils.e(TAG, "[原生广告请求失败] activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1501, "activity is null.");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            if (adListener != null) {
                adListener.onAdError(2004, "无网络连接");
            }
            LogUtils.e(TAG, "[原生广告请求失败] 无网络连接");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 2004, "无网络连接");
            return;
        }

        // requestShowAt and requestShowIn only reach here after isReady returned false, so this
        // shortcut serves loadAd when an earlier loaded ad has not been shown yet.
        if (loaded) {
            LogUtils.d(TAG, "[原生广告已填充] ");
            ZeusAdsDebugLog.onLoaded(AdType.NATIVE, null);
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            return;
        }

        if (loading) {
            if (adListener != null) {
                adListener.onAdError(1502, "广告正在loading，请勿重复请求");
            }
            LogUtils.e(TAG, "[原生广告请求失败] 广告正在loading，请勿重复请求");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1502, "广告正在loading，请勿重复请求");
            return;
        }
        if (requesting) {
            if (adListener != null) {
                adListener.onAdError(1502, "广告请求频繁");
            }
            LogUtils.e(TAG, "[原生广告请求失败] 广告请求频繁");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1502, "广告请求频繁");
            return;
        }
        // The throttle is set before the enabled check below, so a request refused there still
        // blocks new requests for two seconds.
        requesting = true;
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                requesting = false;
            }
        }, 2000L);

        if (!AdPluginRegistry.isEnabled()) {
            if (adListener != null) {
                adListener.onAdError(1502, "不能展示原生广告");
            }
            LogUtils.e(TAG, "[原生广告请求失败] 不能展示原生广告");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1502, "不能展示原生广告");
            return;
        }

        // Entries are cleared before the plugin lookup, so if no plugin qualifies the list stays
        // empty and isReady reports false afterwards.
        entries.clear();
        List<IAdPlugin> list = AdPluginRegistry.getPlugins(AdType.NATIVE);
        if (list == null || list.isEmpty()) {
            LogUtils.e(TAG, "[原生广告无法展示] 未找到可用的广告平台");
            if (adListener != null) {
                adListener.onAdError(1502, "[原生广告无法展示] 未找到可用的广告平台");
            }
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1502, "[原生广告无法展示] 未找到可用的广告平台");
            return;
        }
        for (IAdPlugin plugin : list) {
            if (plugin == null) {
                continue;
            }
            // Platforms without a config are skipped; a config without a nativePosId is skipped a
            // few steps later.
            Map config = AdPlatformConfig.getConfig(plugin.getAdPlatform());
            if (config == null) {
                continue;
            }
            // The per-activity map is created on first use, even if this plugin is then skipped
            // for an empty position ID.
            Map adMapsByPosId = (Map) adMapsByActivity.get(activity.hashCode());
            if (adMapsByPosId == null) {
                adMapsByPosId = new HashMap();
                adMapsByActivity.put(activity.hashCode(), adMapsByPosId);
            }
            String nativePosId = (String) config.get("nativePosId");
            if (TextUtils.isEmpty(nativePosId)) {
                LogUtils.e(TAG, "[原生广告创建失败] 原生广告位ID为空");
                continue;
            }
            // A cached ad for this activity and position ID is reused; only on a miss does the
            // plugin create a new one, which is then cached.
            INativeAd target = (INativeAd) adMapsByPosId.get(nativePosId);
            if (target == null) {
                target = plugin.getNativeAd(activity, nativePosId);
            }
            if (target != null) {
                adMapsByPosId.put(nativePosId, target);
                NativeAdHolder holder = new NativeAdHolder();
                holder.setPlatform(plugin.getAdPlatform());
                holder.setPosId(nativePosId);
                holder.setNativeAd(target);
                entries.add(holder);
            }
        }
        // Reached when every plugin was null, unconfigured, missing a position ID or returned no
        // ad.
        if (entries.isEmpty()) {
            LogUtils.e(TAG, "[原生广告无法展示] 未找到可用的广告插件");
            if (adListener != null) {
                adListener.onAdError(1502, "[原生广告无法展示] 未找到可用的广告插件");
            }
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1502, "[原生广告无法展示] 未找到可用的广告插件");
            return;
        }

        LogUtils.d(TAG, "[开始请求原生广告...] " + entries);
        loading = true;
        // The callback treats any non-empty success list as loaded; only when every candidate
        // failed is one 1502 error reported, carrying the loader's message.
        NativeAdLoader loader = new NativeAdLoader(entries, new NativeAdLoader.LoadCallback() {
            @Override
            public void onLoadFinished(List successList, List failedList, String msg) {
                loading = false;
                LogUtils.d(TAG, "[原生广告请求结束] successList=" + successList + ", failedList=" + failedList + ", msg=" + msg);
                if (successList == null || successList.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdError(1502, "[原生广告加载失败] " + msg);
                    }
                    ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1502, "[原生广告加载失败] " + msg);
                } else {
                    loaded = true;
                    ZeusAdsDebugLog.onLoaded(AdType.NATIVE, null);
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                    // The deferred show reuses the activity captured by this request; a non-null
                    // saved container means requestShowIn made the request, otherwise the saved
                    // coordinates are used.
                    if (pendingShow) {
                        pendingShow = false;
                        if (container != null) {
                            showInContainer(activity, container, posId);
                        } else {
                            showAtPosition(activity, posId, posX, posY, width, height);
                        }
                    }
                }
            }
        });
        loader.load();
    }

    /**
     * Container counterpart of requestShowAt: it saves the container so the load callback knows to
     * call showInContainer rather than showAtPosition.
     */
    public void requestShowIn(final Activity activity, final ViewGroup container, final String posId) {
        if (!AdSceneChecker.check(AdType.NATIVE, posId)) {
            reportSceneDenied(posId);
            return;
        }
        this.container = container;
        this.posId = posId;
        if (!isReady()) {
            pendingShow = true;
            requestAd(activity);
            return;
        }
        showInContainer(activity, container, posId);
    }

    private void reportSceneDenied(final String posId) {
        LogUtils.e(TAG, "[原生广告不能展示此场景] " + posId);
        if (adListener != null) {
            adListener.onAdError(1502, "[原生广告不能展示此场景] " + posId);
        }
        ZeusAdsDebugLog.onFailed(AdType.NATIVE, posId, 1502, "[原生广告不能展示此场景] " + posId);
    }

    /**
     * Rejects a null activity with 1501 and a null container with 1503 before handing off to
     * doShow, which performs the readiness and scene checks.
     */
    public void showInContainer(final Activity activity, final ViewGroup container, final String posId) {
        LogUtils.d(TAG, "[开始请求展示原生广告] " + posId);
        ZeusAdsDebugLog.callShow(AdType.NATIVE, posId);

        if (activity == null) {
            if (adListener != null) {
                adListener.onAdError(1501, "activity is null.");
            }
            LogUtils.e(TAG, "[原生广告展示失败] activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, posId, 1501, "activity is null.");
            return;
        }
        if (container == null) {
            if (adListener != null) {
                adListener.onAdError(1503, "原生广告 container is null.");
            }
            LogUtils.e(TAG, "[原生广告展示失败] 原生广告 container is null.");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, posId, 1503, "原生广告 container is null.");
            return;
        }
        this.posId = posId;
        doShow(activity, container, posId);
    }

    /**
     * Destroys the shown ad and every cached ad, detaching listeners first; it clears adListener
     * too, so later errors go unreported until setAdListener is called again, and the per-activity
     * layouts are left untouched.
     */
    public void destroy() {
        LogUtils.d(TAG, "[原生广告 destroy] ");
        entries.clear();
        loaded = false;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        adListener = null;

        if (adMapsByActivity != null) {
            Iterator iterator = adMapsByActivity.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Map adMapsByPosId = (Map) entry.getValue();
                if (adMapsByPosId != null && !adMapsByPosId.isEmpty()) {
                    Iterator adIterator = adMapsByPosId.entrySet().iterator();
                    while (adIterator.hasNext()) {
                        Map.Entry adEntry = (Map.Entry) adIterator.next();
                        INativeAd target = (INativeAd) adEntry.getValue();
                        if (target != null) {
                            target.setAdListener(null);
                            target.destroy();
                        }
                    }
                    adMapsByPosId.clear();
                }
            }
            adMapsByActivity.clear();
        }
    }

    /**
     * Removes this activity's overlay from its content view and destroys only the ads cached under
     * its hashCode, leaving other activities' ads in place.
     */
    public void releaseActivity(final Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup container = (ViewGroup) layoutsByActivity.remove(activity.hashCode());
        if (container != null) {
            ViewGroup rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            rootView.removeView(container);
            container.removeAllViews();
        }

        if (adMapsByActivity != null) {
            Map adMapsByPosId = (Map) adMapsByActivity.remove(activity.hashCode());
            if (adMapsByPosId != null && !adMapsByPosId.isEmpty()) {
                Iterator adIterator = adMapsByPosId.entrySet().iterator();
                while (adIterator.hasNext()) {
                    Map.Entry adEntry = (Map.Entry) adIterator.next();
                    INativeAd target = (INativeAd) adEntry.getValue();
                    if (target != null) {
                        target.setAdListener(null);
                        target.destroy();
                    }
                }
                adMapsByPosId.clear();
            }
        }
    }

    /**
     * Shared final step of both show paths: confirms readiness, swaps out the old ad, picks a
     * candidate and shows it with the internal listener attached.
     */
    private void doShow(final Activity activity, final ViewGroup container, final String posId) {
        // Called for its side effect of refreshing loaded before the check below.
        isReady();
        if (!loaded) {
            if (adListener != null) {
                adListener.onAdError(1502, "[原生广告请求展示失败] 原生广告没有填充好，请先加载广告填充后再展示");
            }
            LogUtils.e(TAG, "[原生广告请求展示失败] 原生广告没有填充好，请先加载广告填充后再展示");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, posId, 1502, "[原生广告请求展示失败] 原生广告没有填充好，请先加载广告填充后再展示");
            return;
        }
        // The previous ad's listener is detached before hiding so its late callbacks no longer
        // reach internalListener.
        if (nativeAd != null) {
            nativeAd.setAdListener(null);
            nativeAd.hide();
            nativeAd = null;
        }
        // Picks the first ready entry in plugin order, so earlier plugins in the registry's list
        // take priority.
        if (entries != null && !entries.isEmpty()) {
            for (NativeAdHolder entry : entries) {
                INativeAd target = entry.getNativeAd();
                if (target == null || !target.isReady()) {
                    continue;
                }
                nativeAd = target;
                break;
            }
        }
        clickCount = 0;
        // The scene is checked again here because showAtPosition and showInContainer can be called
        // directly without the request methods' check; if it fails, or no ad was picked, a
        // scene-denied error is reported instead.
        if (nativeAd != null && AdSceneChecker.check(AdType.NATIVE, posId)) {
            nativeAd.setAdListener(internalListener);
            nativeAd.setAdScene(posId);
            nativeAd.show(activity, container, posId);
        } else {
            reportSceneDenied(posId);
        }
    }
}
