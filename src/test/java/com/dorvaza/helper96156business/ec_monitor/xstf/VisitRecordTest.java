/*
 * Opens RecordDetailActivity the way the record list does: a RecordBean is built from a record in
 * the test server's visitRecords and passed under GlobalData.RECORD_OBJ. From that detail, the
 * service-content and question-feedback rows start the grade and feedback screens, whose texts and
 * checked radio buttons are compared with what the server holds for tv1. The second test adds a
 * copy of tv1 with a new id, another service type and no questionContent, and shows that the
 * service-content row then opens the feedback screen with 无. It ends by opening the grade screen
 * for an id the server lacks and waiting for the failure toast.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.RecordDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.RecordBean;
import com.dorvaza.helper96156business.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2, a visit's record: the grades (XUNSHI_DETAIL_URL) and the problem fed back, as the record
 * detail opens them for a door visit; a phone visit's feedback without a problem; a record the
 * server does not know.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitRecordTest extends VisitTest {

    /** The record detail as the record list opens it for the stand-in's visit. */
    private static RecordDetailActivity detailOf(JsonObject r) {
        // Each field is read with get and getAsString, so a record missing any of these keys fails
        // here with a null dereference instead of opening a partly filled detail.
        RecordBean b = new RecordBean();
        b.setId(r.get("id").getAsString());
        b.setName(r.get("visitor").getAsString());
        b.setAddr(r.get("address").getAsString());
        b.setServicer(r.get("visitors").getAsString());
        b.setIdCard(r.get("card").getAsString());
        b.setSex(r.get("sex").getAsString());
        b.setStartLon(r.get("startLon").getAsString());
        b.setStartLat(r.get("startLat").getAsString());
        b.setEndLon(r.get("endLon").getAsString());
        b.setEndLat(r.get("endLat").getAsString());
        b.setVisitorCard(r.get("visitorCard").getAsString());
        b.setVisitingState(r.get("visitingState").getAsString());
        b.setServiceType(r.get("serviceType").getAsString());
        b.setServiceTypeName(r.get("serviceTypeName").getAsString());
        b.setStartTime(r.get("startDate").getAsString());
        b.setEndTime(r.get("endDate").getAsString());
        b.setStartAddress(r.get("startAddress").getAsString());
        // The bean is the intent's only extra, as the record list would pass it.
        return start(new Intent(RuntimeEnvironment.getApplication(), RecordDetailActivity.class).putExtra(GlobalData.RECORD_OBJ, b));
    }

    @Test
    public void aDoorVisitsRecordShowsItsGradesAndItsProblem() {
        RecordDetailActivity detail = detailOf(find("visitRecords", "id", "tv1"));
        click(detail, R.id.ll_service_content);
        XunFangGradeDetailActivity grades = next(detail, XunFangGradeDetailActivity.class);
        // The score text is waited for first, so the radio buttons below are read only after the
        // grades have loaded.
        waitUntil(() -> "本次探访老人综合评分：57分。".equals(Screens.text(grades, R.id.tv_grade)));
        assertTrue(((RadioButton) grades.findViewById(R.id.rb_a1_4)).isChecked());
        assertTrue(((RadioButton) grades.findViewById(R.id.rb_a3_2)).isChecked());
        assertTrue(((RadioButton) grades.findViewById(R.id.rb_c5_5)).isChecked());
        // Another button in the a1 group stays unchecked, so the check is not met by every button
        // being set.
        assertFalse(((RadioButton) grades.findViewById(R.id.rb_a1_5)).isChecked());

        click(detail, R.id.ll_question_feedback);
        XunFangQuestionFeedbackActivity feedback = next(detail, XunFangQuestionFeedbackActivity.class);
        waitUntil(() -> "燃气灶打不着火".equals(Screens.text(feedback, R.id.tv_content)));
        assertEquals("2024-05-10 09:40:00", Screens.text(feedback, R.id.tv_time));
    }

    @Test
    public void aPhoneVisitWithoutAProblemShowsNoneAndAnUnknownRecordIsRefused() {
        // deepCopy leaves the seeded tv1 unchanged while the copy gets its own id, type and no
        // problem text.
        JsonObject call = find("visitRecords", "id", "tv1").deepCopy();
        call.addProperty("id", "tv9");
        call.addProperty("serviceType", "32");
        call.addProperty("serviceTypeName", "电话探访");
        call.remove("questionContent");
        // The copy is added to the server's records so the screens opened from it can find it
        // there.
        state("visitRecords").add(call);
        RecordDetailActivity detail = detailOf(call);
        // For this record the service-content row opens the feedback screen, not the grade screen
        // as for the door visit.
        click(detail, R.id.ll_service_content);
        XunFangQuestionFeedbackActivity feedback = next(detail, XunFangQuestionFeedbackActivity.class);
        // With questionContent removed, the feedback text shows 无.
        waitUntil(() -> "无".equals(Screens.text(feedback, R.id.tv_content)));

        // tv0 is not among the records, so loading the grades fails and the screen shows its
        // toast.
        start(new Intent(RuntimeEnvironment.getApplication(), XunFangGradeDetailActivity.class).putExtra("visitRecordId", "tv0"));
        waitForToast("获取评分项失败,探访记录不存在");
    }
}
