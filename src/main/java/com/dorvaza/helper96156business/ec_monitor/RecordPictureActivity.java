/*
 * Shows service pictures from the "pic" extra in a three-column RecyclerView, or a no-picture hint
 * when that extra is missing or empty. Pipes are turned into semicolons so that both act as
 * separators. For service type "0011" the first entry is skipped; for every other type, all
 * entries are listed.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.adapter.RecordPictureAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe:图片显示页面
 */

public class RecordPictureActivity extends Activity {
    private LinearLayout backLL;
    private TextView titleTV;
    private RecyclerView rv;
    private RecordPictureAdapter adapter;
    private TextView tv;
    private String serviceType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_picture);
        serviceType = getIntent().getStringExtra("serviceType");
        backLL = findViewById(R.id.ll_back);
        titleTV = findViewById(R.id.tv_title);
        tv = findViewById(R.id.tv);//无图片显示提示
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecordPictureAdapter(this);
        adapter.setFlag(0);
        rv.setAdapter(adapter);

        titleTV.setText("服务图片");
        backLL.setOnClickListener(v -> finish());
        if (!TextUtils.isEmpty(getIntent().getStringExtra("pic"))) {

            // Both separators split the same way, so "v|a.jpg;b.jpg" yields three entries.
            String pic = getIntent().getStringExtra("pic").replace("|", ";");
            String[] picArr = pic.split(";");
            List<String> list = new ArrayList<>();
            if (picArr.length > 0) {

                // Index 0 is skipped only for this type, so "x;a;b" lists a and b, while other
                // types would list all three.
                if (serviceType.equals("0011")) {
                    for (int i = 1; i < picArr.length; i++) {
                        list.add(picArr[i]);
                        adapter.addDatas(list);
                    }
                } else {
                    for (int i = 0; i < picArr.length; i++) {
                        list.add(picArr[i]);
                        adapter.addDatas(list);
                    }
                }
            }
        } else {
            // Reached when the pic extra is missing or empty: the grid is hidden and the hint text
            // is shown instead.
            tv.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        }
    }
}
