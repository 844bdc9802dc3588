/*
 * Robolectric test that a loaded interstitial can be shown only once. The show opens a dialog
 * whose ad view takes a click and then a close. After that the manager is no longer ready, and a
 * second show fails with 1402.
 */
package com.zeus.ads.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.zeus.AdEvents;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    @Test
    public void showsAfterLoadOnlyOncePerLoad() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ZeusSDK.getInstance().init(activity);
        AdEvents events = new AdEvents();
        InterstitialAdManager interstitial = InterstitialAdManager.getInstance();
        interstitial.setAdListener(events);

        interstitial.load(activity);
        // load and show both run before the looper is idled, so any work they post runs together
        // at the idle below.
        interstitial.show(activity, "game_over");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup placeholder = (ViewGroup) dialog.findViewById(android.R.id.content);
        // The dialog's content frame holds the ad view; its first child clicks and its second
        // closes, which dismisses the dialog.
        ViewGroup adView = (ViewGroup) placeholder.getChildAt(0);
        adView.getChildAt(0).performClick();
        adView.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());

        assertFalse(interstitial.isReady());
        interstitial.show(activity, "game_over");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdClose",
                "onAdError:1402"), events);
    }
}
