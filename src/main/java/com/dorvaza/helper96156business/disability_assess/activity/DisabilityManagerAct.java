/*
 * Runs the disability assessment menu: four buttons open other screens, and the start button leads
 * the user through three chained region pickers. The start button sets flag to 1 and calls
 * getCounty with parent id "1". getCounty posts that id, stores the parsed reply in cityList and
 * sends message 1 to handler, which shows cityList in a selection dialog. Each pick stores its id,
 * moves flag to the next level and fetches that pick's children, so the pickers go province, city,
 * then district. The district pick opens AssessingListAct with that district's id and name, and
 * onResume clears flag and the ids so a return starts from the top again.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 失能评估管理页面
 */
public class DisabilityManagerAct extends BaseActivity implements View.OnClickListener{

    private Button assessPersonManagerBtn;
    private Button assessObjectManagerBtn;

    private Button startAssessBtn;
    private Button assessProcessManagerBtn;
    private Button assessResultBtn;

    private String provinceId;
    private String cityId;
    private String districtId;

    /**
     * The region level shown in the current dialog; getCounty empties it first, and each
     * successful reply replaces the whole list.
     */
    private List<CountryBean> cityList = new ArrayList<>();

    /**
     * Which level the next dialog pick fills: 1 province, 2 city, 3 district.
     */
    private int flag = 1;

    @Override
    protected int getContentView() {
        return R.layout.act_disability_manager;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        assessPersonManagerBtn = (Button)findViewById(R.id.btn_assess_person_manager);
        assessObjectManagerBtn = (Button)findViewById(R.id.btn_assess_object_manager);

        startAssessBtn = (Button)findViewById(R.id.btn_start_assess);
        assessProcessManagerBtn = (Button)findViewById(R.id.btn_assess_process_manager);
        assessResultBtn = (Button)findViewById(R.id.btn_assess_result);
    }

    @Override
    protected void initListener() {
        assessPersonManagerBtn.setOnClickListener(new ClickProxy(this));
        assessObjectManagerBtn.setOnClickListener(new ClickProxy(this));

        startAssessBtn.setOnClickListener(new ClickProxy(this));
        assessProcessManagerBtn.setOnClickListener(new ClickProxy(this));
        assessResultBtn.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("失能评估管理");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A walk that ended by opening AssessingListAct leaves flag at 3, so it is reset here when
        // the screen comes back.
        flag = 1;
        provinceId = "";
        cityId = "";
        districtId = "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_assess_person_manager:
                launchActivity(AssessPersonManagerAct.class);
                break;
            case R.id.btn_assess_object_manager:
                // Opens the object list with the extra "type" set to "2".
                launchActivity(AssessObjectListAct.class, new Pair("type", "2"));
                break;
            case R.id.btn_start_assess:
                // Resetting before the fetch makes the first pick count as a province, even if an
                // earlier walk stopped at level 2 or 3 after a failed request.
                flag = 1;
                getCounty("1");
                break;
            case R.id.btn_assess_process_manager:
                launchActivity(AssessRecordAct.class);
                break;
        }
    }

    /**
     * Empties cityList, posts parentId and parses the reply as a JSON array of CountryBean. On
     * failure it only shows a toast and leaves flag unchanged, so the next start tap begins the
     * walk again.
     */
    private void getCounty(String parentId){
        cityList.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("parentId", parentId);
        HttpTools.post(this,
                HttpUrls.COUNTRY_INFO_URL,
                params,
                true,
                new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String data, String msg, int httpCd) {
                        Gson gson = new Gson();
                        cityList = gson.fromJson(data,
                                new TypeToken<List<CountryBean>>(){}.getType());
                        // The dialog is not shown here: the message hands it to handler, which
                        // runs it on the thread that created the handler.
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFailed(int httpCd, String errMsg) {
                        Tips.instance.tipShort("获取失败," + errMsg);
                    }

                    @Override
                    public void onConnectFailed() {
                        Tips.instance.tipShort("获取失败,请检查您的网络");
                    }
                });
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is ever sent, once per successful region fetch.
            if(msg.what == 1){
                DialogUtil.showSelectCountryDialog(DisabilityManagerAct.this, "请选择", (ArrayList)cityList,
                        new SelectDialogCallback() {
                            @Override
                            public void onSelect(String name, String id) {
                                // For example, the first pick stores provinceId, sets flag to 2
                                // and fetches that province's children. The second pick stores
                                // cityId, sets flag to 3 and fetches again. The third pick stores
                                // districtId and launches the list.
                                if(flag == 1){
                                    provinceId = id;
                                    cityId = "";
                                    districtId = "";
                                    flag = 2;
                                    getCounty(provinceId);
                                }else if(flag == 2){
                                    cityId = id;
                                    districtId = "";
                                    flag = 3;
                                    getCounty(cityId);
                                }else if(flag == 3){
                                    districtId = id;
                                    launchActivity(AssessingListAct.class,
                                            new Pair("county_id", districtId),
                                            new Pair("county_name", name));
                                }
                                // Closes the current dialog after every pick; the next level's
                                // dialog appears later, once its reply reaches handler.
                                DialogUtil.dismissDialog();
                            }
                        });
            }
        }
    };
}
