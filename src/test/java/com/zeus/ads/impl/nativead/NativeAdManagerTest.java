/*
 * Exercises the NativeAdManager singleton, shared by all tests, against a container added to the
 * activity's content view. init sets the AdEvents listener. release calls destroy and idles two
 * seconds, so a shown ad, the request guard or the listener does not carry over into the next
 * test. Ads appear either inside a given container or in an overlay the manager adds to the
 * content view, and only for accepted scenes such as main_menu and game_over.
 */
package com.zeus.ads.impl.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.AdEvents;
import com.zeus.core.impl.ZeusSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    private final AdEvents events = new AdEvents();
    private Activity activity;
    private FrameLayout content;
    private FrameLayout container;
    private NativeAdManager nativeAd;

    @Before
    public void init() {
        activity = Robolectric.setupActivity(Activity.class);
        ZeusSDK.getInstance().init(activity);
        content = activity.findViewById(android.R.id.content);
        container = new FrameLayout(activity);
        content.addView(container);
        nativeAd = NativeAdManager.getInstance();
        nativeAd.setAdListener(events);
    }

    @After
    public void release() {
        nativeAd.destroy();
        idle();
    }

    /**
     * Also lets the manager's two-second guard against repeated requests run out.
     */
    static void idle() {
        // idleFor runs the queued main-thread tasks and also moves the clock two seconds forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The ad view is the container's first child, and its first child is the view that takes
     * clicks; NativeAdClickRiskTest relies on this same layout.
     */
    static void clickAd(ViewGroup container) {
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
    }

    @Test
    public void loadedAdShowsInAListedScene() {
        nativeAd.loadAd(activity);
        idle();
        // The ad is already loaded, so showing it in main_menu adds exactly one view to the
        // container.
        nativeAd.requestShowIn(activity, container, "main_menu");

        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow"), events);
    }

    @Test
    public void showAtAPositionWaitsForTheLoad() {
        // No load comes first; the events show that the show request loads the ad itself before
        // onAdShow.
        nativeAd.requestShowAt(activity, "game_over", 40, 60, 200, 100);

        // The overlay is the content view's last child, added after the test's own container.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        // Left, top, width and height become the overlay's left margin, top margin, width and
        // height, so 40, 60, 200 and 100 map one to one.
        assertEquals(Arrays.asList(40, 60, 200, 100),
                Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals(1, overlay.getChildCount());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow"), events);

        // releaseActivity removes the overlay from the content view and also empties it.
        nativeAd.releaseActivity(activity);
        assertNull(overlay.getParent());
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void unlistedOrEmptySceneIsRefused() {
        nativeAd.requestShowIn(activity, container, "shop");
        nativeAd.requestShowAt(activity, "", 0, 0, 200, 100);

        assertEquals(0, container.getChildCount());
        // Each refused request reports its own error, so two refusals give two entries, and no
        // view is added.
        assertEquals(Arrays.asList("onAdError:1502", "onAdError:1502"), events);
    }

    @Test
    public void destroyTakesTheAdAwayAndDropsTheListener() {
        nativeAd.requestShowIn(activity, container, "main_menu");
        ViewGroup adView = (ViewGroup) container.getChildAt(0);
        // destroy removes the ad view from the container and drops the listener, so the later
        // click on the detached view records nothing.
        nativeAd.destroy();

        assertEquals(0, container.getChildCount());
        adView.getChildAt(0).performClick();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow"), events);
    }

    @Test
    public void loadAfterDestroyLoadsAgain() {
        nativeAd.loadAd(activity);
        idle();
        nativeAd.destroy();
        // destroy cleared the listener, so it must be set again before the second load or those
        // events would go unrecorded.
        nativeAd.setAdListener(events);
        nativeAd.loadAd(activity);
        idle();
        // showInContainer uses the ad loaded just before, which gives a single onAdShow after the
        // two loads.
        nativeAd.showInContainer(activity, container, "main_menu");

        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("onAdLoaded", "onAdLoaded", "onAdShow"), events);
    }
}
