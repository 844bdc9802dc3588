/*
 * Robolectric tests of the banner ad singleton on an initialised SDK. They cover showing at the
 * top and bottom, click, close, hide and destroy; not keeping a destroyed activity alive; and the
 * error codes for a null activity and for no network. Each test idles the main looper after a
 * call, so posted UI work has run before views are checked.
 */
package com.zeus.ads.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.AdEvents;
import com.zeus.ads.api.banner.BannerGravity;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {

    private final AdEvents events = new AdEvents();
    private Activity activity;
    private BannerAdManager banner;

    @Before
    public void init() {
        activity = Robolectric.setupActivity(Activity.class);
        ZeusSDK.getInstance().init(activity);
        banner = BannerAdManager.getInstance();
        banner.setAdListener(events);
    }

    private ViewGroup show(BannerGravity gravity) {
        banner.show(activity, gravity, "main_menu");
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The banner's container is taken to be the last child added to the activity's content
        // frame.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void showsAtTopAndBottomThenHidesAndDestroys() {
        ViewGroup container = show(BannerGravity.TOP);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        // Each show is checked to leave exactly one ad view in its container.
        assertEquals(1, container.getChildCount());

        container = show(BannerGravity.BOTTOM);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(1, container.getChildCount());
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();

        // The ad view's first child was clicked above. hide is expected to empty the container
        // once the looper runs the posted work.
        banner.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());

        // The earlier container is checked again and its ad view's second child is clicked to
        // close the banner. The emptying is asserted with no idle in between.
        show(BannerGravity.TOP);
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(0, container.getChildCount());

        show(BannerGravity.TOP);
        banner.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        // Four load-and-show pairs, one click after the bottom show and one close after the third
        // show; hide and destroy add no callback.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdLoaded", "onAdShow", "onAdClick",
                "onAdLoaded", "onAdShow", "onAdClose", "onAdLoaded", "onAdShow"), events);
    }

    @Test
    public void aFinishedActivityIsNotHeld() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        banner.show(first.get(), BannerGravity.TOP, "main_menu");
        shadowOf(Looper.getMainLooper()).idle();
        // Only a weak reference to the destroyed activity survives. After gc it is null unless the
        // banner still holds the activity.
        WeakReference<Activity> finished = new WeakReference<>(first.destroy().get());
        first = null;
        // Robolectric keeps the shown toasts, and each holds its activity.
        ShadowToast.reset();
        // Two shows on another activity come before gc, so whatever the banner kept from the first
        // show has been replaced by then.
        show(BannerGravity.TOP);
        show(BannerGravity.TOP);

        System.gc();
        assertNull(finished.get());
    }

    @Test
    public void showFailsWithoutActivityOrNetwork() {
        // A null activity fails at once with 1301, and the no-network show then fails with 2004,
        // with no load or show callback.
        banner.show(null, BannerGravity.TOP, "main_menu");
        // A null active NetworkInfo makes NetworkUtils report no network for this context.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        banner.show(activity, BannerGravity.TOP, "main_menu");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onAdError:1301", "onAdError:2004"), events);
    }
}
