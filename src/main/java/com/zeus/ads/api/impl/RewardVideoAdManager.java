/*
 * Exposes one process-wide rewarded-video facade. destroy, load and show post their work to the
 * main thread; load only checks the activity and the network before setting ready, and show
 * obtains the real ad object from an IAdPlugin. Ad events pass through innerListener, which logs
 * them, clears ready when the video shows and forwards load, click, close, error, reward and
 * playback events to the caller's listener. A show succeeds only after a load has set ready and
 * before the next onAdShow or destroy clears it.
 */
package com.zeus.ads.api.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.reward.IZeusRewardVideoAd;
import com.zeus.ads.api.utils.ToastUtils;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * @desc : 激励视频{@link IRewardVideoAd}扩展函数工具类。
 */
public class RewardVideoAdManager implements IZeusRewardVideoAd {

    private static final String TAG = "com.zeus.ads.api.impl.RewardVideoAdManager";

    private static RewardVideoAdManager instance;
    private static final Object LOCK = new Object();

    private IAdPlugin adPlugin;
    private WeakReference activityRef;
    private IRewardVideoAd rewardVideoAd;
    private IRewardVideoAdListener listener;
    private String scene;
    /**
     * Set by load, cleared by innerListener.onAdShow and by destroy; show reports 1602 while it is
     * false.
     */
    private boolean ready;

    /**
     * Attached to each ad object that show obtains. The reward outcome arrives through onAdReward
     * or onAdRewardFailed and is passed on unchanged, as are playback start and finish.
     */
    private IRewardVideoAdListener innerListener = new IRewardVideoAdListener() {

        @Override
        public void onAdClick(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[reward video ad onAdClick] adPlatform=" + adPlatform + ",scene=" + adScene);
            if (listener != null) {
                listener.onAdClick(adPlatform, adScene);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[reward video ad onAdClose] adPlatform=" + adPlatform + ",scene=" + adScene);
            if (listener != null) {
                listener.onAdClose(adPlatform, adScene);
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            Log.e(TAG, "[reward video ad onAdError] code=" + code + ",msg=" + msg);
            if (listener != null) {
                listener.onAdError(code, msg);
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d(TAG, "[reward video ad onAdLoaded] ");
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdReward() {
            Log.d(TAG, "[reward video ad onAdReward] ");
            if (listener != null) {
                listener.onAdReward();
            }
        }

        @Override
        public void onAdRewardFailed() {
            Log.d(TAG, "[reward video ad onAdRewardFailed] ");
            if (listener != null) {
                listener.onAdRewardFailed();
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String adScene) {
            Log.d(TAG, "[reward video ad onAdShow] adPlatform=" + adPlatform + ",scene=" + adScene);
            // A shown video uses up the load; the next show needs a new load first.
            ready = false;
            if (listener != null) {
                listener.onAdShow(adPlatform, adScene);
            }
        }

        @Override
        public void onVideoPlayFinish() {
            Log.d(TAG, "[reward video ad onVideoPlayFinish] ");
            if (listener != null) {
                listener.onVideoPlayFinish();
            }
        }

        @Override
        public void onVideoPlayStart() {
            Log.d(TAG, "[reward video ad onVideoPlayStart] ");
            if (listener != null) {
                listener.onVideoPlayStart();
            }
        }
    };

    public static RewardVideoAdManager getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists, and the inner
        // test keeps racing threads from building two instances.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RewardVideoAdManager();
                }
            }
        }
        return instance;
    }

    private RewardVideoAdManager() {

    }

    @Override
    public void destroy() {
        Log.d(TAG, "[reward video ad destroy] ");
        // Also clears ready, so isReady returns false and show reports 1602 until load runs again;
        // the plugin is rebuilt on the next show.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAd != null) {
                    rewardVideoAd.destroy();
                    rewardVideoAd = null;
                }
                ready = false;
                listener = null;
                adPlugin = null;
            }
        });
    }

    @Override
    public boolean isReady() {
        // Reads the flag on the calling thread, so runnables still queued for the main thread are
        // not reflected yet.
        Log.d(TAG, "[reward video ad isReady] " + ready);
        return ready;
    }

    @Override
    public void load(final Activity activity) {
        Log.d(TAG, "[load reward video ad] ");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null activity reports 1601 and leaves ready unchanged.
                if (activity == null) {
                    if (listener != null) {
                        listener.onAdError(1601, "activity is null.");
                    }
                    Log.e(TAG, "[reward video ad error] activity is null.");
                    return;
                }
                activityRef = new WeakReference<>(activity);

                // Without network the call reports 2004 and ready keeps its previous value;
                // nothing is fetched here.
                if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    if (listener != null) {
                        listener.onAdError(2004, "the network is unavailable.");
                    }
                    Log.e(TAG, "[reward video ad error] the network is unavailable.");
                    return;
                }
                // Readiness is granted locally, and the caller's onAdLoaded comes from this
                // runnable.
                ready = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void loadAndShow(final Activity activity, final String adScene) {
        // Two separate main-thread posts; show's ready check passes only if load's runnable has
        // set the flag by the time show's runnable runs.
        load(activity);
        show(activity, adScene);
    }

    @Override
    public void setAdListener(IRewardVideoAdListener rewardVideoAdListener) {
        Log.d(TAG, "[reward video ad setAdListener] " + rewardVideoAdListener);
        listener = rewardVideoAdListener;
    }

    @Override
    public void show(final Activity activity, final String adScene) {
        Log.d(TAG, "[call show reward video ad] " + adScene);
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The activity check (1601) comes first; the scene toast appears even when the
                // later ready check fails with 1602.
                if (activity == null) {
                    if (listener != null) {
                        listener.onAdError(1601, "activity is null.");
                    }
                    Log.e(TAG, "[reward video ad error] activity is null.");
                    return;
                }
                activityRef = new WeakReference<>(activity);
                scene = adScene;
                if (!TextUtils.isEmpty(scene)) {
                    ToastUtils.showLong(activity, "广告场景：" + adScene);
                } else {
                    ToastUtils.showLong(activity, "广告场景未传，请传入广告场景id！");
                }
                if (!ready) {
                    if (listener != null) {
                        listener.onAdError(1602,
                                "reward video ad is not loaded.");
                    }
                    Log.e(TAG, "[reward video ad is not loaded] please load ad first before show ad.");
                    return;
                }
                // The plugin is created on the first show and again after destroy.
                if (adPlugin == null) {
                    adPlugin = new DefaultAdPlugin();
                }
                // The previous ad object is destroyed before a new one replaces it, so only the
                // latest video stays attached to innerListener.
                if (rewardVideoAd != null) {
                    rewardVideoAd.destroy();
                }
                rewardVideoAd = adPlugin.getRewardVideoAd(activity, "default");
                // The listener is set before show, so events raised while showing are already
                // routed.
                rewardVideoAd.setAdListener(innerListener);
                rewardVideoAd.show(activity, adScene);
            }
        });
    }
}
