/*
 * Plays the URI from the intent in a VideoView with a MediaController. getData reads the extras,
 * setValue picks the title by mode and starts playback, and onDestroy stops it.
 */
package com.dorvaza.helper96156business.video;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;

/**
 * Plays a service record's video, or with "mode" 1 its recording, from the "videoUrl" extra.
 */
public class VideoViewActivity extends BaseActivity {

    private VideoView videoView;
    private String videoUrl;
    private int mode;

    @Override
    protected int getContentView() {
        return R.layout.act_video_view;
    }

    @Override
    protected void getData() {
        videoUrl = getIntent().getStringExtra("videoUrl");
        // Any mode other than 1, including a missing extra (0), gets the video title.
        mode = getIntent().getIntExtra("mode", 0);
    }

    @Override
    protected void initView() {
        videoView = findViewById(R.id.video_view);
    }

    @Override
    protected void initListener() {
        videoView.setMediaController(new MediaController(this));
    }

    @Override
    protected void setValue() {
        setTiTle(mode == 1 ? "录音" : "视频");
        // start() before the source is prepared only marks the target state; playback begins once
        // preparation finishes.
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
