/*
 * Files family members from the hub's filing screen. The member's card is scanned on the relation
 * list, and the detail form then takes a portrait, the elder's card, a phone, the SMS code read
 * from the seeded server, and a relation. The tests check the familyMembers record the server
 * stores. The first also follows the new member through the list, elder and detail screens.
 */
package com.dorvaza.helper96156business.ec_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.activity.ECBookBuildingActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.RelationBookBuildingDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.RelationBookBuildingListActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.RelationDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.RelationObjectListActivity;
import com.dorvaza.helper96156business.testing.Devices;
import com.dorvaza.helper96156business.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * Family-member filing from the hub (for a provider with the type 失能人员家属培训, whose filing shows it): a scanned new member linked to a
 * filed elder (the elder's ID card scanned, the relation, the phone's code, a portrait; a missing relation
 * refused), then shown in the list with the elder and the relation.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyFilingTest extends ServiceVisitTest {
    private static final String MEMBER = "110105195808080046";
    private static final String PHONE = "13900000051";

    /**
     * The caller clicks first; this takes the scan screen already started. The birth date held in
     * the reader is characters 6 to 13 of the card, so "110105195808080046" gives "19580808". For
     * MEMBER the not-filed confirmation must be accepted before the scan screen finishes.
     */
    private static void scan(android.app.Activity screen, String name, String sex, String card) {
        IdCardResultActivity scan = next(screen, IdCardResultActivity.class);
        holdIdCard(name, sex, card.substring(6, 14), card);
        Devices.scanCard(scan);
        if (MEMBER.equals(card)) {
            confirm("该家属尚未建档,是否建档?");
        }
        waitUntil(scan::isFinishing);
        returnResult(screen, scan);
    }

    @Test
    public void aScannedMemberIsFiledForAFiledElder() throws IOException {
        // With 失能人员家属培训 as the provider's type, the filing screen shows the family button.
        ECBookBuildingActivity filing = ElderFilingTest.openFiling("失能人员家属培训");
        assertEquals(View.VISIBLE, filing.findViewById(R.id.btn_service_object_dependent).getVisibility());
        click(filing, R.id.btn_service_object_dependent);
        RelationBookBuildingListActivity list = next(filing, RelationBookBuildingListActivity.class);
        list(list, 1);
        click(list, R.id.iv_pic);
        scan(list, "赵芳", "女", MEMBER);

        // The request is captured so the form's result can be handed back to the list later with
        // receiveResult.
        Intent request = ElderFilingTest.nextForResult(list, RelationBookBuildingDetailActivity.class);
        RelationBookBuildingDetailActivity form = start(request);
        click(form, R.id.ll_add_pic);
        ElderFilingTest.takePhoto(form);
        click(form, R.id.ll_add_idcard_pic);
        scan(form, "王秀英", "女", ELDER_CARD);
        ElderFilingTest.fill(form, R.id.et_phone, PHONE);
        click(form, R.id.tv_get_checkcode);
        waitForToast("获取验证码成功");
        // The code is read from filingSmsCodes for PHONE, so it exists only after the get-code
        // click.
        ElderFilingTest.fill(form, R.id.et_checkcode, server.seed().getAsJsonObject("filingSmsCodes").get(PHONE).getAsString());
        click(form, R.id.tv_jiandang);
        // Filing with everything but a relation is refused.
        waitForToast("请选择与服务对象关系");

        click(form, R.id.tv_guanxi);
        Dialog relations = latestDialog();
        // The tv_zn choice is stored as relationship "1" under the elder's card and later shown as
        // 直系亲属.
        relations.findViewById(R.id.tv_zn).performClick();
        click(form, R.id.tv_jiandang);
        waitUntil(form::isFinishing);
        JsonObject member = find("familyMembers", "cardid", MEMBER);
        assertEquals("赵芳", member.get("name").getAsString());
        assertEquals(PHONE, member.get("contactNumber").getAsString());
        assertTrue(member.getAsJsonArray("elders").toString().contains(ELDER_CARD));
        assertEquals("1", member.getAsJsonObject("relationships").get(ELDER_CARD).getAsString());

        // Handing the form's result to the list lets the new member appear there, found next by
        // name.
        shadowOf(list).receiveResult(request, shadowOf(form).getResultCode(), null);
        RecyclerView rv = list(list, 2);
        clickRow(rv, rowWith(rv, R.id.tv_name, "赵芳"));
        RelationObjectListActivity elders = next(list, RelationObjectListActivity.class);
        RecyclerView rows = list(elders, 1);
        // The name cell shows the name, two spaces and the origin in parentheses.
        assertEquals("王秀英  (京藉)", rowText(rows, 0, R.id.tv_name));
        clickRow(rows, 0);
        RelationDetailActivity detail = next(elders, RelationDetailActivity.class);
        assertEquals("王秀英", Screens.text(detail, R.id.tv_old_name));
        assertEquals("直系亲属", Screens.text(detail, R.id.tv_guanxi));
    }

    /**
     * The member's card is not MEMBER, so no filing prompt appears. The birthdate sent is
     * characters 6 to 13 of the card with dashes: "19750505" becomes "1975-05-05".
     */
    @Test
    public void aFiledMemberLinkedToAnotherElderIsSentWithTheBirthDateOfTheirCard() throws IOException {
        ECBookBuildingActivity filing = ElderFilingTest.openFiling("失能人员家属培训");
        click(filing, R.id.btn_service_object_dependent);
        RelationBookBuildingListActivity list = next(filing, RelationBookBuildingListActivity.class);
        list(list, 1);
        click(list, R.id.iv_pic);
        scan(list, "王小明", "男", "110105197505051234");

        RelationBookBuildingDetailActivity form = start(ElderFilingTest.nextForResult(list, RelationBookBuildingDetailActivity.class));
        click(form, R.id.ll_add_idcard_pic);
        scan(form, "李建国", "男", "110101194803152213");
        ElderFilingTest.fill(form, R.id.et_phone, PHONE);
        click(form, R.id.tv_get_checkcode);
        waitForToast("获取验证码成功");
        ElderFilingTest.fill(form, R.id.et_checkcode, server.seed().getAsJsonObject("filingSmsCodes").get(PHONE).getAsString());
        click(form, R.id.tv_guanxi);
        latestDialog().findViewById(R.id.tv_zn).performClick();
        click(form, R.id.tv_jiandang);
        waitUntil(form::isFinishing);
        JsonObject member = find("familyMembers", "cardid", "110105197505051234");
        assertTrue(member.getAsJsonArray("elders").toString().contains("110101194803152213"));
        assertEquals("1975-05-05", member.get("birthdate").getAsString());
    }
}
