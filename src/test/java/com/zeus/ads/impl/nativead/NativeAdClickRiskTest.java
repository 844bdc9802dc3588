/*
 * Shows a native ad and clicks it ten times, reloads it and clicks an eleventh time, then checks
 * that the next show is refused with onAdError:1502. Every click before the refusal is still
 * reported. The clicks and the two-second idle come from the static helpers in
 * NativeAdManagerTest.
 */
package com.zeus.ads.impl.nativead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.zeus.AdEvents;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Apart from NativeAdManagerTest, since click risk switches ads off for the whole process.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdClickRiskTest {

    @Test
    public void theEleventhClickSwitchesAdsOff() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ZeusSDK.getInstance().init(activity);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdEvents events = new AdEvents();
        NativeAdManager nativeAd = NativeAdManager.getInstance();
        nativeAd.setAdListener(events);

        nativeAd.requestShowIn(activity, container, "main_menu");
        for (int i = 0; i < 10; i++) {
            NativeAdManagerTest.clickAd(container);
        }
        // The two-second idle clears the manager's guard against repeated requests, so the
        // following loadAd is not dropped; it produces the second onAdLoaded.
        NativeAdManagerTest.idle();
        nativeAd.loadAd(activity);
        // The eleventh click is still reported as onAdClick; only the show request after it is
        // refused.
        NativeAdManagerTest.clickAd(container);
        nativeAd.requestShowAt(activity, "main_menu", 0, 0, 200, 100);

        List<String> expected = new ArrayList<>(Arrays.asList("onAdLoaded", "onAdShow"));
        expected.addAll(Collections.nCopies(10, "onAdClick"));
        expected.addAll(Arrays.asList("onAdLoaded", "onAdClick", "onAdError:1502"));
        assertEquals(expected, events);
    }
}
