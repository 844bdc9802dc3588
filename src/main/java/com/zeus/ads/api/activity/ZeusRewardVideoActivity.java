/*
 * Plays one video ad full screen and reports its events to a VideoAdCallback. onCreate reads the
 * VideoAdData from the "video_data" extra and looks up the callback registered in VideoAdRegistry
 * under its videoId. It builds a frame of video, info text and close button, wires the VideoView's
 * prepared, completion and error listeners to the callback, and starts playback. Both the close
 * button and the back key lead to onAdClose and then finish. The extra must be present, because
 * its fields are read without a check.
 */
package com.zeus.ads.api.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zeus.ads.api.entity.VideoAdData;
import com.zeus.ads.api.video.VideoAdCallback;
import com.zeus.ads.api.video.VideoAdRegistry;

/**
 * @desc : 视频广告播放页。播放"video_data"的视频，并把播放、点击、出错和关闭报告给注册在其videoId下的回调。
 */
public class ZeusRewardVideoActivity extends Activity {

    private static final String TAG = "com.zeus.ads.api.activity.ZeusRewardVideoActivity";

    /**
     * Null when nothing is registered under the video id; every report checks for null and is
     * skipped in that case.
     */
    private VideoAdCallback callback;
    /**
     * Kept as a field so that the completion and error listeners and onBackPressed can show or
     * click it after onCreate returns.
     */
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoAdData data = (VideoAdData) getIntent().getSerializableExtra("video_data");
        callback = VideoAdRegistry.getCallback(data.getVideoId());
        Log.d(TAG, "[video ad play] url=" + data.getVideoUrl() + ",callback=" + callback);

        // A tap anywhere on the ad but the close control is a click.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAdClick();
                }
            }
        });

        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView info = new TextView(this);
        // Java string concatenation shows a null field as the text "null".
        info.setText(data.getTitle() + "\n" + data.getDesc() + "\n" + data.getGameName());
        info.setTextColor(Color.WHITE);
        info.setBackgroundColor(0x99000000);
        info.setPadding(32, 16, 32, 16);
        root.addView(info, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Without canSkip the close control waits for the end of the video, or for its error.
        closeButton = new Button(this);
        closeButton.setText("关闭");
        // With canSkip the button is visible from the start; otherwise it is GONE and takes no
        // space until completion or an error shows it.
        closeButton.setVisibility(data.isCanSkip() ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAdClose();
                }
                // The callback hears onAdClose before the activity finishes.
                finish();
            }
        });
        // Added third, after the video and the info text, so it draws on top and sits at child
        // index 2.
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (callback != null) {
                    callback.onPlayStart();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Either way playback stops, by completion or by error, the close button becomes
                // visible, so a non-skippable ad can always be closed afterwards.
                closeButton.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onVideoPlayFinish();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "[video ad play error] what=" + what + ",extra=" + extra);
                closeButton.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onAdError(what, "video play error, what=" + what + ",extra=" + extra);
                }
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener, and onVideoPlayFinish is never
                // reported after an error.
                return true;
            }
        });
        videoView.setVideoPath(data.getVideoUrl());
        videoView.start();
    }

    /**
     * Back acts as the close control, and only once that shows.
     */
    @Override
    public void onBackPressed() {
        // While the button is hidden, back is swallowed and the activity stays, since
        // super.onBackPressed is never called.
        if (closeButton.getVisibility() == View.VISIBLE) {
            closeButton.performClick();
        }
    }
}
