/*
 * Lets the user pick one service object and then hands it to a record-creation screen. The type
 * id, type name and county id come from the launching intent. The picture button opens the object
 * list for a result, and the returned object's picture and name are shown. The next button asks
 * for confirmation in a tip dialog. On OK it opens either the meal record screen or the general
 * record screen, passing the county, type, type name and chosen object.
 */
package com.dorvaza.helper96156business.ec_monitor.back_tracking;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.util.DialogUtil;

/**
 * 选择服务对象
 */

public class ServiceBackTrackingSelectObjectActivity extends BaseActivity implements View.OnClickListener {

    private String countyId;
    private String serviceTypeId;
    private String serviceTypeName;
    private ImageView selectIv;
    private TextView nameTv;
    private TextView nextTv;
    /**
     * Used both when launching the list screen and when matching its result in onActivityResult.
     */
    public final int REQUEST_CODE_OBJECT = 1;

    /**
     * Stays null until the list screen returns an object, and next() refuses to continue while it
     * is null.
     */
    private ServiceObjectBean.ListBean objectBean;

    /**
     * Holds the most recently created instance of this screen, assigned in initView.
     */
    public static ServiceBackTrackingSelectObjectActivity instance = null;
    @Override
    protected void getData() {
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_service_back_tracking_select_objecct;
    }

    @Override
    protected void initView() {
        instance = this;
        selectIv = findViewById(R.id.iv_select);
        nameTv = findViewById(R.id.tv_name);
        nextTv = findViewById(R.id.tv_next);
    }

    @Override
    protected void initListener() {
        selectIv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
    }

    @Override
    protected void setValue() {
        // The type name must contain a hyphen, or indexing [1] throws; for example "A-B" gives the
        // title "B", and "A-B-C" also gives "B".
        String name = serviceTypeName.split("-")[1];
        setTiTle(name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data and the request code are checked, not resultCode, so any
        // returned intent carrying a "bean" extra is accepted.
        if (data!=null){
            if (requestCode==REQUEST_CODE_OBJECT){
                objectBean = (ServiceObjectBean.ListBean) data.getSerializableExtra("bean");
                // The object's picture field is a path that is appended to the image prefix before
                // Glide loads it into the same button that opened the list.
                Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2+objectBean.getPicture()).into(selectIv);
                nameTv.setText(objectBean.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_select:
                // Only the type id and type name are forwarded, because the list query needs no
                // county.
                launchActivity(ServiceBackTrackingSelectObjectListActivity.class,
                        REQUEST_CODE_OBJECT, new Pair<>(GlobalData.SERVICE_TYPE, serviceTypeId),
                        new Pair<>(GlobalData.SERVICE_TYPE_NAME, serviceTypeName));
                break;
            case R.id.tv_next:
                next();
                break;
        }
    }

    private void next() {
        if (objectBean==null){
            showShortToast("请先选择服务对象");
            return ;
        }
        DialogUtil.showTipDialog(this, getResources().getString(R.string.back_tracking_tip3), "确定", "",
                false, new DialogCallback() {
                    @Override
                    public void onOk() {
                        // Any type id containing "005" anywhere selects the meal record screen;
                        // for example, "01005" and "0050" both match, while a null or empty id
                        // falls through to the general screen.
                        if (!TextUtils.isEmpty(serviceTypeId) && serviceTypeId.indexOf("005") != -1) {
                            launchActivity(NewCreateMealServiceRecordActivity.class, new Pair<>(GlobalData.COUNTYID, countyId),
                                    new Pair<>(GlobalData.SERVICE_TYPE, serviceTypeId),
                                    new Pair<>(GlobalData.SERVICE_TYPE_NAME, serviceTypeName),
                                    new Pair<>("bean", objectBean));
                        } else {
                            launchActivity(NewCreateServiceRecordActivity.class, new Pair<>(GlobalData.COUNTYID, countyId),
                                    new Pair<>(GlobalData.SERVICE_TYPE, serviceTypeId),
                                    new Pair<>(GlobalData.SERVICE_TYPE_NAME, serviceTypeName),
                                    new Pair<>("bean", objectBean));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }
}
