/*
 * Drives the phone-visit flow from a searched name that the visit-object list lacks. The tip
 * dialog's button opens TanFangDuiXiangJianDangActivity, which lists two objects in its grid and
 * offers an ID-card scan. The scan helper runs each card through IdCardResultActivity and answers
 * any tip dialog. Three scans cover the age tip, the already-filed tip and an accepted card, whose
 * result starts FuwuDuixiangIdcardDetailActivity with the card number, name and filing type as
 * extras. That form is filled through ElderFilingTest's helpers, and the same search on the
 * still-open object screen then finds one row; a second test checks that an unknown name on the
 * visitor list starts PersonBookBuildingListActivity.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.ElderFilingTest;
import com.dorvaza.helper96156business.ec_monitor.FuwuDuixiangIdcardDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.PersonBookBuildingListActivity;
import com.dorvaza.helper96156business.testing.Devices;
import com.dorvaza.helper96156business.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Job 2, visit-object filing: a name the visit objects lack leads to the filing screen, which lists
 * the visit objects and checks a scanned ID card (age, filed already, the card look-up) before it
 * hands the person to the filing form, whose object is then listed in the community it is filed in; a
 * visitor the list lacks leads to the person filing.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitObjectFilingTest extends VisitTest {

    /** Scans the ID card on the filing screen and answers the tip the check shows (null: none). */
    private static IdCardResultActivity scan(TanFangDuiXiangJianDangActivity filing, String name, String birth, String number, String tip) {
        // Tapping the card entry starts the result screen that the next line takes; the card data
        // is then set before the simulated scan reads it.
        click(filing, R.id.iv_idCard);
        IdCardResultActivity scan = next(filing, IdCardResultActivity.class);
        // The sex is the same for every card, so only the name, birth date and number vary between
        // scans.
        holdIdCard(name, "男", birth, number);
        Devices.scanCard(scan);
        // A null tip means the check is expected to pass with no dialog, as in the third scan of
        // the first test.
        if (tip != null) {
            confirm(tip);
        }
        // Returning only after the result screen finishes lets scans run one after another and
        // lets the caller hand the finished screen to returnResult.
        waitUntil(scan::isFinishing);
        return scan;
    }

    @Test
    public void anUnknownVisitObjectIsFiledFromItsIdCardAndListedInItsCommunity() throws IOException {
        PhoneTanFangServingListActivity serving = openType("电话探访", PhoneTanFangServingListActivity.class);
        click(serving, R.id.iv_phone_tanfang);
        PhoneTanFangObjectSelectActivity objects = pickVisitor(next(serving, PhoneTanFangMemberSelectActivity.class), "永安里社区");
        // The search is made only once both seeded rows are listed, so it starts from the full
        // list.
        waitUntil(() -> objects.<android.widget.ListView>findViewById(R.id.lv_member).getAdapter().getCount() == 2);
        ((EditText) objects.findViewById(R.id.et_search_key)).setText("高明");
        click(objects, R.id.ll_search);
        String tip = "未能找到查询对应的服务对象，是否去建档?";
        // The dialog is matched by its tip text, so a different dialog that happens to be showing
        // does not end the wait.
        waitUntil(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.tv_tip) != null
                && tip.equals(((TextView) latestDialog().findViewById(R.id.tv_tip)).getText().toString()));
        // On this dialog bt_cancel_sc_ leads on to filing, as the next line expects the filing
        // screen to have been started.
        latestDialog().findViewById(R.id.bt_cancel_sc_).performClick();
        TanFangDuiXiangJianDangActivity filing = next(objects, TanFangDuiXiangJianDangActivity.class);
        GridView filed = filing.findViewById(R.id.gv_object);
        // Scanning waits for the grid's two objects and for the card entry to be shown.
        waitUntil(() -> filed.getAdapter().getCount() == 2 && filing.findViewById(R.id.rl_idCard).isShown());

        // The first card's birth date brings up the app's age tip, and the second card reuses
        // PHONE_ELDER, which is already filed, so it gets the duplicate tip; only the third card
        // passes.
        scan(filing, "李青", "19850303", "110105198503034413", RuntimeEnvironment.getApplication().getString(R.string.age_tip));
        scan(filing, "王秀英", "19450101", PHONE_ELDER, "该探访对象已建档,无需重复建档");
        IdCardResultActivity scan = scan(filing, "高明", "19500303", "110105195003034413", null);
        // Handing the finished scan's result back to the filing screen is what makes that screen
        // start the form checked below.
        returnResult(filing, scan);

        // getNextStartedActivity removes the start it returns, so this intent is the form started
        // after the accepted scan.
        Intent form = shadowOf(filing).getNextStartedActivity();
        assertEquals(FuwuDuixiangIdcardDetailActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("110105195003034413", form.getStringExtra("id_card_no"));
        assertEquals("高明", form.getStringExtra("name"));
        assertEquals("3", form.getStringExtra("jiandang_type"));

        // filed in the community picked, the visit object is listed there
        FuwuDuixiangIdcardDetailActivity detail = start(form);
        ElderFilingTest.fillForm(detail, "高明");
        ElderFilingTest.choose(detail, R.id.tv_county, "朝阳区");
        ElderFilingTest.choose(detail, R.id.tv_tanfang_street, "建外街道");
        ElderFilingTest.choose(detail, R.id.tv_community, "永安里社区");
        ElderFilingTest.fill(detail, R.id.et_phone, "13900000071");
        Screens.item(detail.findViewById(R.id.rv), 0).performClick();
        ElderFilingTest.takePhoto(detail);
        click(detail, R.id.ll_add_pic);
        ElderFilingTest.takePhoto(detail);
        click(detail, R.id.tv_jiandang);
        waitUntil(detail::isFinishing);
        // The object screen stayed open under the form with the search key still set, so searching
        // again asks for the newly filed name; one row and no showing dialog prove it is now found
        // in the community picked.
        click(objects, R.id.ll_search);
        waitUntil(() -> objects.<android.widget.ListView>findViewById(R.id.lv_member).getAdapter().getCount() == 1
                && !latestDialog().isShowing());
    }

    @Test
    public void anUnknownVisitorLeadsToThePersonFiling() {
        PhoneTanFangServingListActivity serving = openType("电话探访", PhoneTanFangServingListActivity.class);
        click(serving, R.id.iv_phone_tanfang);
        PhoneTanFangMemberSelectActivity members = next(serving, PhoneTanFangMemberSelectActivity.class);
        // The visitor list is waited to its single row before the search.
        list(members, 1);
        ((EditText) members.findViewById(R.id.et_search_key)).setText("刘");
        click(members, R.id.ll_search);
        String tip = "未能找到查询对应的服务人员，是否去建档?";
        waitUntil(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.tv_tip) != null
                && tip.equals(((TextView) latestDialog().findViewById(R.id.tv_tip)).getText().toString()));
        latestDialog().findViewById(R.id.bt_cancel_sc_).performClick();
        // On the visitor list the same button starts the person filing list rather than an object
        // filing screen.
        assertEquals(PersonBookBuildingListActivity.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
    }
}
