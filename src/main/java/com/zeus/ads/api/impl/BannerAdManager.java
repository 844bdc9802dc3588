/*
 * Shows a banner ad through an ad plugin inside a per-activity container, and forwards the
 * plugin's callbacks to one listener supplied by the caller. Every public action except
 * setAdListener is posted through ZeusSDK.runOnMainThread, so bannerAd, the containers and
 * adListener are used from those runnables. show records the activity, gravity and scene, then
 * checks the network. It then fetches a banner from the plugin, wires pluginListener to it and
 * hands it a container built by attachContainer. hide only hides the current banner, while destroy
 * detaches listeners and destroys the current banner and every cached one.
 */
package com.zeus.ads.api.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zeus.ads.api.banner.BannerGravity;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.banner.IZeusBannerAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.utils.ToastUtils;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton, so the plugin, the last banner and the container maps are kept across
 * calls from any activity.
 */
public class BannerAdManager implements IZeusBannerAd{

    private static final String TAG = "com.zeus.ads.api.impl.BannerAdManager";

    private static BannerAdManager instance;
    private static final Object lock = new Object();

    /**
     * Container made visible by the latest attachContainer call; a later call that returns a
     * different container sets this one to GONE before replacing it.
     */
    private ViewGroup currentContainer;
    /**
     * Set by attachContainer to the container it just hid, or to null when the container did not
     * change.
     */
    private ViewGroup lastContainer;

    private WeakReference activityRef;
    private IAdPlugin adPlugin;
    private IBannerAd bannerAd;
    private IBannerAdListener adListener;
    /**
     * Gravity.TOP or Gravity.BOTTOM, chosen in show from BannerGravity; any value other than TOP,
     * null included, gives BOTTOM.
     */
    private int gravity;
    private String scene;
    /**
     * Holds maps whose values are IBannerAd instances; destroy walks both levels and destroys each
     * banner before clearing.
     */
    private Map adCache = new HashMap(1);
    /**
     * Maps a layout class simple name to a map from activity.hashCode() to a container. Each
     * activity therefore reuses one FrameLayout and one RelativeLayout across repeated show()
     * calls. Only the latest activity's container is kept, so a finished activity is not held.
     */
    private Map containers;

    private BannerAdManager() {
        containers = new HashMap(2);
        containers.put(FrameLayout.class.getSimpleName(), new HashMap(1));
        containers.put(RelativeLayout.class.getSimpleName(), new HashMap(1));
    }

