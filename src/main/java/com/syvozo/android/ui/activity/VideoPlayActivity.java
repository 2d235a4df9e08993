/*
 * Plays one video from a path or URL passed in the intent, under the given title, with the
 * platform MediaController. initView wires up the view and initData loads the video and starts it.
 * The lifecycle overrides pause playback when the screen is left and release the player on
 * destroy.
 */
package com.syvozo.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;

/**
 *    desc   : 视频播放：打开即播放，带播放控制条
 */
public final class VideoPlayActivity extends MyActivity {

    private static final String INTENT_KEY_URL = "url";
    private static final String INTENT_KEY_TITLE = "title";

    private VideoView mVideoView;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        intent.putExtra(INTENT_KEY_TITLE, title);
        // Starting an activity from a context that is not an activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_play_activity;
    }

    @Override
    protected void initView() {
        mVideoView = findViewById(R.id.vv_video_play_view);
        mVideoView.setMediaController(new MediaController(this));
        // Rewinds to the start when playback ends, so the next play begins from the beginning.
        mVideoView.setOnCompletionListener(mp -> mVideoView.seekTo(0));
    }

    @Override
    protected void initData() {
        setTitle(getIntent().getStringExtra(INTENT_KEY_TITLE));
        mVideoView.setVideoPath(getIntent().getStringExtra(INTENT_KEY_URL));
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        // Paused before super so the video does not keep playing behind another screen.
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
