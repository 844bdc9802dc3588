/*
 * Drives the full-screen and reward video managers under Robolectric. Each test loads and shows an
 * ad, which starts ZeusRewardVideoActivity, then fires the VideoView's prepare, completion or
 * error callbacks by hand and clicks or presses back to close it. The shared AdEvents listener
 * records every callback, and each test compares the whole sequence, so order matters. openPlayer
 * must run after show because it picks up the activity start that show requested. close must run
 * after openPlayer because it uses the root view that openPlayer found.
 */
package com.zeus.ads.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.zeus.AdEvents;
import com.zeus.ads.api.activity.ZeusRewardVideoActivity;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoAdManagersTest {

    /**
     * The tests compare this with lists of callback names in arrival order, each error written as
     * onAdError followed by a colon and its code.
     */
    private final AdEvents events = new AdEvents();
    private Activity activity;
    private ZeusRewardVideoActivity player;
    private ViewGroup root;
    private ShadowVideoView video;

    @Before
    public void init() {
        activity = Robolectric.setupActivity(Activity.class);
        ZeusSDK.getInstance().init(activity);
    }

    /**
     * Starts the player that the ad asked for; its root holds the video, the info and the close.
     */
    private void openPlayer() {
        // Idling first lets any main-thread work queued by show run, so the player's start is
        // recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        player = Robolectric.buildActivity(ZeusRewardVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Child 0 of the content view is the player's own root layout; inside it, child 0 is the
        // VideoView and child 2 is the close control.
        root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        video = shadowOf((VideoView) root.getChildAt(0));
        // The shadow VideoView plays no media, so the test fires onPrepared itself; the
        // onVideoPlayStart that follows onAdShow in every expected list comes from this step.
        video.getOnPreparedListener().onPrepared(null);
    }

    private void close() {
        // Child 2 of the root is the close control; the click must finish the player, and that
        // produces onAdClose.
        root.getChildAt(2).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void fullScreenVideoPlaysToItsEndAndCloses() {
        FullScreenVideoAdManager fullScreen = FullScreenVideoAdManager.getInstance();
        fullScreen.setAdListener(events);
        fullScreen.load(activity);
        fullScreen.show(activity, "game_over");
        openPlayer();
        // Completing the video adds onVideoPlayFinish before the close.
        video.getOnCompletionListener().onCompletion(null);
        close();

        // One show uses the ad up: isReady is false, and a second show reports only an error once
        // the looper runs, 1902 for this manager.
        assertFalse(fullScreen.isReady());
        fullScreen.show(activity, "game_over");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onVideoPlayStart",
                "onVideoPlayFinish", "onAdClose", "onAdError:1902"), events);
    }

    @Test
    public void rewardVideoRewardsAFinishedVideo() {
        RewardVideoAdManager reward = RewardVideoAdManager.getInstance();
        reward.setAdListener(events);
        reward.load(activity);
        reward.show(activity, "game_over");
        openPlayer();
        // In the reward player the close control stays GONE until the video completes, so it
        // cannot end the ad early.
        assertEquals(View.GONE, root.getChildAt(2).getVisibility());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, root.getChildAt(2).getVisibility());
        close();

        assertFalse(reward.isReady());
        reward.show(activity, "game_over");
        shadowOf(Looper.getMainLooper()).idle();
        // onAdReward comes after onAdClose, so the reward is reported when a finished video is
        // closed; the second show gives 1602 here.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onVideoPlayStart",
                "onVideoPlayFinish", "onAdClose", "onAdReward", "onAdError:1602"), events);
    }

    @Test
    public void backClosesTheRewardVideoOnlyOnceItsCloseShows() {
        RewardVideoAdManager reward = RewardVideoAdManager.getInstance();
        reward.setAdListener(events);
        reward.load(activity);
        reward.show(activity, "double_coins");
        openPlayer();
        // Back before completion is ignored: the player keeps running and no further event is
        // recorded.
        pressBack();
        assertFalse(player.isFinishing());
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onVideoPlayStart"), events);

        video.getOnCompletionListener().onCompletion(null);
        // Once completion has shown the close control, back closes the player just as the button
        // does, giving onAdClose and then onAdReward.
        pressBack();
        assertTrue(player.isFinishing());
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onVideoPlayStart",
                "onVideoPlayFinish", "onAdClose", "onAdReward"), events);
    }

    private void pressBack() {
        // Sending both the down and the up event covers back handling that reacts to either one.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void rewardFailsWhenThePlayerErrs() {
        RewardVideoAdManager reward = RewardVideoAdManager.getInstance();
        reward.setAdListener(events);
        reward.load(activity);
        reward.show(activity, "game_over");
        openPlayer();
        // A click on the root itself counts as an ad click and records onAdClick.
        root.performClick();
        // The error listener gets what 1 and extra -1004, and only the first value appears in the
        // recorded onAdError:1.
        video.getOnErrorListener().onError(null, 1, -1004);
        // Closing after an error reports onAdRewardFailed after onAdClose, in place of onAdReward.
        close();

        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onVideoPlayStart", "onAdClick",
                "onAdError:1", "onAdClose", "onAdRewardFailed"), events);
    }
}
