/*
 * Shows a screen where a service provider first picks a service type and is then offered one
 * matching record-creation button. On creation it sends three POST requests keyed by
 * ConstantUtil.tel. Two of them return flags that show or hide the visit and age-friendly retrofit
 * buttons, and the third fetches the first-level service types. The parsed type list reaches the
 * main thread through handler message 1, which opens a selection dialog. The chosen bean is kept
 * in beanPost, so the click handler depends on a selection having been made before it reads
 * beanPost.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback1;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ECBookBuildingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_jd;
    private Button serviceObjectBtn, visitObjectBtn, oldObjectBtn, bedObjectBtn, bedObjectFamBtn, servicePersonBtn, volunteerBtn, serviceObjectDependentBtn,
    btn_service_sn,btn_service_yz,btn_service_ylzc,btn_service_lgb;
    /**
     * Rebuilt on every fetch so that index i holds the type name of list entry i.
     */
    private String[] tempData;
    /**
     * Replaced wholesale by each successful fetch; the selection dialog reads whatever list holds
     * when message 1 arrives.
     */
    private List<NewServiceTypeBean.ListBean> list = new ArrayList<>();
    /**
     * Set only from the dialog callback; every click branch except the dependent-relation button
     * reads its id and name.
     */
    private NewServiceTypeBean.ListBean beanPost;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. This
     * lets the type fetch defer dialog creation to that thread by sending message 1 instead of
     * opening the dialog inside the HTTP callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogUtil.showSelectTypeDialog1(ECBookBuildingActivity.this, "请选择服务类型", list, new SelectDialogCallback1() {
                    @Override
                    public void onSelect(String typeInfo, String other, NewServiceTypeBean.ListBean listBean) {
                        // The selection is stored both locally for later clicks and in the shared
                        // ConstantUtil.serviceFirst, so other screens can see the chosen
                        // first-level type.
                        beanPost = listBean;
                        ConstantUtil.serviceFirst = beanPost.getTypeId();

                        // The chain maps the chosen type name to a button label inside ll_jd; any
                        // type not listed keeps this default label. For example, choosing "巡视探访"
                        // makes visibleControl keep only the button whose text is "探访对象建档".
                        String jiandangName = "服务对象建档";

                        if(typeInfo.equals("巡视探访")){
                            jiandangName = "探访对象建档";
                        }else if(typeInfo.equals("适老化改造")){
                            jiandangName = "适老化对象建档";
                        }else if(typeInfo.equals("家庭养老床位")){
                            jiandangName = "家庭养老床位对象建档";
                        }else if(typeInfo.equals("失能评估")){
                            jiandangName = "失能评估对象建档";
                        }else if(typeInfo.equals("失能护理补贴服务")){
                            jiandangName = "失能服务对象建档";
                        }else if(typeInfo.equals("志愿者服务")){
                            jiandangName = "志愿者建档";
                        }else if(typeInfo.equals("失能人员家属培训")){
                            jiandangName = "服务对象家属建档";
                        }else if(typeInfo.equals("驿站扶持")){
                            jiandangName = "驿站扶持服务对象建档";
                        }else if(typeInfo.equals("老干部补贴")){
                            jiandangName = "老干部补贴对象建档";
                        }else if(typeInfo.equals("养老助餐点")){
                            jiandangName = "养老助餐点服务对象建档";
                        };
                        // Echoes the chosen type in the right title, which also reopens the dialog
                        // through setValue's listener.
                        getRightTitleTv().setText(typeInfo);
                        visibleControl(jiandangName);
                        // Forced visible after visibleControl has run, so this button stays shown
                        // even if it sits in ll_jd with text that differs from the matched label.
                        servicePersonBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };

    /**
     * Shows exactly the children of ll_jd whose text equals the label and hides the rest, so a
     * label matching no button leaves the container empty. Every child is cast to Button, so the
     * layout must hold only Buttons here.
     */
    private void visibleControl(String type) {
        ll_jd.setVisibility(View.VISIBLE);
        // This loop overrides any earlier visibility on these children, including what the visit
        // and age-friendly flag requests set, when those buttons live in ll_jd.
        for(int i=0;i<ll_jd.getChildCount();i++){
            Button button = (Button) ll_jd.getChildAt(i);
            if(button.getText().equals(type)){
                button.setVisibility(View.VISIBLE);
            }else{
                button.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_ec_book_building;
    }

    @Override
    protected void getData() {
    }

    /**
     * The three requests are sent one after another without waiting, so their responses can arrive
     * in any order. The type dialog may therefore open before or after the visit and age-friendly
     * flags are applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIsVisit();
        getIsOld();
        getFirstTypes();
    }


    @Override
    protected void initView() {
        ll_jd = (LinearLayout) findViewById(R.id.ll_jd);
        serviceObjectBtn = (Button) findViewById(R.id.btn_service_object);
        visitObjectBtn = (Button) findViewById(R.id.btn_visit_object);
        oldObjectBtn = (Button) findViewById(R.id.btn_old_object);
        bedObjectBtn = (Button) findViewById(R.id.btn_bed_object);
        bedObjectFamBtn = (Button) findViewById(R.id.btn_bed_fam);
        servicePersonBtn = (Button) findViewById(R.id.btn_service_person);
        volunteerBtn = (Button) findViewById(R.id.btn_volunteer);
        serviceObjectDependentBtn = (Button) findViewById(R.id.btn_service_object_dependent);
        btn_service_sn = (Button) findViewById(R.id.btn_service_sn);
        btn_service_yz = (Button) findViewById(R.id.btn_service_yz);
        btn_service_ylzc = (Button) findViewById(R.id.btn_service_ylzc);
        btn_service_lgb = (Button) findViewById(R.id.btn_service_lgb);
    }

    @Override
    protected void initListener() {
        // Each button gets its own ClickProxy around this activity, so all clicks end up in
        // onClick below.
        serviceObjectBtn.setOnClickListener(new ClickProxy(this));
        bedObjectFamBtn.setOnClickListener(new ClickProxy(this));
        visitObjectBtn.setOnClickListener(new ClickProxy(this));
        oldObjectBtn.setOnClickListener(new ClickProxy(this));
        bedObjectBtn.setOnClickListener(new ClickProxy(this));
        servicePersonBtn.setOnClickListener(new ClickProxy(this));
        volunteerBtn.setOnClickListener(new ClickProxy(this));
        serviceObjectDependentBtn.setOnClickListener(new ClickProxy(this));
        btn_service_sn.setOnClickListener(new ClickProxy(this));
        btn_service_yz.setOnClickListener(new ClickProxy(this));
        btn_service_ylzc.setOnClickListener(new ClickProxy(this));
        btn_service_lgb.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("电子建档");
        // Tapping the right title refetches the types instead of reusing list, so each reopening
        // of the dialog reflects the server's current answer.
        setRightTitle("服务类型选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFirstTypes();
            }
        });
    }

    /**
     * Posts ConstantUtil.tel under "servceId", parses a NewServiceTypeBean from the reply and
     * triggers the dialog. It is called from onCreate and from the right-title click.
     */
    private void getFirstTypes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("servceId", ConstantUtil.tel);
        HttpTools.post(this, HttpUrls.SERVICETYPE_FIRST_LEVEL_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // Replies that are empty or five characters or shorter are dropped silently, with
                // no dialog and no toast. For example, "{}" has length 2 and is ignored.
                if (!TextUtils.isEmpty(result) && result.length() > 5) {
                    Gson gson = new Gson();
                    NewServiceTypeBean newServiceTypeBean = gson.fromJson(result, NewServiceTypeBean.class);
                    // An empty parsed list still sends message 1, so the dialog opens with no
                    // choices.
                    list = newServiceTypeBean.getList();
                    tempData = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        tempData[i] = list.get(i).getTypeName();
                    }
                    // Sent only after list and tempData are both rebuilt, so the handler sees a
                    // complete list.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showShortToast("获取类型失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取类型失败,请检查您的网络");
            }
        });
    }

    //获取是否开启探访对象建档
    private void getIsVisit() {
        // Uses the same "servceId" key as the other two requests.
        HashMap<String, String> params = new HashMap<>();
        params.put("servceId", ConstantUtil.tel);
        HttpTools.post(this, HttpUrls.IS_VISIT_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // The visibility change is wrapped in runOnUiThread so it happens on the UI
                // thread. Only the exact string "true" shows the button; any other reply, such as
                // "True" or "1", hides it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.equals("true")) {
                            visitObjectBtn.setVisibility(View.VISIBLE);
                        } else {
                            visitObjectBtn.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed or unreachable request leaves the button in whatever visibility the
                // layout or an earlier reply gave it.
                showShortToast("获取是否开启探访对象建档失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取是否开启探访对象建档失败,请检查您的网络");
            }
        });
    }

    //获取是否开启适老化服务对象建档
    private void getIsOld() {
        HashMap<String, String> params = new HashMap<>();
        params.put("servceId", ConstantUtil.tel);
        // Mirrors getIsVisit but drives oldObjectBtn from IS_OLD_URL.
        HttpTools.post(this, HttpUrls.IS_OLD_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.equals("true")) {
                            oldObjectBtn.setVisibility(View.VISIBLE);
                        } else {
                            oldObjectBtn.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // As with the visit flag, a failure only shows a toast and does not change
                // oldObjectBtn.
                showShortToast("获取是否开启适老化服务失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取是否开启适老化服务失败,请检查您的网络");
            }
        });
    }


    /**
     * Dispatches on view id. Most branches open ObjectBookBuildingActivity with a fixed
     * "jiandang_type" code plus the selected type's id and name. The codes per button are "1",
     * "05", "01", "04", "06", "07", "005" and "08", and they are passed through exactly as
     * written.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_service_object:
                launchActivity(ObjectBookBuildingActivity.class, new Pair<>("jiandang_type", "1"),
                        new Pair<>("type_id", beanPost.getTypeId()), new Pair<>("type_name", beanPost.getTypeName()));
                break;
            case R.id.btn_bed_fam:
                launchActivity(ObjectBookBuildingActivity.class, new Pair<>("jiandang_type", "05"),
                        new Pair<>("type_id", beanPost.getTypeId()), new Pair<>("type_name", beanPost.getTypeName()));
                break;
            case R.id.btn_service_object_dependent:
                // This is the only branch that passes no extras, so it works even before a type is
                // chosen.
                launchActivity(RelationBookBuildingListActivity.class);
                break;
            case R.id.btn_service_person:
                // Passes the selected type id under the key "type", unlike the volunteer branch,
                // which puts the fixed "2" there and the type id under "type_id".
                launchActivity(PersonBookBuildingListActivity.class, new Pair<>("type", beanPost.getTypeId()), new Pair<>("type_name", beanPost.getTypeName()));
                break;
            case R.id.btn_volunteer:
                launchActivity(PersonBookBuildingListActivity.class, new Pair<>("type", "2"),
                        new Pair<>("type_id", beanPost.getTypeId()), new Pair<>("type_name", beanPost.getTypeName()));
                break;
            case R.id.btn_visit_object:
                // The visit screen receives only the type id and name, with no "jiandang_type"
                // code.
                launchActivity(VisitObjectBookBuildingActivity.class, new Pair<>("type_id", beanPost.getTypeId()),
                        new Pair<>("type_name", beanPost.getTypeName()));
                break;
            case R.id.btn_old_object:
                launchActivity(ObjectBookBuildingActivity.class, new Pair<>("jiandang_type", "01"),
                        new Pair<>("type_id", beanPost.getTypeId()), new Pair<>("type_name", beanPost.getTypeName()));
                break;
            case R.id.btn_bed_object:
                launchActivity(ObjectBookBuildingActivity.class, new Pair<>("jiandang_type", "04"),
                        new Pair<>("type_id", beanPost.getTypeId()), new Pair<>("type_name", beanPost.getTypeName()));
                break;
            case R.id.btn_service_sn:
                launchActivity(ObjectBookBuildingActivity.class, new Pair<>("jiandang_type", "06"),
                        new Pair<>("type_id", beanPost.getTypeId()), new Pair<>("type_name", beanPost.getTypeName()));
                break;
            case R.id.btn_service_yz:
                launchActivity(ObjectBookBuildingActivity.class, new Pair<>("jiandang_type", "07"),
                        new Pair<>("type_id", beanPost.getTypeId()), new Pair<>("type_name", beanPost.getTypeName()));
                break;
            case R.id.btn_service_ylzc:
                // This code is the three-character "005", which differs from the "05" sent for
                // btn_bed_fam. The receiver gets the literal string, so the two must not be
                // merged.
                launchActivity(ObjectBookBuildingActivity.class, new Pair<>("jiandang_type", "005"),
                        new Pair<>("type_id", beanPost.getTypeId()), new Pair<>("type_name", beanPost.getTypeName()));
                break;
            case R.id.btn_service_lgb:
                launchActivity(ObjectBookBuildingActivity.class, new Pair<>("jiandang_type", "08"),
                        new Pair<>("type_id", beanPost.getTypeId()), new Pair<>("type_name", beanPost.getTypeName()));
                break;

        }
    }

}
