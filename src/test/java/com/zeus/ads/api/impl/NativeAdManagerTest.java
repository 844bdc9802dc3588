/*
 * Robolectric tests of the native ad singleton. They cover showing into a given container, showing
 * at a pixel position over the content, and load-and-show into a container. They also check the
 * error codes for no load, a null activity, a null container and no network.
 */
package com.zeus.ads.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.AdEvents;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    private final AdEvents events = new AdEvents();
    private Activity activity;
    private FrameLayout container;
    private NativeAdManager nativeAd;

    @Before
    public void init() {
        activity = Robolectric.setupActivity(Activity.class);
        ZeusSDK.getInstance().init(activity);
        container = new FrameLayout(activity);
        // The test's own FrameLayout becomes the content view, so the container's children are
        // counted from zero.
        activity.setContentView(container);
        nativeAd = NativeAdManager.getInstance();
        nativeAd.setAdListener(events);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsInAContainerAndAtAPosition() {
        nativeAd.load(activity);
        nativeAd.show(activity, container, "main_menu");
        idle();
        assertEquals(1, container.getChildCount());
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();

        // The position arguments are left, top, width and height, read back from the wrapper's
        // layout params as margins 40 and 60 and a size of 200 by 100.
        nativeAd.loadAndShow(activity, "main_menu", 40, 60, 200, 100);
        idle();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The positioned wrapper is taken to be the last child of the content frame, added after
        // the test's container.
        ViewGroup positioned = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) positioned.getLayoutParams();
        assertEquals(Arrays.asList(40, 60, 200, 100),
                Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals(1, positioned.getChildCount());
        assertEquals(View.VISIBLE, positioned.getVisibility());

        nativeAd.loadAndShow(activity, container, "main_menu");
        idle();
        // The ad view's parent must be the container itself, not a wrapper.
        assertSame(container, container.getChildAt(0).getParent());
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdLoaded", "onAdShow",
                "onAdLoaded", "onAdShow"), events);
    }

    @Test
    public void errorsWithoutLoadActivityContainerOrNetwork() {
        // Nothing is loaded yet, so the first show fails with 1502.
        assertFalse(nativeAd.isReady());
        nativeAd.show(activity, container, "main_menu");
        nativeAd.show(null, container, "main_menu");
        nativeAd.show(activity, null, "main_menu");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        nativeAd.load(activity);
        idle();

        // Codes arrive in call order: 1502 for no load, 1501 for a null activity, 1503 for a null
        // container, then 2004 for a load with no network.
        assertEquals(Arrays.asList("onAdError:1502", "onAdError:1501", "onAdError:1503",
                "onAdError:2004"), events);
    }
}
