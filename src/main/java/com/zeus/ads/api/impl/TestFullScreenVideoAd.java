/*
 * Fullscreen video ad for the test platform that plays a video in ZeusRewardVideoActivity and
 * relays that screen's events through VideoAdRegistry. The constructor registers a callback under
 * this object's own key, show sends the same key as the video id in the launch intent, and destroy
 * clears the listener and unregisters the key. load and isReady report success immediately.
 */
package com.zeus.ads.api.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zeus.ads.api.activity.ZeusRewardVideoActivity;
import com.zeus.ads.api.entity.VideoAdData;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.video.VideoAdCallback;
import com.zeus.ads.api.video.VideoAdRegistry;

import java.io.File;

public class TestFullScreenVideoAd implements IFullScreenVideoAd {

    private final String key;
    private IFullScreenVideoAdListener listener;
    private String adScene;

    public TestFullScreenVideoAd(Activity activity, String scene) {
        // Object.toString gives the class name plus the identity hash in hex, so separate
        // instances normally get distinct keys.
        this.key = toString();
        // Each relay method reads listener and adScene when the event arrives, so it reports the
        // scene of the latest show and stops forwarding once destroy clears the listener.
        VideoAdRegistry.register(key, new VideoAdCallback() {
            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick(AdPlatform.TEST, adScene);
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose(AdPlatform.TEST, adScene);
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onAdError(errorCode, errorMsg);
                }
            }

            @Override
            public void onPlayStart() {
                if (listener != null) {
                    listener.onVideoPlayStart();
                }
            }

            @Override
            public void onVideoPlayFinish() {
                if (listener != null) {
                    listener.onVideoPlayFinish();
                }
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        VideoAdRegistry.unregister(key);
    }

    @Override
    public boolean isReady() {
        // Always ready; no loading state is kept.
        return true;
    }

    @Override
    public void load(OnAdLoadListener loadListener) {
        if (loadListener != null) {
            // Reports success at once; a null loadListener is simply skipped.
            loadListener.onAdLoaded();
        }
    }

    @Override
    public void setAdListener(IFullScreenVideoAdListener adListener) {
        this.listener = adListener;
    }

    @Override
    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    @Override
    public void show(Activity activity, String adScene) {
        this.adScene = adScene;
        VideoAdData videoAdData = new VideoAdData();
        videoAdData.setPackageName(activity.getPackageName());
        videoAdData.setGameName("测试测试");
        videoAdData.setTitle("测试测试");
        videoAdData.setDesc("广告广告广告广告");
        videoAdData.setVideoId(key);
        String videoPath = VideoAdRegistry.getLocalVideoPath(activity.getApplicationContext());
        // A local video is used when the registry returns a non-empty path to an existing file;
        // otherwise a remote URL is used instead.
        videoAdData.setVideoUrl(TextUtils.isEmpty(videoPath) || !new File(videoPath).exists() ?
                "http://docs.example/sdk/download/video.mp4" : videoPath);
        videoAdData.setCanSkip(true);
        Intent intent = new Intent(activity, ZeusRewardVideoActivity.class);
        intent.putExtra("video_data", videoAdData);
        activity.startActivity(intent);

        // onAdShow is reported as soon as the activity launch is requested, not when the video
        // screen appears.
        if (listener != null) {
            listener.onAdShow(AdPlatform.TEST, this.adScene);
        }
    }
}
