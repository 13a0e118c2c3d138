/*
 * Drives the care-training screens under Robolectric against the seeded server state that
 * ServiceVisitTest provides. Tests reach the training list through trainingList, or open the start
 * screen directly with startFor. They feed ID cards through scan, or an NFC read, and then check
 * the visit records the server holds. Each test sets the location property before any screen
 * opens.
 */
package com.dorvaza.helper96156business.ec_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.activity.ShinengTypeSecondActivity;
import com.dorvaza.helper96156business.testing.Devices;
import com.dorvaza.helper96156business.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6, care training: from the hub's 能量快线 types, the training list; a training starts for an
 * elder with a filed trainer and a family member linked to the elder, and ends with the elder's,
 * the trainer's and the family member's cards checked.
 */
@RunWith(RobolectricTestRunner.class)
public class CareTrainingTest extends ServiceVisitTest {
    /**
     * The first test expects no link prompt for FAMILY_CARD with ELDER_CARD, and the second
     * expects one with 赵桂兰's card, so these values are tied to how the seeded family data links
     * cards.
     */
    private static final String TRAINER_CARD = "110105197506060032";
    private static final String FAMILY_CARD = "110105197505051234";

    /**
     * Clicks the slot, takes the IdCardResultActivity it started and scans a card held with a
     * fixed sex and birth date. It waits for the scan screen to finish, so its result is set
     * before returnResult hands it back to the screen.
     */
    private static void scan(Activity screen, int button, String name, String card) {
        click(screen, button);
        IdCardResultActivity scan = next(screen);
        holdIdCard(name, "男", "19750505", card);
        Devices.scanCard(scan);
        waitUntil(scan::isFinishing);
        returnResult(screen, scan);
    }

    /**
     * The latest dialog is captured before the types screen opens and given to pickArea, so the
     * area is picked after the type rows are listed and before the 照护技能培训 row is clicked.
     */
    private static FuwuGuohengListActivity trainingList() {
        Dialog none = latestDialog();
        ShinengTypeSecondActivity types = next(pickFirstType("能量快线"), ShinengTypeSecondActivity.class);
        RecyclerView rv = list(types, 2);
        pickArea(none);
        clickRow(rv, rowWith(rv, R.id.tv_type, "照护技能培训"));
        return next(types, FuwuGuohengListActivity.class);
    }

    /**
     * Opens the start screen as the list would for one elder, with service type "2" and its name.
     * This skips the list and the elder's card scan.
     */
    private static StartShinengPeixunActivity startFor(String elderCard) {
        return start(new Intent(RuntimeEnvironment.getApplication(), StartShinengPeixunActivity.class)
                .putExtra("id_card_no", elderCard).putExtra(GlobalData.SERVICE_TYPE, "2")
                .putExtra(GlobalData.SERVICE_TYPE_NAME, "居家照护服务-照护技能培训"));
    }

