/*
 * Simulates a rewarded video ad locally. show launches ZeusRewardVideoActivity with a VideoAdData
 * describing the video. Playback events come back through a VideoAdCallback registered in
 * VideoAdRegistry under this ad's id. That callback turns them into IRewardVideoAdListener calls
 * and settles the reward at close time, based on whether playback finished. Loading completes at
 * once, and the ad always reports itself ready.
 */
package com.zeus.ads.api.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zeus.ads.api.activity.ZeusRewardVideoActivity;
import com.zeus.ads.api.entity.VideoAdData;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.video.VideoAdCallback;
import com.zeus.ads.api.video.VideoAdRegistry;

import java.io.File;

/**
 * @desc : 自定义激励视频广告，用于测试广告流程。
 */
public class TestRewardVideoAd implements IRewardVideoAd {

    private final String adId;
    private String adScene;
    private IRewardVideoAdListener listener;
    private boolean rewarded;

    public TestRewardVideoAd(Activity activity, String adScene) {
        // Object.toString gives the class name plus the identity hash; the same id is the registry
        // key and the video id sent to the activity in the launch data.
        this.adId = toString();
        VideoAdRegistry.register(adId, new VideoAdCallback() {
            @Override
            public void onVideoPlayFinish() {
                if (null != listener) {
                    listener.onVideoPlayFinish();
                }
                // Records that the video played to the end; onAdClose reads it.
                rewarded = true;
            }

            @Override
            public void onAdError(int code, String msg) {
                if (null != listener) {
                    listener.onAdError(code, msg);
                }
            }

            @Override
            public void onAdClose() {
                if (null != listener) {
                    listener.onAdClose(AdPlatform.TEST, TestRewardVideoAd.this.adScene);
                }
                // Close is reported first, then exactly one of reward or reward failed, chosen by
                // the rewarded flag.
                if (rewarded) {
                    if (null != listener) {
                        listener.onAdReward();
                    }
                } else {
                    if (null != listener) {
                        listener.onAdRewardFailed();
                    }
                }
            }

            @Override
            public void onAdClick() {
                if (null != listener) {
                    listener.onAdClick(AdPlatform.TEST, TestRewardVideoAd.this.adScene);
                }
            }

            @Override
            public void onPlayStart() {
                if (null != listener) {
                    listener.onVideoPlayStart();
                }
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        // Nulling the listener drops any callback that still reaches this object; the id is also
        // removed from the registry.
        VideoAdRegistry.unregister(adId);
    }

    @Override
    public boolean isReady() {
        // 测试广告默认永远都是ready状态
        return true;
    }

    @Override
    public void load(OnAdLoadListener onAdLoadListener) {
        // Reports loaded immediately on the calling thread, with nothing fetched.
        if (onAdLoadListener != null) {
            onAdLoadListener.onAdLoaded();
        }
    }

    @Override
    public void setAdListener(IRewardVideoAdListener rewardVideoAdListener) {
        listener = rewardVideoAdListener;
    }

    @Override
    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    @Override
    public void show(Activity activity, String adScene) {
        this.adScene = adScene;
        VideoAdData data = new VideoAdData();
        data.setPackageName(activity.getPackageName());
        data.setGameName("测试测试");
        data.setTitle("测试测试");
        data.setDesc("广告广告广告广告");
        data.setVideoId(adId);

        String videoPath = VideoAdRegistry.getLocalVideoPath(activity.getApplicationContext());
        // The local copy is used only when the path is non-empty and the file exists; otherwise
        // the fixed remote URL is played.
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            data.setVideoUrl(videoPath);
        } else {
            data.setVideoUrl("http://cdn.example/sdk/download/video.mp4");
        }
        // The viewer cannot skip the video.
        data.setCanSkip(false);

        Intent intent = new Intent(activity, ZeusRewardVideoActivity.class);
        intent.putExtra("video_data", data);
        activity.startActivity(intent);

        if (null != listener) {
            listener.onAdShow(AdPlatform.TEST, adScene);
        }
        // Cleared on every show, so a reward is granted at close only if onVideoPlayFinish arrived
        // after this point.
        rewarded = false;
    }
}
