/*
 * Shows a menu of three buttons, each opening a record list with a query type extra. Two of them
 * open ServiceRecordListActivity for object and person queries. The third opens RecordListActivity
 * for the all-records query.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.util.Pair;
import android.widget.Button;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.RecordListActivity;
import com.dorvaza.helper96156business.ec_monitor.ServiceRecordListActivity;

public class ServiceProcessQueryActivity extends BaseActivity {

    private Button objectBtn;//服务过程对象查询
    private Button personBtn;//服务过程人员查询
    private Button detailBtn;//服务过程明细查询

    @Override
    protected int getContentView() {
        return R.layout.act_service_process_search;
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void initView() {
        objectBtn=(Button) findViewById(R.id.btn_object);
        personBtn=(Button) findViewById(R.id.bt_person);
        detailBtn=(Button) findViewById(R.id.btn_detail);
    }

    @Override
    protected void initListener() {
        objectBtn.setOnClickListener(view->{
            // The object and person buttons open the same list screen and differ only in the
            // QUERY_TYPE value they pass.
            launchActivity(ServiceRecordListActivity.class, new Pair<>(GlobalData.QUERY_TYPE,GlobalData.QUERY_TYPE_DUIXIANG));
        });

        personBtn.setOnClickListener(view->{
            launchActivity(ServiceRecordListActivity.class, new Pair<>(GlobalData.QUERY_TYPE,GlobalData.QUERY_TYPE_RENYUAN));
        });

        detailBtn.setOnClickListener(view->{
            // The detail button goes to a different list class and uses that class's own
            // QUERYTYPE_ALL constant as the value instead of a GlobalData one.
            launchActivity(RecordListActivity.class, new Pair<>(GlobalData.QUERY_TYPE,RecordListActivity.QUERYTYPE_ALL));
        });
    }

    @Override
    protected void setValue() {
        setTiTle("服务过程查询");
    }
}