    /**
     * Lazily builds the single instance; the null check is repeated inside the synchronized block
     * so two threads that pass the first check together still build only one manager.
     */
    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BannerAdManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void destroy() {
        Log.d(TAG, "[banner ad destroy] ");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so any callback the banner fires while being hidden or destroyed
                // stops at pluginListener and never reaches the caller.
                adListener = null;
                if (bannerAd != null) {
                    bannerAd.hide();
                    bannerAd.setAdListener(null);
                    bannerAd.destroy();
                    bannerAd = null;
                }
                if (activityRef != null) {
                    activityRef.clear();
                    activityRef = null;
                }
                if (adCache != null) {
                    // Each inner map is cleared only after its loop ends, and the outer map only
                    // after its own loop, because clearing a HashMap while iterating over it makes
                    // the iterator throw ConcurrentModificationException.
                    for (Map.Entry cacheEntry : (Set<Map.Entry>) adCache.entrySet()) {
                        Map banners = (Map) cacheEntry.getValue();
                        if (banners != null && banners.size() > 0) {
                            for (Map.Entry bannerEntry : (Set<Map.Entry>) banners.entrySet()) {
                                IBannerAd banner = (IBannerAd) bannerEntry.getValue();
                                if (banner != null) {
                                    banner.setAdListener(null);
                                    banner.destroy();
                                }
                            }
                            banners.clear();
                        }
                    }
                    adCache.clear();
                }
            }
        });
    }

    @Override
    public void hide() {
        Log.d(TAG, "[banner ad hide] ");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only the banner from the latest show is hidden; its container stays attached and
                // visible.
                if (bannerAd != null) {
                    bannerAd.hide();
                }
            }
        });
    }

    @Override
    public void setAdListener(IBannerAdListener adListener) {
        Log.d(TAG, "[banner ad setAdListener] " + adListener);
        // Stored directly rather than posted to the main thread; pluginListener reads this field
        // when each callback arrives, so a listener set after show still receives later callbacks.
        this.adListener = adListener;
    }

    @Override
    public void show(final Activity activity, final BannerGravity bannerGravity, final String adScene) {
        Log.d(TAG, "[call show banner ad] " + adScene);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With no activity, nothing is recorded and no container is touched; only the
                // error is reported.
                if (activity == null) {
                    if (adListener != null) {
                        adListener.onAdError(1301, "activity is null.");
                    }
                    Log.e(TAG, "[banner ad error] activity is null.");
                    return;
                }

                // Activity, gravity and scene are stored before the network check, so they hold
                // the latest request's values even when that request then fails.
                activityRef = new WeakReference(activity);
                gravity = bannerGravity == BannerGravity.TOP ? Gravity.TOP : Gravity.BOTTOM;
                scene = adScene;
                // Shows a long toast with the scene id, or a prompt asking for one when adScene is
                // null or empty; it comes before the network check, so it also appears when the
                // show fails.
                ToastUtils.showLong(activity, TextUtils.isEmpty(adScene) ? "广告场景未传，请传入广告场景id！" : "广告场景：" + adScene);

                if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    if (adListener != null) {
                        adListener.onAdError(2004, "the network is unavailable.");
                    }
                    Log.e(TAG, "[banner ad error] the network is unavailable.");
                    return;
                }

                // The default plugin is created on first use and kept, since destroy does not
                // reset it.
                if (adPlugin == null) {
                    adPlugin = new DefaultAdPlugin();
                }
                // A new banner is requested on every show and replaces bannerAd; its listener is
                // attached before show so callbacks raised during show are relayed.
                bannerAd = adPlugin.getBannerAd(activity, "default");
                bannerAd.setAdListener(pluginListener);
                // attachContainer runs while the arguments are evaluated, so the container is
                // attached and visible before the banner's show starts; on the window route it can
                // return null, which is passed on as is.
                bannerAd.show(activity, attachContainer(adPlugin.getAdPlatform(), activity, gravity), adScene);
            }
        });
    }

    /**
     * Returns a container for this activity, placed at the requested edge and centered
     * horizontally, and makes it the only visible banner container. Containers are looked up by
     * activity.hashCode() in the map for their layout type and created on a miss. Example: a show
     * on activity A yields FrameLayout FA. A later show on activity B creates FB, sets FA to GONE
     * and stores it in lastContainer. Another show on B reuses FB and leaves lastContainer null.
     */
    private ViewGroup attachContainer(AdPlatform adPlatform, Activity activity, int gravity) {
        WindowManager windowManager;
        Map containerMap;
        ViewGroup adContainer = null;
        // The activity's content view, used only on the FrameLayout route.
        FrameLayout frameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        // UC and GDT banners are placed in their own window instead of the content view
        if (adPlatform == AdPlatform.UC_AD || adPlatform == AdPlatform.GDT_AD) {
            containerMap = (Map) containers.get(RelativeLayout.class.getSimpleName());
            adContainer = (RelativeLayout) containerMap.get(activity.hashCode());
            if (adContainer == null) {
                adContainer = new RelativeLayout(activity);
                containerMap.clear();
                containerMap.put(activity.hashCode(), adContainer);
            }
            // TOP maps to TOP|CENTER_HORIZONTAL and anything else to BOTTOM|CENTER_HORIZONTAL.
            int realGravity = gravity == Gravity.TOP ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = realGravity;
            // The window never takes key focus, so key input keeps going to the activity, and it
            // hides the status bar while shown.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                try {
                    // A container still attached from an earlier show is removed first, because
                    // adding a view the window manager already holds throws.
                    if (adContainer.getParent() != null) {
                        windowManager.removeView(adContainer);
                    }
                    windowManager.addView(adContainer, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    adContainer = null;
                }
            } else {
                // Without a window manager the method also returns null.
                adContainer = null;
            }
        } else {
            containerMap = (Map) containers.get(FrameLayout.class.getSimpleName());
            adContainer = (FrameLayout) containerMap.get(activity.hashCode());
            if (adContainer == null) {
                adContainer = new FrameLayout(activity);
                containerMap.clear();
                containerMap.put(activity.hashCode(), adContainer);
            }
            int realGravity = gravity == Gravity.TOP ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            // Removing first lets a reused container be added again; removeView does nothing when
            // the container is not a child of this content view.
            frameLayout.removeView(adContainer);
            frameLayout.addView(adContainer,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, realGravity));
        }

        lastContainer = null;
        // View does not override equals, so this is an identity test; a show that reuses the same
        // container leaves it visible and lastContainer null.
        if (this.currentContainer != null && !this.currentContainer.equals(adContainer)) {
            this.currentContainer.setVisibility(View.GONE);
            lastContainer = currentContainer;
        }
        currentContainer = adContainer;
        // Null only on the window route's failure paths.
        if (currentContainer != null) {
            currentContainer.setVisibility(View.VISIBLE);
        }

        return adContainer;
    }

    /**
     * Logs each plugin callback and forwards it to adListener, read at call time, so callbacks
     * before setAdListener or after destroy are only logged.
     */
    private IBannerAdListener pluginListener = new IBannerAdListener() {

        @Override
        public void onAdClick(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[banner ad onAdClick] adPlatform=" + adPlatform + ",scene=" + adScene);
            if (adListener != null) {
                adListener.onAdClick(adPlatform, adScene);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[banner ad onAdClose] adPlatform=" + adPlatform + ",scene=" + adScene);
            if (adListener != null) {
                adListener.onAdClose(adPlatform, adScene);
            }
        }

        @Override
        public void onAdError(int errorCode, String errorMsg) {
            Log.w(TAG, "[banner ad onAdError] code=" + errorCode + ",msg=" + errorMsg);
            if (adListener != null) {
                adListener.onAdError(errorCode, errorMsg);
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d(TAG, "[banner ad onAdLoaded] ");
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[banner ad onAdShow] adPlatform=" + adPlatform + ",scene=" + adScene);
            if (adListener != null) {
                adListener.onAdShow(adPlatform, adScene);
            }
        }
    };
}
