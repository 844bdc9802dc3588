/*
 * Carries a video ad's details into ZeusRewardVideoActivity, and being Serializable lets it travel
 * as an intent extra.
 */
package com.zeus.ads.api.entity;

import java.io.Serializable;

/**
 * What a video ad hands to ZeusRewardVideoActivity in its "video_data" extra.
 */
public class VideoAdData implements Serializable {

    private String packageName;
    private String gameName;
    /**
     * The player shows title, desc and gameName one per line in its info strip.
     */
    private String title;
    private String desc;
    /**
     * The player uses this as the key into VideoAdRegistry, so it must equal the key that its ad
     * registered its callback under.
     */
    private String videoId;
    private String videoUrl;
    /**
     * When false, the player keeps its close control hidden until the video ends or fails.
     */
    private boolean canSkip;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
    }
}
