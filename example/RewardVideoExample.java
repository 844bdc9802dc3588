/*
 * Drives a reward video ad end to end under Robolectric. It starts the SDK on a plain activity,
 * sets a listener that prints every callback, and loads and shows the ad under the "game_over"
 * scene. It then builds the player activity from the intent that the show started. Robolectric
 * plays no media, so the test calls the VideoView's prepared and completion listeners by hand and
 * then clicks the close control, and the printed output follows play start, play finish and close.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.zeus.ads.api.activity.ZeusRewardVideoActivity;
import com.zeus.ads.api.impl.RewardVideoAdManager;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * A host app's part, under Robolectric: it starts the SDK and shows a reward video, which plays to
 * its end and is closed. Run it with: mvn -q test -Dtest=RewardVideoExample
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoExample {

    @Test
    public void run() {
        // This activity initialises the SDK and is also the activity that load and show receive.
        Activity activity = Robolectric.setupActivity(Activity.class);
        ZeusSDK.getInstance().init(activity);

        RewardVideoAdManager rewardVideoAd = RewardVideoAdManager.getInstance();
        rewardVideoAd.setAdListener(new IRewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("onAdLoaded");
            }

            @Override
            public void onAdShow(AdPlatform adPlatform, String adScene) {
                System.out.println("onAdShow " + adPlatform + " " + adScene);
            }

            @Override
            public void onVideoPlayStart() {
                System.out.println("onVideoPlayStart");
            }

            @Override
            public void onVideoPlayFinish() {
                System.out.println("onVideoPlayFinish");
            }

            @Override
            public void onAdClick(AdPlatform adPlatform, String adScene) {
                System.out.println("onAdClick");
            }

            @Override
            public void onAdClose(AdPlatform adPlatform, String adScene) {
                System.out.println("onAdClose");
            }

            @Override
            public void onAdReward() {
                System.out.println("onAdReward");
            }

            @Override
            public void onAdRewardFailed() {
                System.out.println("onAdRewardFailed");
            }

            @Override
            public void onAdError(int code, String msg) {
                System.out.println("onAdError " + code + " " + msg);
            }
        });
        rewardVideoAd.load(activity);
        rewardVideoAd.show(activity, "game_over");
        // Runs the work queued on the main looper, so whatever show posted has happened before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The player that the ad started; on a device its VideoView would call these listeners.
        ZeusRewardVideoActivity player = Robolectric.buildActivity(ZeusRewardVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The first child of the content frame is the FrameLayout that ZeusRewardVideoActivity
        // builds, and its children are, in order, the VideoView, the info text and the close
        // button.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content))
                .getChildAt(0);
        ShadowVideoView video = shadowOf((VideoView) root.getChildAt(0));
        // Null can be passed because the player's prepared and completion listeners never read
        // their MediaPlayer argument.
        video.getOnPreparedListener().onPrepared(null);
        // Completion is what makes the close button visible when the ad cannot be skipped, so it
        // comes before the click.
        video.getOnCompletionListener().onCompletion(null);
        // The close control, shown once the video has ended.
        root.getChildAt(2).performClick();
    }
}
