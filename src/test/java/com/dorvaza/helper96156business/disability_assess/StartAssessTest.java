/*
 * Runs the assessment hub against the seed server. pickDistrict answers the three cascading
 * district dialogs to reach the assessing list. scanElder and scanAssessor feed ID cards through
 * the OCR properties and hand the results back. Starting needs a location fix, which startLocation
 * delivers through LocationService. Until then the latitude stays at the error value logIn sets,
 * and the screens refuse with a toast. Tests check the records stored under assessRecords with
 * find, so a record that was never stored shows as null.
 */
package com.dorvaza.helper96156business.disability_assess;

import static com.dorvaza.helper96156business.disability_assess.CardReadingTest.holdIdCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.activity.AssessObjectListAct;
import com.dorvaza.helper96156business.disability_assess.activity.AssessObjectSelectListAct;
import com.dorvaza.helper96156business.disability_assess.activity.AssessPersonSelectAct;
import com.dorvaza.helper96156business.disability_assess.activity.AssessPersonSelectListAct;
import com.dorvaza.helper96156business.disability_assess.activity.AssessingListAct;
import com.dorvaza.helper96156business.disability_assess.activity.DisabilityInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.DisabilityManagerAct;
import com.dorvaza.helper96156business.disability_assess.activity.StartAssessAct;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
import com.dorvaza.helper96156business.testing.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 3 and 4: the assessed elders' list, and starting an assessment: the district picked in three
 * dialogs, the elder found by card or picked by hand with the assessor, START_ASSESS_URL with the
 * location fix, which the screens require.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAssessTest extends DisabilityTest {

    /**
     * Each pick passes the dialog shown before it, so it waits for the next level's dialog; the
     * first passes null. The title on the right shows the picked county.
     */
    private AssessingListAct pickDistrict() {
        DisabilityManagerAct hub = openHub();
        click(hub, R.id.btn_start_assess);
        pick(null, "北京市");
        pick(ShadowDialog.getLatestDialog(), "北京市市辖区");
        pick(ShadowDialog.getLatestDialog(), "朝阳区");
        AssessingListAct list = next(hub, AssessingListAct.class);
        assertEquals("朝阳区", ((TextView) list.findViewById(R.id.tv_title_right)).getText().toString());
        return list;
    }

    /**
     * The birth is taken from characters 6 to 13 of the number: 110105194501011228 gives 19450101.
     * The two-argument next waits because StartAssessAct starts from the look-up's callback.
     */
    private static StartAssessAct scanElder(AssessingListAct list, String number) {
        click(list, R.id.iv_idCard);
        IdCardResultActivity scan = next(list);
        holdIdCard("王秀英", "女", number.substring(6, 14), number);
        Devices.scanCard(scan);
        returnResult(list, scan);
        return next(list, StartAssessAct.class);
    }

    private static void scanAssessor(StartAssessAct start, String number) {
        click(start, R.id.ll_scan_card);
        IdCardResultActivity scan = next(start);
        holdIdCard("张评估", "男", number.substring(6, 14), number);
        Devices.scanCard(scan);
        // returnResult reads the result code and intent, so it waits until the scan screen has
        // finished.
        waitUntil(scan::isFinishing);
        returnResult(start, scan);
    }

    @Test
    public void assessedEldersAreListedAndSearched() {
        DisabilityManagerAct hub = openHub();
        click(hub, R.id.btn_assess_object_manager);
        AssessObjectListAct elders = next(hub);
        assertEquals("评估对象管理", ((TextView) elders.findViewById(R.id.tv_base_title)).getText().toString());
        // Waits for at least three rows before reading row 1.
        RecyclerView rv = list(elders, 3);
        assertEquals("李建国", rowText(rv, 1, R.id.tv_name));
        assertEquals("多福巷社区", rowText(rv, 1, R.id.tv_community));
        ((TextView) elders.findViewById(R.id.et_search)).setText("赵");
        click(elders, R.id.ll_search);
        // The search narrows the list to the single matching elder.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void anElderFoundByIdCardIsAssessedByTheScannedAssessor() {
        AssessingListAct list = pickDistrict();
        // The fix comes before the scan, so btn_ok can start the assessment.
        startLocation(list, FIX);
        StartAssessAct start = scanElder(list, "110105194501011228");
        assertEquals("王秀英", ((TextView) start.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("北京市朝阳区建外街道永安里1号", ((TextView) start.findViewById(R.id.tv_address)).getText().toString());

        scanAssessor(start, "110105198001011234");
        click(start, R.id.btn_ok);

        waitUntil(start::isFinishing);
        DisabilityInfoActivity info = next(start);
        JsonObject record = find("assessRecords", "elderId", "e1");
        // The card route stores cardOrBjt as 1. serviceArea is the picked county's code, and
        // startLat comes from the fix, not from the seed record's values.
        assertEquals("1", record.get("cardOrBjt").getAsString());
        assertEquals("110105", record.get("serviceArea").getAsString());
        assertEquals("39.9087", record.get("startLat").getAsString());
        // The info screen opens with the new record's id, which ties it to the stored assessment.
        assertEquals(record.get("id").getAsString(), info.getIntent().getStringExtra("id"));
    }

    @Test
    public void anElderAndAssessorPickedByHandStartOnlyWithALocationFix() {
        AssessingListAct list = pickDistrict();
        click(list, R.id.fl_select);
        AssessPersonSelectAct select = next(list);
        // Tapping next before an assessor is picked only shows a toast.
        click(select, R.id.tv_next);
        waitForToast("请选择评估人员");
        click(select, R.id.iv_member);
        AssessPersonSelectListAct assessors = next(select);
        // Waits for two assessor rows and picks row 0, whose name then shows on the select screen.
        clickRow(list(assessors, 2), 0);
        returnResult(select, assessors);
        assertEquals("张评估", ((TextView) select.findViewById(R.id.tv_name)).getText().toString());
        click(select, R.id.tv_next);
        AssessObjectSelectListAct elders = next(select);
        RecyclerView rv = list(elders, 2);
        assertEquals("李建国", rowText(rv, 1, R.id.tv_name));

        // The first tap has no fix, so it shows the location toast and stores nothing.
        clickRow(rv, 1);
        waitForToast("定位失败,请检查位置权限");
        assertNull(find("assessRecords", "elderId", "e2"));

        // After the fix, the same row tap starts the assessment and the select list finishes.
        startLocation(list, FIX);
        clickRow(rv, 1);
        waitUntil(elders::isFinishing);
        JsonObject record = find("assessRecords", "elderId", "e2");
        // The hand-picked route stores cardOrBjt as 5, and the assessor's name as visitors.
        assertEquals("5", record.get("cardOrBjt").getAsString());
        assertEquals("张评估", record.get("visitors").getAsString());
    }

    @Test
    public void anUnfiledAssessorOrAnUnknownCardStartsNothing() {
        AssessingListAct list = pickDistrict();
        click(list, R.id.iv_tongCard);
        TongCardResultActivity tong = next(list);
        System.setProperty("helper96156.ocr.tongcard.number", "999900001111");
        Devices.scanCard(tong);
        returnResult(list, tong);
        // An unknown Tong card number ends at the no-elder toast, with no start screen.
        waitForToast("未查询到该老人的信息");
        // Clears the Tong card number mid-test, so only the ID card fields set next are present.
        clearDevices();

        StartAssessAct start = scanElder(list, "110105194210102824");
        scanAssessor(start, "110105197001011239");
        click(start, R.id.btn_ok);
        // Without a fix, btn_ok is refused before the server is asked.
        waitForToast("定位失败,请检查位置权限");
        startLocation(list, FIX);
        click(start, R.id.btn_ok);
        // With a fix, the server refuses an assessor who has no file, and no record is stored for
        // e3.
        waitForToast("开始评估失败,该评估人员尚未建档");
        assertNull(find("assessRecords", "elderId", "e3"));
    }
}
