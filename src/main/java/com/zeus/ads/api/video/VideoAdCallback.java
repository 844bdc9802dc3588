/*
 * Each method matches one player event: click, close, error, playback start or playback end.
 */
package com.zeus.ads.api.video;

/**
 * What ZeusRewardVideoActivity reports about the video it plays.
 */
public interface VideoAdCallback {

    void onAdClick();

    void onAdClose();

    void onAdError(int code, String msg);

    void onPlayStart();

    void onVideoPlayFinish();
}
