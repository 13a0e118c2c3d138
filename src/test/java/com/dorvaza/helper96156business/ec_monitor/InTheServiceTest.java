/*
 * Drives the hub's in-service button through Robolectric and checks the resulting list, its type
 * popup and the screen a row opens. The test first waits for six rows. It then waits for the
 * screen's private popup field to be set before tapping the right title, because the popup exists
 * only once it is built. Picking the third type entry should rename the title and cut the list to
 * two rows. The popup helper reads that private field by reflection, so renaming the field makes
 * the test fail with an AssertionError.
 */
package com.dorvaza.helper96156business.ec_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.InTheServiceActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 5, the visits under way: the in-service list from the hub shows the account's visits,
 * filtered by a first-level type from its popup, and a visit opens the end screen of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class InTheServiceTest extends ServiceVisitTest {

    @Test
    public void theVisitsUnderWayAreFilteredByTypeAndOpenTheirEndScreen() {
        ECMonitorMainActivity hub = start(new Intent(RuntimeEnvironment.getApplication(), ECMonitorMainActivity.class));
        hub.findViewById(R.id.btn_in_service).performClick();
        InTheServiceActivity screen = next(hub, InTheServiceActivity.class);
        RecyclerView rv = list(screen, 6);
        assertEquals(6, rv.getAdapter().getItemCount());
        // rowWith finds the row whose tv_type reads 基本养老, and the name is read from that same row,
        // so the check does not depend on row order.
        assertEquals("李建国", rowText(rv, rowWith(rv, R.id.tv_type, "基本养老"), R.id.tv_name));

        // The popup field stays null until the first-level types arrive; tapping the title before
        // that would leave popup(screen) returning null and the isShowing check failing.
        waitUntil(() -> popup(screen) != null);
        screen.getRightTitleTv().performClick();
        PopupWindow popup = popup(screen);
        assertTrue(popup.isShowing());
        RecyclerView types = popup.getContentView().findViewById(R.id.rv);
        // Index 2 is the third entry in the type list; its label is expected to become the right
        // title text.
        Screens.item(types, 2).performClick();
        assertEquals("能量快线", Screens.text(screen, R.id.tv_title_right));
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);

        // The 社能照护 row of the filtered list is tapped, and the started intent must carry service
        // type 0021 and the person whose id is a5.
        clickRow(list(screen, 2), rowWith(rv, R.id.tv_type, "社能照护"));
        Intent end = shadowOf(screen).getNextStartedActivity();
        assertEquals(EndSnBuTieServiceNewActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("0021", end.getStringExtra(GlobalData.SERVICE_TYPE));
        assertEquals("a5", ((PersonInfoBean) end.getSerializableExtra(GlobalData.PERSON_OBJ)).getId());
    }

    /** The type popup the screen builds once the first-level types have come. */
    private static PopupWindow popup(InTheServiceActivity screen) {
        try {
            // getDeclaredField looks only at fields declared on InTheServiceActivity itself, not
            // inherited ones, and setAccessible lets the private field be read.
            java.lang.reflect.Field field = InTheServiceActivity.class.getDeclaredField("popup");
            field.setAccessible(true);
            return (PopupWindow) field.get(screen);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field becomes an AssertionError, so the test fails instead
            // of going on with no popup.
            throw new AssertionError(e);
        }
    }
}
