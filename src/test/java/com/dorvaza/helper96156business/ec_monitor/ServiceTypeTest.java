/*
 * Walks the service-type screens from the hub ECMonitorMainActivity down to the screen each type
 * opens, checking the extras passed at every step. Picking a first-level type on the hub sets
 * ConstantUtil.serviceFirst and posts a sticky BaseEventBean whose data is the picked type; the
 * base class clears both before and after each test. The second and third levels use an area
 * dialog. Before a level opens, the test saves the latest dialog so that pickArea can tell the new
 * one apart. A row tapped before an area is picked starts nothing, even once an area is picked
 * afterwards.
 */
package com.dorvaza.helper96156business.ec_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceTypeSecondActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceTypeThridActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ShinengTypeSecondActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.VisitServerSecActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.ec_monitor.bean.postbean.BaseEventBean;
import com.dorvaza.helper96156business.ec_monitor.xstf.PhoneTanFangServingListActivity;
import com.dorvaza.helper96156business.ec_monitor.xstf.XunShiTanFangSecondTypeActivity;
import com.dorvaza.helper96156business.testing.Screens;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1, picking a service type: the hub routes a first-level type as the older type screen did
 * (with serviceFirst and the sticky event set), the second level asks for the project area first,
 * and the third level routes each type to its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTypeTest extends ServiceVisitTest {

    @Test
    public void hubSecondAndThirdLevelLeadToTheTypesScreens() {
        ECMonitorMainActivity hub = pickFirstType("养老机构服务");
        assertEquals("1", ConstantUtil.serviceFirst);
        // The sticky event carries the picked ListBean itself, so its typeId matches the
        // serviceFirst value of 1 set by the same tap.
        assertEquals("1", ((NewServiceTypeBean.ListBean) EventBus.getDefault().getStickyEvent(BaseEventBean.class).getData()).getTypeId());
        // This dialog is saved before the second level opens, so pickArea can tell the second
        // level's own area dialog from it.
        Dialog none = latestDialog();
        ServiceTypeSecondActivity second = next(hub, ServiceTypeSecondActivity.class);
        assertEquals("养老机构服务", Screens.text(second, R.id.tv_base_title));

        RecyclerView types = list(second, 3);
        pickArea(none);
        // Picking 朝阳区 shows the name in the right title, and the area id 110105 is what the third
        // level then receives.
        assertEquals("朝阳区", Screens.text(second, R.id.tv_title_right));
        clickRow(types, rowWith(types, R.id.tv_type, "驿站运营"));
        // Saved again before the third level opens, for the same reason as the first saved dialog.
        Dialog secondsArea = latestDialog();
        ServiceTypeThridActivity third = next(second, ServiceTypeThridActivity.class);
        assertEquals("养老机构服务-驿站运营", third.getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME));
        assertEquals("110105", third.getIntent().getStringExtra(GlobalData.AREA_ID));

        RecyclerView thirdTypes = list(third, 3);
        // On the third level the area dialog is opened by tapping the right title, then picked the
        // same way.
        third.getRightTitleTv().performClick();
        pickArea(secondsArea);
        clickRow(thirdTypes, rowWith(thirdTypes, R.id.tv_type, "基本养老"));
        Intent followUp = shadowOf(third).getNextStartedActivity();
        assertEquals(PhoneTanFangServingListActivity.class.getName(), followUp.getComponent().getClassName());
        // 基本养老 leads to the serving list with type 0031 and the isThird flag set, while 巡视探访 below
        // leads to VisitServerSecActivity instead.
        assertEquals("0031", followUp.getStringExtra(GlobalData.SERVICE_TYPE));
        assertTrue(followUp.getBooleanExtra("isThird", false));
        clickRow(thirdTypes, rowWith(thirdTypes, R.id.tv_type, "巡视探访"));
        assertEquals(VisitServerSecActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());

        // Back on the second level, 自助式餐台 goes straight to the service list with type 12 and only
        // the short type name as page title.
        clickRow(types, rowWith(types, R.id.tv_type, "自助式餐台"));
        Intent serviceList = shadowOf(second).getNextStartedActivity();
        assertEquals(FuwuGuohengListActivity.class.getName(), serviceList.getComponent().getClassName());
        assertEquals("12", serviceList.getStringExtra(GlobalData.SERVICE_TYPE));
        assertEquals("自助式餐台", serviceList.getStringExtra(GlobalData.PAGE_TITLE));
    }

    @Test
    public void aTypeTappedBeforeTheAreaIsPickedAsksForTheAreaAgain() {
        ServiceTypeSecondActivity second = next(pickFirstType("养老机构服务"), ServiceTypeSecondActivity.class);
        RecyclerView types = list(second, 3);
        // The second level opens its area dialog on its own; here it is dismissed without a pick.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog first = latestDialog();
        first.dismiss();

        // With no area picked, this tap must not start the service list.
        clickRow(types, rowWith(types, R.id.tv_type, "自助式餐台"));

        pickArea(first);
        // Picking the area afterwards does not replay the earlier tap, so nothing has started.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void theOtherFirstLevelTypesOpenTheirOwnScreens() {
        // The other first-level types do not pass through ServiceTypeSecondActivity; each opens
        // its own screen straight from the hub.
        assertEquals(ShinengTypeSecondActivity.class.getName(),
                shadowOf(pickFirstType("能量快线")).getNextStartedActivity().getComponent().getClassName());
        Intent visits = shadowOf(pickFirstType("巡视探访")).getNextStartedActivity();
        assertEquals(XunShiTanFangSecondTypeActivity.class.getName(), visits.getComponent().getClassName());
        // 巡视探访 sends service type 3, the same value the hub keeps in serviceFirst for it in
        // ECMonitorMainActivityTest.
        assertEquals("3", visits.getStringExtra(GlobalData.SERVICE_TYPE));

        Intent list = shadowOf(pickFirstType("老年餐桌")).getNextStartedActivity();
        assertEquals(FuwuGuohengListActivity.class.getName(), list.getComponent().getClassName());
        // 老年餐桌 opens the service list with the area dialog requested. serviceFirst holds 5, set by
        // this last pick after the earlier ones.
        assertTrue(list.getBooleanExtra("isShowAreaDialog", false));
        assertEquals("老年餐桌", list.getStringExtra(GlobalData.PAGE_TITLE));
        assertEquals("5", ConstantUtil.serviceFirst);
    }
}
