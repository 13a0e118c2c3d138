/*
 * Robolectric tests that walk from the disability hub to the assessor screens and check the screen
 * text against the server's seed data. Filing follows a fixed order: the list opens the scanner,
 * the scanner's result goes back to the list, and only then does the list open the filing screen.
 * That screen refuses to save without a photo, which needs a camera result followed by a crop
 * result, and without the SMS code the server stored for the phone number. Task and record counts
 * come from the elders seeded for each assessor.
 */
package com.dorvaza.helper96156business.disability_assess;

import static com.dorvaza.helper96156business.disability_assess.CardReadingTest.holdIdCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.activity.AssessObjectListAct;
import com.dorvaza.helper96156business.disability_assess.activity.AssessPersonBuildingAct;
import com.dorvaza.helper96156business.disability_assess.activity.AssessPersonBuildingDetailAct;
import com.dorvaza.helper96156business.disability_assess.activity.AssessPersonManagerAct;
import com.dorvaza.helper96156business.disability_assess.activity.AssessTaskAndRecordAct;
import com.dorvaza.helper96156business.disability_assess.activity.DisabilityManagerAct;
import com.dorvaza.helper96156business.disability_assess.activity.UnAssessObjectListAct;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServicePersonDetailActivity;
import com.dorvaza.helper96156business.testing.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Job 2, managing assessors: filing one (ID card scan, look-up, photo, SMS code, save), the list and
 * its detail, and the task and record lists per assessor.
 */
@RunWith(RobolectricTestRunner.class)
public class AssessPersonTest extends DisabilityTest {

    /**
     * Each next call returns the screen that the previous screen started, so the clicks must go in
     * this order.
     */
    private AssessPersonBuildingAct buildingList() {
        DisabilityManagerAct hub = openHub();
        click(hub, R.id.btn_assess_person_manager);
        AssessPersonManagerAct manager = next(hub);
        click(manager, R.id.btn_assess_person);
        return next(manager);
    }

    /** Scans the card on the list's scan button and returns the filing screen the list opens. */
    private AssessPersonBuildingDetailAct scanNewAssessor(AssessPersonBuildingAct building) {
        click(building, R.id.iv_pic);
        IdCardResultActivity scan = next(building);
        // The card data is set before scanCard so that the scan screen reads this card.
        holdIdCard("陈新", "男", "19900202", "110105199002021236");
        Devices.scanCard(scan);
        // The result can be handed back only once the scanner has finished; returnResult then
        // delivers it to the list.
        waitUntil(scan::isFinishing);
        returnResult(building, scan);
        // Passing the class checks that the list opened the filing screen and not another screen.
        return next(building, AssessPersonBuildingDetailAct.class);
    }

    private static void takePhoto(AssessPersonBuildingDetailAct detail) throws IOException {
        click(detail, R.id.ll_add_pic);
        // the camera's picture
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        // The camera result must come before the crop request, and both come back as RESULT_OK
        // with no data. The image file is written beforehand so a 30x40 JPEG already exists at
        // that path when the results arrive.
        Intent camera = nextForResult(detail);
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextForResult(detail);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, null);
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aScannedAssessorIsFiledOnlyWithPhotoAndTheRightSmsCode() throws IOException {
        AssessPersonBuildingAct building = buildingList();
        // The seed data gives two assessors, and the first shows zero assessments after the name.
        RecyclerView rv = list(building, 2);
        assertEquals("张评估  0次", rowText(rv, 0, R.id.tv_name));

        AssessPersonBuildingDetailAct detail = scanNewAssessor(building);
        assertEquals("陈新", ((TextView) detail.findViewById(R.id.et_name)).getText().toString());
        fill(detail, R.id.et_company, "朝阳区评估中心");
        fill(detail, R.id.et_phone, "13900000009");
        fill(detail, R.id.et_content, "失能评估");
        // A code is typed but there is no photo yet, so the photo check is the one that fails
        // first.
        fill(detail, R.id.et_check_code, "000000");
        click(detail, R.id.tv_ok);
        waitForToast("请添加照片");

        takePhoto(detail);
        click(detail, R.id.tv_get_checkcode);
        // Asking for a code makes the server keep it under the phone number in assessSmsCodes,
        // which is read back from the seed below.
        waitForToast("获取验证码成功");
        String code = server.seed().getAsJsonObject("assessSmsCodes").get("13900000009").getAsString();
        // This picks a code that is sure to be wrong: if the real code is 000000 it uses 111111,
        // and otherwise it uses 000000.
        fill(detail, R.id.et_check_code, code.equals("000000") ? "111111" : "000000");
        click(detail, R.id.tv_ok);
        waitForToast("建档失败,验证码错误");
        // A wrong code must leave nothing filed under the scanned card.
        assertNull(find("assessPersons", "card", "110105199002021236"));

        fill(detail, R.id.et_check_code, code);
        click(detail, R.id.tv_ok);

        waitUntil(detail::isFinishing);
        JsonObject filed = find("assessPersons", "card", "110105199002021236");
        assertEquals("陈新", filed.get("name").getAsString());
        // Sex is saved as "1" for the male card scanned above.
        assertEquals("1", filed.get("sex").getAsString());
        assertEquals("13900000009", filed.get("phone").getAsString());
        assertTrue(filed.get("portrait").getAsString().endsWith(".jpg"));
        returnResult(building, detail);
        // Once the result is returned the list reloads with three rows, and the new assessor is at
        // index 2.
        assertEquals("陈新  0次", rowText(list(building, 3), 2, R.id.tv_name));
    }

