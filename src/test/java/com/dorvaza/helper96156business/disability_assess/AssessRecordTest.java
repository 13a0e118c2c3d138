/*
 * Robolectric tests that seed ended assessments with chosen answers, then walk from the records
 * list to a record's detail, its list of answers and its result levels. The assessed helper must
 * run before the hub is opened so the screens load the seeded record. The two tests differ in the
 * answers given: one gets a severe result with care advice shown, the other a mild result with the
 * advice hidden.
 */
package com.dorvaza.helper96156business.disability_assess;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.activity.AssessContentAct;
import com.dorvaza.helper96156business.disability_assess.activity.AssessRecordAct;
import com.dorvaza.helper96156business.disability_assess.activity.AssessRecordDetailAct;
import com.dorvaza.helper96156business.disability_assess.activity.AssessResultAct;
import com.dorvaza.helper96156business.disability_assess.activity.DisabilityManagerAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6, records and results: the records list, a record's detail, the answers given in it
 * (AssessContentAct) and the result the stand-in works out from them (AssessResultAct).
 */
@RunWith(RobolectricTestRunner.class)
public class AssessRecordTest extends DisabilityTest {

    /** An ended assessment of the elder in which the options were chosen, as the app saves them. */
    private static void assessed(String id, String elderId, String card, String... questionAndOption) {
        // addRecord returns the record as stored; these three fields turn it into an ended
        // assessment.
        JsonObject record = addRecord(id, elderId);
        record.addProperty("endDate", "2024-05-06 09:40:00");
        record.addProperty("duration", "40分钟");
        record.addProperty("visitingStatus", "1");
        // The map is created on first use so that several calls share it.
        if (!server.seed().has("assessAnswers")) {
            server.seed().add("assessAnswers", new JsonObject());
        }
        JsonObject answers = new JsonObject();
        // Arguments are read in pairs, question id and then option id, and an odd count would
        // throw on i + 1. For example, ("d211", "d2113") stores answers.d211 = {answerId: "d2113",
        // visitrecordId: id}.
        for (int i = 0; i < questionAndOption.length; i += 2) {
            JsonObject answer = new JsonObject();
            answer.addProperty("answerId", questionAndOption[i + 1]);
            answer.addProperty("visitrecordId", id);
            answers.add(questionAndOption[i], answer);
        }
        // The answers are keyed by the elder's card, and a second call for the same card replaces
        // the first.
        server.seed().getAsJsonObject("assessAnswers").add(card, answers);
    }

    private AssessRecordAct records() {
        DisabilityManagerAct hub = openHub();
        click(hub, R.id.btn_assess_process_manager);
        return next(hub);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecordShowsItsDetailAnswersAndResult() {
        // Three question and option pairs, so the content list below has three lines.
        assessed("ra", "e3", "110105194210102824", "d211", "d2113", "d221", "d2212", "d141", "d1412");
        AssessRecordAct records = records();
        RecyclerView rv = list(records, 1);
        // The row is found by the elder's name rather than by its position, so the list order does
        // not matter.
        clickRow(rv, rowWith(rv, R.id.tv_object_name, "赵桂兰"));

        AssessRecordDetailAct detail = next(records);
        assertEquals("张评估", text(detail, R.id.tv_person_name));
        assertEquals("朝阳区评估中心", text(detail, R.id.tv_office));
        assertEquals("北京市朝阳区建外街道永安里3号", text(detail, R.id.tv_address));
        assertEquals("40分钟", text(detail, R.id.tv_duration));
        assertEquals("是", text(detail, R.id.tv_normal));

        click(detail, R.id.ll_content);
        AssessContentAct content = next(detail);
        ListView lines = content.findViewById(R.id.lv_content);
        waitUntil(() -> lines.getAdapter() != null);
        // Each item is a "question：option" string built from one stored answer.
        assertEquals(3, lines.getAdapter().getCount());
        assertEquals("主要经济来源：子女供养", lines.getAdapter().getItem(0));
        assertEquals("进食：完全依赖", lines.getAdapter().getItem(1));

        click(detail, R.id.ll_result);
        AssessResultAct result = next(detail);
        // The result screen fills its levels only after its request returns, so the test waits for
        // the first one.
        waitUntil(() -> !text(result, R.id.tv1).isEmpty());
        assertEquals("3级", text(result, R.id.tv1));
        assertEquals("1级", text(result, R.id.tv2));
        assertEquals("0级", text(result, R.id.tv3));
        assertEquals("该老人的能力等级为重度失能", text(result, R.id.tv_tip1));
        // The care advice line is shown for this severe result; the mild result in the next test
        // hides it.
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_tip2).getVisibility());
    }

    @Test
    public void aMildResultShowsNoCareAdviceAndRecordsAreSearchedByElder() {
        // One answer for this elder, which gives the mild result checked below.
        assessed("rb", "e1", "110105194501011228", "d241", "d2412");
        AssessRecordAct records = records();
        RecyclerView rv = list(records, 1);
        ((TextView) records.findViewById(R.id.et_object_name)).setText("王");
        click(records, R.id.ll_search_object);
        // The row count may already be one before the search returns, so the wait checks the row's
        // name as well.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1 && "王秀英".equals(rowText(list(records, 1), 0, R.id.tv_object_name)));
        clickRow(rv, 0);
        AssessRecordDetailAct detail = next(records);
        click(detail, R.id.ll_result);
        AssessResultAct result = next(detail);
        waitUntil(() -> !text(result, R.id.tv_tip1).isEmpty());
        assertEquals("该老人的能力等级为轻度失能", text(result, R.id.tv_tip1));
        assertEquals(View.GONE, result.findViewById(R.id.tv_tip2).getVisibility());
    }
}