    /**
     * The elder's card is scanned on the list. A first start with no cards is refused with the
     * trainer prompt, and after both cards the visit is stored started ("1") and the screen
     * returns RESULT_OK.
     */
    @Test
    public void aTrainingStartsForAnElderFromTheList() {
        System.setProperty("helper96156.location", FIX);
        FuwuGuohengListActivity list = trainingList();
        // The ID-card row is waited for before its icon is clicked, since clicking a hidden row
        // would start nothing.
        waitUntil(() -> list.findViewById(R.id.rl_idCard).getVisibility() == android.view.View.VISIBLE);
        click(list, R.id.iv_idCard);
        IdCardResultActivity card = next(list);
        holdIdCard("王秀英", "女", "19450101", ELDER_CARD);
        Devices.scanCard(card);
        waitUntil(card::isFinishing);
        returnResult(list, card);

        StartShinengPeixunActivity screen = next(list, StartShinengPeixunActivity.class);
        // Waiting for the elder's name also means the elder look-up has finished before the first
        // start click.
        waitUntil(() -> "王秀英".equals(Screens.text(screen, R.id.tv_name)));
        click(screen, R.id.tv_peixun);
        waitForToast("请扫描培训师身份证");
        scan(screen, R.id.ll_add_idcard_pic, "刘培训", TRAINER_CARD);
        scan(screen, R.id.ll_add_tongcard_pic, "王小明", FAMILY_CARD);
        click(screen, R.id.tv_peixun);

        waitForToast("开始培训成功");
        // find returns the record whose visitorCard is ELDER_CARD; visitingState "1" marks a
        // started visit, against "2" after the ends in the later tests.
        JsonObject training = find("visitRecords", "visitorCard", ELDER_CARD);
        assertEquals(TRAINER_CARD, training.get("card").getAsString());
        assertEquals(FAMILY_CARD, training.get("familyCard").getAsString());
        assertEquals("2", training.get("serviceType").getAsString());
        assertEquals("1", training.get("visitingState").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * 赵桂兰 is not linked to FAMILY_CARD, so starting brings up the link confirmation, and the
     * record count must not change.
     */
    @Test
    public void aFamilyMemberNotLinkedToTheElderIsAskedToLink() {
        System.setProperty("helper96156.location", FIX);
        StartShinengPeixunActivity screen = startFor("110105194006203326");
        waitUntil(() -> "赵桂兰".equals(Screens.text(screen, R.id.tv_name)));
        scan(screen, R.id.ll_add_idcard_pic, "刘培训", TRAINER_CARD);
        scan(screen, R.id.ll_add_tongcard_pic, "王小明", FAMILY_CARD);
        // The count is taken after both scans, so only the start click could change it.
        int visits = state("visitRecords").size();
        click(screen, R.id.tv_peixun);
        confirm("该服务对象与家属尚未关联,是否关联");
        // the link's look-up closes its loading dialog from its worker: wait, or it closes in the next test
        Dialog loading = latestDialog();
        waitUntil(() -> !loading.isShowing());
        assertEquals(visits, state("visitRecords").size());
    }

    /**
     * The end screen asks for the elder's card first, then takes the elder's, trainer's and family
     * member's cards, and a7 is moved to "2" with the typed content.
     */
    @Test
    public void aTrainingEndsWithTheThreeCardsChecked() {
        System.setProperty("helper96156.location", FIX);
        FuwuGuohengListActivity list = trainingList();
        GridView grid = list.findViewById(R.id.gv_dangs);
        // The row text holds two spaces between name and state, and must match exactly.
        waitUntil(() -> grid.getAdapter().getCount() >= 1 && rowWith(grid, "孙秀珍  培训中") >= 0);
        int row = rowWith(grid, "孙秀珍  培训中");
        // A view built fresh for the row stands in for a tap; the row index is passed as both
        // position and id.
        grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
        EndPeixunActivity screen = next(list, EndPeixunActivity.class);
        assertEquals("孙秀珍", Screens.text(screen, R.id.tv_name));
        ((EditText) screen.findViewById(R.id.et_content)).setText("指导家属为老人翻身");
        ((EditText) screen.findViewById(R.id.et_money)).setText("0");
        click(screen, R.id.tv_end_peixun);
        waitForToast("请扫描服务对象身份证");

        scan(screen, R.id.ll_add_tongcard_pic, "孙秀珍", "110105194309094421");
        scan(screen, R.id.ll_add_idcard_pic, "刘培训", TRAINER_CARD);
        scan(screen, R.id.ll_add_js_idcard_pic, "王小明", FAMILY_CARD);
        click(screen, R.id.tv_end_peixun);

        confirm("培训过程已结束,数据已记录,可去服务过程明细模块中查询");
        assertEquals("2", visit("a7").get("visitingState").getAsString());
        assertEquals("指导家属为老人翻身", visit("a7").get("visitContent").getAsString());
        assertTrue(screen.isFinishing());
    }

    /**
     * A copy of a7 for 李建国, with cardOrBjt "4" and a bjtCard, is added as a training in progress.
     * Its elder slot is then filled by NFCActivity rather than an ID scan.
     */
    @Test
    public void aTrainingStartedByNfcEndsWithTheTrainersIdScanned() {
        System.setProperty("helper96156.location", FIX);
        JsonObject nfcTraining = visit("a7").deepCopy();
        nfcTraining.addProperty("id", "a9");
        nfcTraining.addProperty("visitor", "李建国");
        nfcTraining.addProperty("visitorCard", "110101194803152213");
        nfcTraining.addProperty("bjtCard", "100010005678");
        nfcTraining.addProperty("cardOrBjt", "4");
        nfcTraining.addProperty("visitingState", "1");
        state("visitRecords").add(nfcTraining);
        FuwuGuohengListActivity list = trainingList();
        GridView grid = list.findViewById(R.id.gv_dangs);
        waitUntil(() -> rowWith(grid, "李建国  培训中") >= 0);
        int row = rowWith(grid, "李建国  培训中");
        grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
        EndPeixunActivity screen = next(list, EndPeixunActivity.class);
        ((EditText) screen.findViewById(R.id.et_content)).setText("指导家属为老人翻身");
        ((EditText) screen.findViewById(R.id.et_money)).setText("0");

        // The card reading NFCActivity will return begins with the bjtCard set on the copied
        // record.
        System.setProperty("helper96156.nfc.card", "1000100056781234FF");
        click(screen, R.id.ll_add_tongcard_pic);
        Intent request = nextForResult(screen);
        // Robolectric does not launch started activities, so NFCActivity is built from the
        // captured request and its result is fed back by hand.
        NFCActivity nfc = Robolectric.buildActivity(NFCActivity.class, request).setup().get();
        waitUntil(nfc::isFinishing);
        shadowOf(screen).receiveResult(request, shadowOf(nfc).getResultCode(), shadowOf(nfc).getResultIntent());
        scan(screen, R.id.ll_add_idcard_pic, "刘培训", TRAINER_CARD);
        scan(screen, R.id.ll_add_js_idcard_pic, "王小明", FAMILY_CARD);
        click(screen, R.id.tv_end_peixun);

        confirm("培训过程已结束,数据已记录,可去服务过程明细模块中查询");
        assertEquals("2", visit("a9").get("visitingState").getAsString());
    }

    /**
     * Scans the adapter rows in order and returns the first index whose rowName equals name, or -1
     * when there is none, which the waitUntil checks above rely on.
     */
    private static int rowWith(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(rowName(grid, i))) {
                return i;
            }
        }
        return -1;
    }
}
