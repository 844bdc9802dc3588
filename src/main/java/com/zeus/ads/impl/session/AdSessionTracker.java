/*
 * Writes the wall-clock time in milliseconds of each ad event into one static field, replacing the
 * previous time.
 */
package com.zeus.ads.impl.session;

/**
 * Keeps the time of the latest ad event: a show, click or close.
 */
public class AdSessionTracker {

    private static long lastEventTime;

    public static void refresh() {
        lastEventTime = System.currentTimeMillis();
    }
}
