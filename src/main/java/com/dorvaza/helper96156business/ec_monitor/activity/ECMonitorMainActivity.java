/*
 * Serves as the hub of service process management: fixed buttons open the in-service,
 * archive-building, process-query, back-tracking and patrol screens, and a list below them shows
 * the first-level service types the server returns. onCreate starts the type request. Its success
 * callback fills the adapter that initView creates, so initView must have run before a response
 * arrives. Tapping a type stores its id in ConstantUtil.serviceFirst, posts the bean as a sticky
 * EventBus event, then opens one of four next screens chosen by the type id.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.FuwuGuohengListActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.ServiceTypeAdapter;
import com.dorvaza.helper96156business.ec_monitor.back_tracking.BackTrackingServiceTypeActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.ec_monitor.bean.postbean.BaseEventBean;
import com.dorvaza.helper96156business.ec_monitor.patrol.PatrolMainActivity;
import com.dorvaza.helper96156business.ec_monitor.xstf.XunShiTanFangSecondTypeActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DialogUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 服务过程管理：服务中、电子建档、服务过程查询、服务补录、机构巡查的入口，
 * 以及商户开通的一级服务类型，选中的类型记为 ConstantUtil.serviceFirst
 */
public class ECMonitorMainActivity extends BaseActivity {
    /**
     * Vertical list of first-level types, bound to adapter once in initView.
     */
    private RecyclerView rv;
    /**
     * Starts empty and is filled only from getFirstTypes. initListener sets its click listener, so
     * initListener relies on initView having already assigned it.
     */
    private ServiceTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading happens here rather than in the empty getData. It runs after super.onCreate,
        // once for each creation of the activity.
        getFirstTypes();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_ec_monitor_main;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceTypeAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // Each of these buttons opens its screen with no extras.
        findViewById(R.id.btn_in_service).setOnClickListener(v -> launchActivity(InTheServiceActivity.class));
        findViewById(R.id.btn_book_building).setOnClickListener(v -> launchActivity(ECBookBuildingActivity.class));
        findViewById(R.id.btn_process_query).setOnClickListener(v -> launchActivity(ServiceProcessQueryActivity.class));
        // 服务补录先选补录原因（DialogUtil.showRadioDialog 记入 BACK_TRACKING_CAUSER，补录时作 causeRecording 上传）
        findViewById(R.id.btn_back_tracking).setOnClickListener(v -> DialogUtil.showRadioDialog(this, new DialogCallback() {
            // Runs only when the reason dialog is confirmed; cancelling leaves the user on this
            // screen.
            @Override
            public void onOk() {
                launchActivity(BackTrackingServiceTypeActivity.class);
            }

            @Override
            public void onCancel() {
            }
        }));
        findViewById(R.id.btn_patrol).setOnClickListener(v -> launchActivity(PatrolMainActivity.class));
        // data is the adapter's list and position is the tapped row. The global id and the sticky
        // event are set before launching, so the next screen can read them as soon as it is
        // created.
        adapter.setOnItemClickListener((data, position) -> {
            NewServiceTypeBean.ListBean bean = data.get(position);
            // 全局记录一级服务类型
            ConstantUtil.serviceFirst = bean.getTypeId();
            // The event is sticky, so a subscriber that registers after this post still receives
            // the most recent BaseEventBean.
            EventBus.getDefault().postSticky(new BaseEventBean(bean));
            // 按一级类型进入下一级，与 qiandao.ServiceTypeActivity 的分支相同
            String typeId = bean.getTypeId();
            // Each check is written as constant.equals(typeId), so a null typeId matches no branch
            // and falls through to the list screen. For example, a type whose id equals
            // SERVICE_TYPE_SJ goes to ServiceTypeSecondActivity with both its id and its name.
            if (GlobalData.SERVICE_TYPE_YLJGFX.equals(typeId) || GlobalData.SERVICE_TYPE_YZYY.equals(typeId)
                    || GlobalData.SERVICE_TYPE_SJ.equals(typeId) || GlobalData.SERVICE_TYPE_SNKFGA.equals(typeId)) {
                launchActivity(ServiceTypeSecondActivity.class, new Pair<>(GlobalData.SERVICE_TYPE, typeId),
                        new Pair<>(GlobalData.SERVICE_TYPE_NAME, bean.getTypeName()));
            } else if (GlobalData.SERVICE_TYPE_SNZH.equals(typeId)) {
                // This screen, like the next one, receives only the type id and not its name.
                launchActivity(ShinengTypeSecondActivity.class, new Pair<>(GlobalData.SERVICE_TYPE, typeId));
            } else if (GlobalData.SERVICE_TYPE_XSTF.equals(typeId)) {
                launchActivity(XunShiTanFangSecondTypeActivity.class, new Pair<>(GlobalData.SERVICE_TYPE, typeId));
            } else {
                // Every other type opens the process list directly with the area dialog flag set
                // to true. The type name is passed both as SERVICE_TYPE_NAME and as the page
                // title.
                launchActivity(FuwuGuohengListActivity.class, new Pair<>("isShowAreaDialog", true),
                        new Pair<>(GlobalData.SERVICE_TYPE, typeId),
                        new Pair<>(GlobalData.SERVICE_TYPE_NAME, bean.getTypeName()),
                        new Pair<>(GlobalData.PAGE_TITLE, bean.getTypeName()));
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("服务过程管理");
    }

    // 获取一级服务类型
    private void getFirstTypes() {
        HashMap<String, String> parameter = new HashMap<>();
        // The key string stays servceId and its value is ConstantUtil.tel; changing the key
        // changes what the server receives.
        parameter.put("servceId", ConstantUtil.tel);
        HttpTools.post(this, HttpUrls.SERVICETYPE_FIRST_LEVEL_URL, parameter, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseText, String msg, int code) {
                // An empty body leaves the list as it is and shows no message.
                if (!TextUtils.isEmpty(responseText)) {
                    // Gson maps the JSON onto NewServiceTypeBean, and whatever list it holds, null
                    // included, is passed on to addData.
                    NewServiceTypeBean bean = new Gson().fromJson(responseText, NewServiceTypeBean.class);
                    // The adapter change is posted to the UI thread, so it is correct whichever
                    // thread delivers this callback.
                    runOnUiThread(() -> adapter.addData(bean.getList()));
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The server's msg is appended after the comma. The list stays as it was and
                // nothing here retries the request.
                showShortToast("获取类型失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取类型失败,请检查您的网络");
            }
        });
    }
}
