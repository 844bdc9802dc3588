/*
 * The activity's display width and height in pixels, as given by the display metrics of its
 * resources.
 */
package com.zeus.ads.api.utils;

import android.app.Activity;

public class DimensUtils {

    public static int getWindowWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
