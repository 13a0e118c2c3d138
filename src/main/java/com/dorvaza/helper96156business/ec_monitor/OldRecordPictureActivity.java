/*
 * Shows renovation photos for a list of points in a RecyclerView. Three pipe-delimited intent
 * extras (point names, before images, after images) are split into lists and handed to
 * OldRecordPictureAdapter. initData must run before initView, because initView does the splitting.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.adapter.OldRecordPictureAdapter;

import java.util.ArrayList;
import java.util.List;

public class OldRecordPictureActivity extends Activity {

    /**
     * Raw pipe-delimited strings from the launching intent; any of them may be null or empty, in
     * which case the matching list stays empty and the adapter is not fed.
     */
    private String pointName, beforeImg, afterImg;
    private List<String> pointNames = new ArrayList<>(), beforeImgs = new ArrayList<>(), afterImgs = new ArrayList<>();

    private LinearLayout backLL;
    private TextView titleTV;
    private RecyclerView rv;
    private OldRecordPictureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_old_record_picture);
        initData();
        initView();
    }

    private void initData() {
        pointName = getIntent().getStringExtra("pointName");
        beforeImg = getIntent().getStringExtra("beforeImg");
        afterImg = getIntent().getStringExtra("afterImg");
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OldRecordPictureAdapter(this);
        rv.setAdapter(adapter);

        titleTV.setText("适老化点位图片");

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (!TextUtils.isEmpty(pointName)){
            // Every segment is kept, including the first: "A|B" gives [A, B].
            for (int i = 0; i < pointName.split("\\|").length; i++) {
                pointNames.add(pointName.split("\\|")[i]);
            }
            adapter.addPointName(pointNames);
        }

        // Logs the parsed point names and the two raw image strings.
        Log.e("fuck","点位:"+pointNames);
        Log.e("fuck","改造前:"+beforeImg);
        Log.e("fuck","改造后:"+afterImg);

        if (!TextUtils.isEmpty(beforeImg)){
            // Starts at index 1, so the first segment is dropped: "|u1|u2" splits to ["", "u1",
            // "u2"] and yields [u1, u2], while "u1|u2" yields only [u2].
            for (int i = 1; i < beforeImg.split("\\|").length; i++) {
                beforeImgs.add(beforeImg.split("\\|")[i]);
            }
            adapter.addBeforeImg(beforeImgs);
        }

        if (!TextUtils.isEmpty(afterImg)) {
            // Same index-1 rule as the before images.
            for (int i = 1; i < afterImg.split("\\|").length; i++) {
                afterImgs.add(afterImg.split("\\|")[i]);
            }
            adapter.addAfterImg(afterImgs);
        }

    }
}
