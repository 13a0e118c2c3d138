/*
 * Follows a door visit from the start on the 上门探访 list, through the reading and solving of the old
 * problem and the grade pages, to the feedback that ends it. It checks the visit record kept at
 * each stage. The same JsonObject from visitOf is asserted before the end and after it, showing
 * visitingState 1 and then 2. The second test opens page one and the feedback page directly to
 * probe their refusals in order. It also ends the already ended visit tv1 a second time.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.FuwuGuohengListActivity;
import com.dorvaza.helper96156business.ec_monitor.RecordListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2, a door visit: started for a visit object (ADD_SERVICE_RECORD_URL), its unsolved problem
 * shown and then solved (XUNSHI_SOLVE_RESULT_URL), the five grade pages prefilled with the last
 * grades (XUNSHI_LAST_GRADE_URL), the feedback with a new problem (END_XUNSHI_URL); what the feedback
 * page and the server refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorVisitTest extends VisitTest {

    @Test
    public void aDoorVisitSolvesTheOldProblemGradesAndReportsANewOne() {
        // The fix must be present before the visit starts and again when it ends.
        System.setProperty("helper96156.location", FIX);
        FuwuGuohengListActivity visits = openType("上门探访", FuwuGuohengListActivity.class);
        click(visits, R.id.fl_start);
        // The visit is started by picking a visitor from the 永安里社区 community and then the object
        // 周淑芬.
        PhoneTanFangObjectSelectActivity objects = pickVisitor(next(visits, PhoneTanFangMemberSelectActivity.class), "永安里社区");
        tapObject(objects, "周淑芬");
        DoorTanFangQuestionReadActivity read = next(objects, DoorTanFangQuestionReadActivity.class);
        ListView problems = read.findViewById(R.id.lv_question);
        waitUntil(() -> problems.getAdapter().getCount() == 1);
        // Starting the visit files the record in progress (visitingState 1) with the visitor's
        // card.
        JsonObject visit = visitOf(DOOR_ELDER, "31");
        assertEquals("110105197908080018", visit.get("card").getAsString());
        assertEquals("1", visit.get("visitingState").getAsString());
        click(read, R.id.tv_next);
        // tv_next closes the read page. The list is then reopened from its own intent to show the
        // running visit.
        assertTrue(read.isFinishing());

        FuwuGuohengListActivity back = start(visits.getIntent());
        GridView grid = back.findViewById(R.id.gv_dangs);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        // Tapping the one running visit in the grid opens the problem commit page.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TanFangQuestionCommitActivity commit = next(back, TanFangQuestionCommitActivity.class);
        ListView questions = commit.findViewById(R.id.lv_question);
        // Marking the old problem as solved and going on records isSolve 是 on tv1 before page one
        // opens.
        questions.getAdapter().getView(0, null, questions).findViewById(R.id.rb_yes).performClick();
        click(commit, R.id.tv_next);
        XunFangServiceOneActivity one = next(commit, XunFangServiceOneActivity.class);
        assertEquals("是", find("visitRecords", "id", "tv1").get("isSolve").getAsString());

        // Page one fills in the last grades, so the preset rb_a_four is waited for. Only rb_c_five
        // is changed here, and pages two to five are passed unchanged.
        waitUntil(() -> ((RadioButton) one.findViewById(R.id.rb_a_four)).isChecked());
        click(one, R.id.rb_c_five);
        click(one, R.id.tv_next);
        XunFangServiceTwoActivity two = next(one, XunFangServiceTwoActivity.class);
        click(two, R.id.tv_next);
        XunFangServiceThreeActivity three = next(two, XunFangServiceThreeActivity.class);
        click(three, R.id.tv_next);
        XunFangServiceFourActivity four = next(three, XunFangServiceFourActivity.class);
        click(four, R.id.tv_next);
        XunFangServiceFiveActivity five = next(four, XunFangServiceFiveActivity.class);
        click(five, R.id.tv_next);
        XunFangServiceSixActivity six = next(five, XunFangServiceSixActivity.class);
        click(six, R.id.rb_a_yes);
        ((EditText) six.findViewById(R.id.et_content)).setText("楼道灯不亮");
        click(six, R.id.tv_end);

        confirm("探访已结束");
        assertEquals("2", visit.get("visitingState").getAsString());
        assertEquals("3", visit.get("actionAbility").getAsString());
        assertEquals("5", visit.get("diseaseConditions").getAsString());
        assertEquals("5", visit.get("neighborRelations").getAsString());
        // The new problem leaves isSolve at 否, overwriting the 是 set when the old problem was
        // solved.
        assertEquals("59", visit.get("comprehensiveScore").getAsString());
        assertEquals("楼道灯不亮", visit.get("questionContent").getAsString());
        assertEquals("否", visit.get("isSolve").getAsString());
        assertEquals(RecordListActivity.class.getName(), shadowOf(six).getNextStartedActivity().getComponent().getClassName());
        assertTrue(one.isFinishing() && five.isFinishing() && six.isFinishing());
    }

    @Test
    public void unansweredGradesAndFeedbackAreRefusedAndAnEndedVisitCannotEndAgain() {
        // Page one is opened directly with the phone elder's card; with one question answered,
        // tv_next is refused.
        XunFangServiceOneActivity one = start(new Intent(RuntimeEnvironment.getApplication(), XunFangServiceOneActivity.class)
                .putExtra(GlobalData.SERVICE_OBJECT_ID_CARD_NO, PHONE_ELDER));
        click(one, R.id.rb_a_one);
        click(one, R.id.tv_next);
        waitForToast("您还有选项没有勾选");

        XunFangServiceSixActivity six = start(new Intent(RuntimeEnvironment.getApplication(), XunFangServiceSixActivity.class)
                .putExtra(GlobalData.SERVICE_ID, "tv1"));
        click(six, R.id.tv_end);
        // The feedback page checks in order: the yes/no choice, then the text when yes is chosen,
        // then the location fix.
        waitForToast("请选择本次探访是否存在问题");
        click(six, R.id.rb_a_yes);
        click(six, R.id.tv_end);
        waitForToast("请填写问题反馈");
        click(six, R.id.rb_a_no);
        click(six, R.id.tv_end);
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.no_location_tip));
        // The no-location refusal finishes the page, so a new page is started from the same intent
        // once the fix is set.
        assertTrue(six.isFinishing());

        System.setProperty("helper96156.location", FIX);
        XunFangServiceSixActivity again = start(six.getIntent());
        click(again, R.id.rb_a_no);
        click(again, R.id.tv_end);
        // tv1 was ended by the first test's flow, so the server refuses a second end. The end
        // button stays enabled after the failure.
        waitForToast("结束探访失败,该探访已结束");
        assertTrue(again.findViewById(R.id.tv_end).isEnabled());
    }
}
