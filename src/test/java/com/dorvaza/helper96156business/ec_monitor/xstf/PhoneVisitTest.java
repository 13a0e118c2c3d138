/*
 * Drives the phone-visit screens under Robolectric and checks the test server's visitRecords state
 * after each step. Each test opens the serving list through helpers inherited from VisitTest and
 * walks through visitor, street, community and object selection to the call screen. It then
 * watches the record as the call starts, as the telephony state goes off-hook and back to idle,
 * and as feedback or a cancel ends it. underWay seeds a record already in progress so the list can
 * resume it. pickNumber shares the path up to the number choice. Some tests remove the records
 * they seed once done.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.testing.Screens;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/**
 * Job 2, a phone visit: the visitor, street, community and visit object picked, the call started
 * (ADD_SERVICE_RECORD_URL) and hung up (PHONE_TANFANG_END_URL keeps its end), the feedback sent
 * (END_XUNSHI_URL ends the visit).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneVisitTest extends VisitTest {

    @Test
    public void aCallToTheVisitObjectIsStartedHungUpAndFedBack() {
        // The location property is set before any screen opens. The third test shows that without
        // it, picking a number ends in the no-location tip and the call screen finishing.
        System.setProperty("helper96156.location", FIX);
        // Without this grant, picking a number only toasts and adds no record, as
        // aNumberPickedWithoutTheCallPermissionStartsNoVisit shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PhoneTanFangServingListActivity serving = openType("电话探访", PhoneTanFangServingListActivity.class);
        click(serving, R.id.iv_phone_tanfang);
        PhoneTanFangObjectSelectActivity objects = pickVisitor(next(serving, PhoneTanFangMemberSelectActivity.class), "永安里社区");
        tapObject(objects, "王秀英");
        PhoneTanFangQuestionReadActivity read = next(objects, PhoneTanFangQuestionReadActivity.class);
        waitUntil(() -> "未解决问题：无".equals(Screens.text(read, R.id.tv_old_question)));

        // The dialog showing before the tap is handed to pick, so the number chooser the tap opens
        // can be told apart from it.
        android.app.Dialog before = latestDialog();
        click(read, R.id.tv_call);
        pick(before, "手机");
        // The call may not be started at once after the pick, so the test polls until the next
        // started activity carries ACTION_CALL before taking it.
        waitUntil(() -> shadowOf(read).peekNextStartedActivity() != null
                && Intent.ACTION_CALL.equals(shadowOf(read).peekNextStartedActivity().getAction()));
        Intent call = nextForResult(read);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000101", call.getDataString());
        // The record with service type 32 for PHONE_ELDER exists as soon as the call starts,
        // carrying the elder's card and cardOrBjt 2.
        JsonObject visit = visitOf(PHONE_ELDER, "32");
        assertEquals("110105197908080018", visit.get("card").getAsString());
        assertEquals("2", visit.get("cardOrBjt").getAsString());

        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Going off-hook and then back to idle plays out a finished call. After it the screen asks
        // whether to go on to questions and feedback, and by then the record has endDateString and
        // visitingState 1.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        confirm("是否进入探访对象问题及反馈环节?");
        assertTrue(visit.has("endDateString"));
        assertEquals("1", visit.get("visitingState").getAsString());

        // Confirming leads to the feedback screen. Answering rb_a_no and ending moves
        // visitingState from 1 to 2, sets no comprehensiveScore and closes that screen.
        XunFangServiceSixActivity feedback = next(read, XunFangServiceSixActivity.class);
        click(feedback, R.id.rb_a_no);
        click(feedback, R.id.tv_end);
        confirm("探访已结束");
        assertEquals("2", visit.get("visitingState").getAsString());
        assertFalse(visit.has("comprehensiveScore"));
        assertTrue(feedback.isFinishing());
    }

    /** A phone visit of 周淑芬 under way, as ADD_SERVICE_RECORD_URL stores it. */
    private static JsonObject underWay(String id) {
        // A deep copy of the seeded record tv1 keeps the seed itself untouched. The end and
        // outcome keys are stripped so the copy reads as a visit not yet ended.
        JsonObject visit = find("visitRecords", "id", "tv1").deepCopy();
        for (String key : new String[]{"endDate", "endLat", "endLon", "endAddress", "comprehensiveScore", "questionContent", "isSolve"}) {
            visit.remove(key);
        }
        visit.addProperty("id", id);
        visit.addProperty("serviceType", "32");
        visit.addProperty("cardOrBjt", "2");
        visit.addProperty("visitingState", "1");
        // The copy joins the live visitRecords array and is returned so a test can check it or
        // remove it again.
        state("visitRecords").add(visit);
        return visit;
    }

    @Test
    public void aPhoneVisitUnderWayIsResumedFromTheListAndClosedWithoutFeedback() {
        System.setProperty("helper96156.location", FIX);
        JsonObject visit = underWay("tv8");
        PhoneTanFangServingListActivity serving = openType("电话探访", PhoneTanFangServingListActivity.class);
        GridView grid = serving.findViewById(R.id.gv);
        // The list fills from the server, so the test waits for the seeded record to be the one
        // row before tapping it.
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PhoneTanFangQuestionReadActivity read = next(serving, PhoneTanFangQuestionReadActivity.class);
        assertEquals("周淑芬", Screens.text(read, R.id.tv_title));
        String tip = "是否进入探访对象问题及反馈环节?";
        // Resuming a visit under way shows the feedback prompt at once with the call button
        // disabled. The wait checks the tip text, not only that some dialog is showing.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.tv_tip) != null
                && tip.equals(((TextView) latestDialog().findViewById(R.id.tv_tip)).getText().toString()));
        assertFalse(read.findViewById(R.id.tv_call).isEnabled());

        // Cancelling the prompt closes the visit without feedback. The record moves to
        // visitingState 2 and gets an end address.
        latestDialog().findViewById(R.id.bt_cancel_sc_).performClick();
        waitUntil(read::isFinishing);
        assertEquals("2", visit.get("visitingState").getAsString());
        assertEquals("北京市朝阳区建外街道", visit.get("endAddress").getAsString());
    }

    @Test
    public void aCallNeedsTheStreetCommunityAFixAndAnElderNotInAVisit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PhoneTanFangServingListActivity serving = openType("电话探访", PhoneTanFangServingListActivity.class);
        click(serving, R.id.iv_phone_tanfang);
        PhoneTanFangStreetSelectActivity street = pickVisitor(next(serving, PhoneTanFangMemberSelectActivity.class));
        // Choosing a community before a street, and confirming with no street, are each refused
        // with a toast.
        click(street, R.id.ll_community);
        waitForToast("请先选择街道");
        click(street, R.id.tv_sure);
        waitForToast("请选择街道");
        PhoneTanFangObjectSelectActivity objects = pickCommunity(street, "永安里社区");
        tapObject(objects, "周淑芬");
        PhoneTanFangQuestionReadActivity read = next(objects, PhoneTanFangQuestionReadActivity.class);
        waitUntil(() -> Screens.text(read, R.id.tv_time).startsWith("上次电话探访时间"));
        android.app.Dialog before = latestDialog();
        click(read, R.id.tv_call);
        // No location property is set yet in this test, so the landline pick ends in the
        // no-location tip.
        pick(before, "座机");
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.no_location_tip));
        assertTrue(read.isFinishing());

        System.setProperty("helper96156.location", FIX);
        JsonObject busy = underWay("tv7");
        // The call screen is restarted with the same intent while a second visit for 周淑芬 is under
        // way. Picking a number is then refused, and both the call screen and the object list
        // close.
        PhoneTanFangQuestionReadActivity again = start(read.getIntent());
        waitUntil(() -> Screens.text(again, R.id.tv_time).startsWith("上次电话探访时间"));
        before = latestDialog();
        click(again, R.id.tv_call);
        pick(before, "座机");
        confirm("该服务对象正在服务中,请先结束服务");
        assertTrue(again.isFinishing());
        assertTrue(objects.isFinishing());
        // The busy record is taken back out of the shared array.
        state("visitRecords").remove(busy);
    }

    /** 王秀英's call screen, reached from the list as a new phone visit, its number picked. */
    private static PhoneTanFangQuestionReadActivity pickNumber() {
        PhoneTanFangServingListActivity serving = openType("电话探访", PhoneTanFangServingListActivity.class);
        click(serving, R.id.iv_phone_tanfang);
        PhoneTanFangObjectSelectActivity objects = pickVisitor(next(serving, PhoneTanFangMemberSelectActivity.class), "永安里社区");
        tapObject(objects, "王秀英");
        PhoneTanFangQuestionReadActivity read = next(objects, PhoneTanFangQuestionReadActivity.class);
        waitUntil(() -> "未解决问题：无".equals(Screens.text(read, R.id.tv_old_question)));
        android.app.Dialog before = latestDialog();
        click(read, R.id.tv_call);
        pick(before, "手机");
        return read;
    }

    @Test
    public void aNumberPickedWithoutTheCallPermissionStartsNoVisit() {
        System.setProperty("helper96156.location", FIX);
        // The count is taken first, so an unchanged size proves the missing permission added no
        // record.
        int visits = state("visitRecords").size();
        PhoneTanFangQuestionReadActivity read = pickNumber();
        waitForToast("没有拨打电话权限，请在设置中开启");
        assertEquals(visits, state("visitRecords").size());
        assertFalse(read.isFinishing());
    }

    @Test
    public void anApplyThatGetsNoAnswerLeavesTheCallScreenOpen() throws Exception {
        System.setProperty("helper96156.location", FIX);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // applyState 0 on the elder's service object makes the call screen ask whether to apply
        // for service before calling.
        find("serviceObjects", "card", PHONE_ELDER).addProperty("applyState", "0");
        PhoneTanFangQuestionReadActivity read = pickNumber();
        android.app.Dialog select = latestDialog();
        // The apply question is a new dialog after the number chooser, so the test waits for the
        // latest dialog to change.
        waitUntil(() -> latestDialog() != select);
        // Stopping the server leaves the apply request unanswered. The test then waits for an
        // empty toast and checks that the call screen stays open.
        server.stop();
        try {
            confirm("该服务对象尚未申请服务,是否申请?");
            waitForToast("");
            assertFalse(read.isFinishing());
        } finally {
            // A new server is started on the port read from the server property and stored back in
            // server, so later tests reach it again.
            server = StandInServer.start(URI.create(System.getProperty("helper96156.server")).getPort());
        }
    }

    @Test
    public void aVisitTappedInTheListIsResumedInItsOwnCounty() {
        JsonObject chaoyang = underWay("tv5");
        JsonObject dongcheng = underWay("tv6");
        // The second visit gets a different serviceArea, so a tap can be checked against its own
        // record rather than a county both share.
        dongcheng.addProperty("serviceArea", "110101");
        try {
            PhoneTanFangServingListActivity serving = openType("电话探访", PhoneTanFangServingListActivity.class);
            GridView grid = serving.findViewById(R.id.gv);
            waitUntil(() -> grid.getAdapter().getCount() == 2);
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            // Whichever record row 0 shows, its serviceId finds that record, and its serviceArea
            // must equal the county extra, so the check holds in either order.
            Intent read = shadowOf(serving).getNextStartedActivity();
            assertEquals(PhoneTanFangQuestionReadActivity.class.getName(), read.getComponent().getClassName());
            JsonObject tapped = find("visitRecords", "id", read.getStringExtra("serviceId"));
            assertEquals(tapped.get("serviceArea").getAsString(), read.getStringExtra(GlobalData.COUNTYID));
        } finally {
            // Both seeded visits are removed even when an assertion fails.
            state("visitRecords").remove(chaoyang);
            state("visitRecords").remove(dongcheng);
        }
    }
}
