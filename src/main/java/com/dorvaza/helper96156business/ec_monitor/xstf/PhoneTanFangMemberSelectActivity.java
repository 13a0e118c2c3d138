package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.content.Intent;
import android.os.Bundle;

import com.dorvaza.helper96156business.base.ActivityManager;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.activity.UnAblityServerSecActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;

/**
 * The first step of a phone visit: the service-person list of PhoneTanFangMemberSelectListActivity,
 * whose tapped person is handed on as TANFANG_MEMBER, with the area and service type this screen was
 * started with: to the elder list of UnAblityServerSecActivity for a third-level type or the SN type
 * (a new service or assessment), otherwise to the street and community pick. The screens after it
 * close it (instance, or by name through ActivityManager) once a visit is done.
 */
public class PhoneTanFangMemberSelectActivity extends PhoneTanFangMemberSelectListActivity {
    public static PhoneTanFangMemberSelectActivity instance = null;
    private String countyId, serviceTypeId, serviceTypeName;
    private boolean isThird;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the screens after it can close this one by instance
        // or through ActivityManager.
        instance = this;
        ActivityManager.getInstance().addActivity(this);
        // The extras are read before super.onCreate, so they are set before any base-class setup
        // runs.
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        isThird = getIntent().getBooleanExtra("isThird", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onMemberSelected(ServicePersonBean.ListBean member) {
        // A third-level type or the SN type goes to the elder list. Any other type goes to the
        // street pick.
        boolean newService = isThird || GlobalData.SERVICE_TYPE_SN.equals(serviceTypeId);
        Intent intent = new Intent(this, newService ? UnAblityServerSecActivity.class : PhoneTanFangStreetSelectActivity.class);
        intent.putExtra(GlobalData.COUNTYID, countyId);
        intent.putExtra(GlobalData.SERVICE_TYPE, serviceTypeId);
        intent.putExtra(GlobalData.SERVICE_TYPE_NAME, serviceTypeName);
        // isThird is passed on, so later screens branch the same way.
        intent.putExtra("isThird", isThird);
        intent.putExtra(GlobalData.TANFANG_MEMBER, member);
        startActivity(intent);
    }
}
