/*
 * Opens the service-process hub directly under Robolectric after setting ConstantUtil.tel, the
 * phone number whose first-level types the hub loads. It checks the title, the types shown and the
 * kept pick for a known number, and only a toast for an unknown one. serviceFirst is reset after
 * each test because tapping a type sets it.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.testing.Screens;
import com.dorvaza.helper96156business.testing.ServerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The service-process hub as the home screen's slot 6 opens it: the provider's first-level service types. */
@RunWith(RobolectricTestRunner.class)
public class ECMonitorMainActivityTest extends ServerTest {

    @After
    public void clearPick() {
        ConstantUtil.serviceFirst = "";
    }

    private static ECMonitorMainActivity open(String tel) {
        // Set before the activity is built, because setup runs the load that uses this number.
        ConstantUtil.tel = tel;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECMonitorMainActivity.class);
        return Robolectric.buildActivity(ECMonitorMainActivity.class, intent).setup().get();
    }

    @Test
    public void theProvidersFirstLevelTypesShowAndAPickIsKept() {
        ECMonitorMainActivity hub = open("13800000000");
        RecyclerView rv = hub.findViewById(R.id.rv);
        // This number yields six first-level types, so the list is polled until all have arrived.
        waitUntil(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("服务过程管理", Screens.text(hub, R.id.tv_base_title));
        assertEquals("巡视探访", ((TextView) Screens.item(rv, 1).findViewById(R.id.tv_type)).getText().toString());

        Screens.item(rv, 1).performClick();
        // Tapping row 1, 巡视探访, keeps 3 as the picked first-level type.
        assertEquals("3", ConstantUtil.serviceFirst);
    }

    @Test
    public void anUnknownPhoneIsTold() {
        open("13900000000");
        waitUntil(() -> "获取类型失败,该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
