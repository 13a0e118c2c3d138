/*
 * A tap creates a timestamp-named .mp4 under the app's file root and shares it with the camera app
 * through the FileProvider. It then waits for the capture result. The pending path survives
 * recreation through the saved state. On return, a duration check decides whether the file is
 * deleted or handed back.
 */
package com.dorvaza.helper96156business.video;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.io.File;

/**
 * Records the video of a service with the camera and hands its file path back as the "name"
 * extra; the calling screen uploads it. A recording shorter than the "minDuration" extra (ms) is
 * refused with the "textWithAnimation" text, which the screen also shows before recording.
 * Nothing is returned when no video was kept.
 */
public class VideoUpServerActivity extends BaseActivity {

    private static final int RECORD_VIDEO = 1;

    private TextView tipTv;
    private Button recordBtn;
    /**
     * Read once from the intent. It is 0 when absent, and then every recording passes the length
     * check, even an unreadable one.
     */
    private int minDuration;
    private String textWithAnimation;
    /**
     * The file the camera was asked to write into. record() sets it, or it is restored from saved
     * state; it is null before either happens.
     */
    private File videoFile;

    @Override
    protected int getContentView() {
        return R.layout.act_video_up_server;
    }

    @Override
    protected void getData() {
        minDuration = getIntent().getIntExtra("minDuration", 0);
        textWithAnimation = getIntent().getStringExtra("textWithAnimation");
    }

    @Override
    protected void initView() {
        tipTv = findViewById(R.id.tv_tip);
        recordBtn = findViewById(R.id.btn_record);
    }

    @Override
    protected void initListener() {
        recordBtn.setOnClickListener(v -> record());
    }

    @Override
    protected void setValue() {
        setTiTle("录制视频");
        if (!TextUtils.isEmpty(textWithAnimation)) {
            tipTv.setText(textWithAnimation);
        } else {
            tipTv.setVisibility(View.GONE);
        }
    }

    private void record() {
        // Each tap replaces videoFile with a new timestamp-named file, so only the latest one is
        // checked when the result arrives.
        videoFile = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, "" + TimeUtil.getTimesTamp(), ".mp4");
        Uri uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, videoFile);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes through the content URI, so this intent must grant it write
        // access.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, RECORD_VIDEO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (videoFile != null) {
            // If the activity is recreated while the camera runs, this lets onActivityResult still
            // find the file to check.
            outState.putString("videoFile", videoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("videoFile");
        if (path != null) {
            videoFile = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns nothing and keeps this screen open for another try. The file
        // must also exist on disk.
        if (requestCode != RECORD_VIDEO || resultCode != RESULT_OK || videoFile == null || !videoFile.exists()) {
            return;
        }
        // An unreadable file measures 0 ms, so with a positive minimum it is deleted like a short
        // one. With minDuration 15000, a 9000 ms clip is deleted and the tip is shown.
        if (duration(videoFile) < minDuration) {
            videoFile.delete();
            Tips.instance.tipShort(TextUtils.isEmpty(textWithAnimation) ? "录制时长不足" : textWithAnimation);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("name", videoFile.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The length of the recording in ms, 0 when it can't be read.
     */
    private long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Any RuntimeException maps to 0, whether from an unreadable source or from parseLong
            // on non-numeric metadata.
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Runs on every path so the retriever is always freed. Any exception from release
                // is swallowed so it cannot replace the duration already being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
