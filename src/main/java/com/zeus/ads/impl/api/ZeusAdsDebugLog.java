/*
 * Static helpers that format each ad event into one LogUtils line under a single tag. Failures go
 * to the error level with their code and message, and everything else goes to debug.
 */
package com.zeus.ads.impl.api;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.log.api.LogUtils;

/**
 * One log line for each step of an ad: request, load, show call, show, click and failure.
 */
public class ZeusAdsDebugLog {

    private static final String TAG = "com.zeus.ads.impl.api.ZeusAdsDebugLog";

    public static void onRequest(AdType adType, String scene) {
        log("request", adType, scene);
    }

    public static void onLoaded(AdType adType, String scene) {
        log("loaded", adType, scene);
    }

    public static void callShow(AdType adType, String scene) {
        log("call show", adType, scene);
    }

    public static void onShow(AdType adType, String scene) {
        log("show", adType, scene);
    }

    public static void onClick(AdType adType, String scene) {
        log("click", adType, scene);
    }

    public static void onFailed(AdType adType, String scene, int code, String msg) {
        LogUtils.e(TAG, "[failed] type=" + adType + ",scene=" + scene + ",code=" + code + ",msg=" + msg);
    }

    private static void log(String event, AdType adType, String scene) {
        // For example, log("show", NATIVE, "game_over") writes "[show]
        // type=NATIVE,scene=game_over".
        LogUtils.d(TAG, "[" + event + "] type=" + adType + ",scene=" + scene);
    }
}