    @Test
    public void anAssessorFiledAlreadyIsNotFiledAgain() {
        AssessPersonBuildingAct building = buildingList();
        click(building, R.id.iv_pic);
        IdCardResultActivity scan = next(building);
        // This card belongs to an assessor already in the seed data, so the scan ends in a tip
        // dialog and RESULT_CANCELED, and the list opens no filing screen.
        holdIdCard("张评估", "男", "19800101", "110105198001011234");
        Devices.scanCard(scan);
        // The dialog appears only after the look-up finishes, so the test waits for it to be
        // showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该评估人员已建档,无需重复建档",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }

    @Test
    public void searchFindsAnAssessorWhoseDetailOpens() {
        AssessPersonBuildingAct building = buildingList();
        list(building, 2);
        fill(building, R.id.et_search_key, "刘");
        click(building, R.id.ll_search);
        // The search is done once the list has shrunk from two rows to one.
        waitUntil(() -> ((RecyclerView) building.findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
        RecyclerView rv = list(building, 1);
        clickRow(rv, 0);
        // The detail screen comes from the ec_monitor package and is titled for assessors here.
        ServicePersonDetailActivity detail = next(building);
        assertEquals("刘评估", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("女", ((TextView) detail.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("评估人员信息", ((TextView) detail.findViewById(R.id.tv_base_title)).getText().toString());
    }

    @Test
    public void tasksListEachAssessorsEldersStillToAssessAndRecordsTheAssessedOnes() {
        DisabilityManagerAct hub = openHub();
        click(hub, R.id.btn_assess_person_manager);
        AssessPersonManagerAct manager = next(hub);

        click(manager, R.id.btn_assess_task);
        AssessTaskAndRecordAct tasks = next(manager);
        RecyclerView rv = list(tasks, 2);
        // The task count is the number of the first assessor's elders who are still to be
        // assessed; the two names below are those elders.
        assertEquals("2", rowText(rv, 0, R.id.tv_count));
        clickRow(rv, 0);
        UnAssessObjectListAct pending = next(tasks);
        RecyclerView elders = list(pending, 2);
        assertEquals("王秀英", rowText(elders, 0, R.id.tv_name));
        assertEquals("李建国", rowText(elders, 1, R.id.tv_name));

        // The manager screen stays open underneath, so it can open the records screen next.
        click(manager, R.id.btn_assess_record);
        AssessTaskAndRecordAct records = next(manager);
        rv = list(records, 2);
        assertEquals("1", rowText(rv, 1, R.id.tv_count));
        clickRow(rv, 1);
        AssessObjectListAct assessed = next(records);
        elders = list(assessed, 1);
        assertEquals(1, elders.getAdapter().getItemCount());
        assertEquals("赵桂兰", rowText(elders, 0, R.id.tv_name));
    }
}
