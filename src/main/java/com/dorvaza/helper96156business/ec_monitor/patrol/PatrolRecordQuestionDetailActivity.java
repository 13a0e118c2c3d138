/*
 * Shows the problems noted on one patrol record: the text goes into a label and the problem photos
 * fill a three-column grid. The record arrives as the serialized "bean" extra. setValue adds the
 * photo list to the adapter built in initView, so initView must have run first.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.PatrolQuestionPhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.PatrolRecordBean;

import java.util.ArrayList;
import java.util.List;

//存在问题整改
public class PatrolRecordQuestionDetailActivity extends BaseActivity{
    private TextView contentTv;
    private RecyclerView rv;
    private PatrolQuestionPhotoAdapter adapter;
    private PatrolRecordBean.ListBean bean;

    @Override
    protected void getData() {
        bean = (PatrolRecordBean.ListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        contentTv = findViewById(R.id.tv_content);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PatrolQuestionPhotoAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void setValue() {
        setTiTle("存在问题");
        contentTv.setText(bean.getExistingProblems());
        // A null or empty picture field leaves the grid empty.
        if (!TextUtils.isEmpty(bean.getProblemPicture())){
            List<String> list = new ArrayList<>();
            // The picture field is split on "|" and the loop starts at index 1, so the first piece
            // is always dropped: "|p1|p2" splits into "", "p1", "p2" and adds p1 and p2, while a
            // value with no "|" adds nothing. The string is split anew on each pass with the same
            // result.
            for (int i = 1; i < bean.getProblemPicture().split("\\|").length; i++) {
                list.add(bean.getProblemPicture().split("\\|")[i]);
            }
            adapter.addData(list);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_patrol_update;
    }
}
