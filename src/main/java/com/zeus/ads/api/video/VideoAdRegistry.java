/*
 * A process-wide map from video id to callback, shared by the ads that register callbacks and the
 * player that looks them up.
 */
package com.zeus.ads.api.video;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ties the player's events to the video ad that started it: an ad registers its callback under the
 * video id that it hands to ZeusRewardVideoActivity.
 */
public class VideoAdRegistry {

    /**
     * A ConcurrentHashMap, so registration and lookup may run on different threads; it rejects
     * null keys and values with NullPointerException.
     */
    private static final Map<String, VideoAdCallback> callbacks = new ConcurrentHashMap<>();

    public static void register(String key, VideoAdCallback callback) {
        // Registering the same id again replaces its earlier callback.
        callbacks.put(key, callback);
    }

    public static void unregister(String key) {
        callbacks.remove(key);
    }

    public static VideoAdCallback getCallback(String key) {
        return callbacks.get(key);
    }

    /**
     * The test video in the app's own storage, which the test ads play when it exists.
     */
    public static String getLocalVideoPath(Context context) {
        // Only the path is built here; the file is neither checked nor created.
        return new File(context.getFilesDir(), "zeus_test_video.mp4").getAbsolutePath();
    }
}
