/*
 * Drives StartServiceActivity from an elder's card to the visit record it files, and reads that
 * record back with find or state to check its fields. startFor opens the screen as the 自助式餐台 list
 * would, with serviceFirst set to 1 as the hub sets it for 养老机构服务. scanPerson and fillPayment then
 * add the service person's card and a cash payment of 15. Two tests reach the screen through the
 * hub instead: one via the third-level 体育锻炼 serving list with a member and elder pick, one via the
 * 适老化改造 list with a card read. The location fix comes from the helper96156.location property. The
 * refusal test first runs without that property to get the no-location refusal.
 */
package com.dorvaza.helper96156business.ec_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.PersonBookBuildingDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceTypeSecondActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceTypeThridActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.UnAblityServerSecActivity;
import com.dorvaza.helper96156business.ec_monitor.xstf.PhoneTanFangMemberSelectActivity;
import com.dorvaza.helper96156business.ec_monitor.xstf.PhoneTanFangServingListActivity;
import com.dorvaza.helper96156business.testing.Devices;
import com.dorvaza.helper96156business.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Job 3, starting a visit: the elder found by the list's card read, the service person's ID card
 * checked against the filed persons, money and payment for the meal types, the location fix, then
 * ADD_SERVICE_RECORD_URL; refused as the screen and the server check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartServiceTest extends ServiceVisitTest {

    /** The start screen as the service list of 自助式餐台 opens it for an elder's ID card, the hub's type picked. */
    private static StartServiceActivity startFor(String elderCard) {
        // Set by hand because the screen is opened without the hub, whose 养老机构服务 pick would
        // otherwise have set it.
        ConstantUtil.serviceFirst = "1";
        return start(new Intent(RuntimeEnvironment.getApplication(), StartServiceActivity.class)
                .putExtra("id_card_no", elderCard).putExtra(GlobalData.SERVICE_TYPE, "12")
                .putExtra(GlobalData.SERVICE_TYPE_NAME, "养老机构服务-自助式餐台").putExtra(GlobalData.AREA_ID, "110105"));
    }

    /**
     * Reads the service person's card through the OCR screen. When tip is not null, that dialog
     * must appear and be confirmed before the scan screen finishes, as happens for an unfiled
     * person. The scan result is handed back to the start screen in both cases.
     */
    private static void scanPerson(StartServiceActivity screen, String name, String card, String tip) {
        click(screen, R.id.ll_scan_card);
        IdCardResultActivity scan = next(screen);
        holdIdCard(name, "女", "19700303", card);
        Devices.scanCard(scan);
        if (tip != null) {
            confirm(tip);
        }
        waitUntil(scan::isFinishing);
        returnResult(screen, scan);
    }

    /**
     * Types 15 as the money, then picks 现金 from the pay-type dialog. The dialog shown before the
     * tap is saved so that pick works on the one the tap opens.
     */
    private static void fillPayment(StartServiceActivity screen) {
        ((EditText) screen.findViewById(R.id.et_money)).setText("15");
        android.app.Dialog before = latestDialog();
        click(screen, R.id.ll_pay_type);
        pick(before, "现金");
    }

    @Test
    public void aVisitStartsWithTheCheckedPersonMoneyAndFix() {
        // The fix is set before the screen opens, so this start has a location to file.
        System.setProperty("helper96156.location", FIX);
        StartServiceActivity screen = startFor(ELDER_CARD);
        // The elder's data loads from the card number after the screen opens, so the name is
        // waited for; the tong card number arrives with it.
        waitUntil(() -> "王秀英".equals(Screens.text(screen, R.id.tv_name)));
        assertEquals("100010001234", Screens.text(screen, R.id.tv_tongCardNo));
        scanPerson(screen, "张护理", PERSON_CARD, null);
        fillPayment(screen);

        click(screen, R.id.btn_ok);

        // The confirmation repeats the amount and payment kind; the record is looked up only after
        // it is confirmed.
        confirm("本次服务金额15元,现金支付");
        JsonObject record = find("visitRecords", "visitorCard", ELDER_CARD);
        assertEquals(PERSON_CARD, record.get("card").getAsString());
        assertEquals("12", record.get("serviceType").getAsString());
        // On this path the record holds personalType 1 and cardOrBjt 1, the area from the list,
        // the typed money, and the address of the fix.
        assertEquals("1", record.get("personalType").getAsString());
        assertEquals("110105", record.get("serviceArea").getAsString());
        assertEquals("15", record.get("money").getAsString());
        assertEquals("1", record.get("cardOrBjt").getAsString());
        assertEquals("北京市朝阳区建外街道", record.get("startAddress").getAsString());
        // After a successful start the record list opens and the start screen finishes.
        assertEquals(RecordListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aThirdLevelServiceIsStartedForAMemberAndAnElderPickedFromTheServingList() {
        System.setProperty("helper96156.location", FIX);
        ECMonitorMainActivity hub = pickFirstType("养老机构服务");
        android.app.Dialog none = latestDialog();
        ServiceTypeSecondActivity second = next(hub, ServiceTypeSecondActivity.class);
        RecyclerView types = list(second, 4);
        pickArea(none);
        clickRow(types, rowWith(types, R.id.tv_type, "驿站运营"));
        ServiceTypeThridActivity third = next(second, ServiceTypeThridActivity.class);
        RecyclerView thirdTypes = list(third, 3);
        clickRow(thirdTypes, rowWith(thirdTypes, R.id.tv_type, "体育锻炼"));
        PhoneTanFangServingListActivity serving = next(third, PhoneTanFangServingListActivity.class);
        // On this third-level path the serving list offers a new service instead of a card read.
        assertEquals("开启新服务", Screens.text(serving, R.id.tv_hint));

        click(serving, R.id.iv_phone_tanfang);
        PhoneTanFangMemberSelectActivity members = next(serving, PhoneTanFangMemberSelectActivity.class);
        // The phone icon leads to the member pick, and the first member is taken.
        clickRow(list(members, 1), 0);
        UnAblityServerSecActivity elders = next(members, UnAblityServerSecActivity.class);
        ListView lv = elders.findViewById(R.id.lv_member);
        waitUntil(() -> lv.getAdapter().getCount() > 0);
        // Each row is built through the adapter and its name is compared, and only the row for 周淑芬
        // has its detail link tapped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if ("周淑芬".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.tv_detail).performClick();
            }
        }
        StartServiceActivity screen = next(elders, StartServiceActivity.class);
        waitUntil(() -> "周淑芬".equals(Screens.text(screen, R.id.tv_name)));
        ((EditText) screen.findViewById(R.id.et_lc)).setText("2");
        ((EditText) screen.findViewById(R.id.et_room)).setText("201");
        ((EditText) screen.findViewById(R.id.et_bed_no)).setText("3");
        click(screen, R.id.btn_ok);

        waitForToast("开始服务成功");
        // The new record is taken as the last one in visitRecords, since it is looked up before
        // find is used by card.
        JsonObject record = state("visitRecords").get(state("visitRecords").size() - 1).getAsJsonObject();
        assertEquals("110105194207075546", record.get("visitorCard").getAsString());
        assertEquals("0032", record.get("serviceType").getAsString());
        // No card is scanned on this path, so the card is the member's, picked at position 0. Type
        // 0032 and cardOrBjt 4 differ from the list path.
        assertEquals(PERSON_CARD, record.get("card").getAsString());
        assertEquals("2-201-3", record.get("bedInformation").getAsString());
        assertEquals("4", record.get("cardOrBjt").getAsString());
        // A successful start finishes the start screen, the elder list and the member pick
        // together.
        assertTrue(screen.isFinishing() && elders.isFinishing() && members.isFinishing());
    }

    /** The point name of the retrofit screen's photo at the position. */
    private static void namePoint(StartServiceActivity screen, int position, String name) {
        ((EditText) list(screen, 1).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.et_point)).setText(name);
    }

    /** A tap on the grid's add cell, then a photo taken and cropped. */
    private static void addPhoto(StartServiceActivity screen) throws IOException {
        // The last cell of the photo grid is the add cell. Tapping it starts the capture that
        // ElderFilingTest.takePhoto then completes.
        RecyclerView photos = list(screen, 1);
        photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1).itemView.performClick();
        ElderFilingTest.takePhoto(screen);
    }

    @Test
    public void anAgeingFriendlyRetrofitStartsWithTheProvidersFewestPhotosEachNamed() throws IOException {
        System.setProperty("helper96156.location", FIX);
        // 适老化改造 opens the service list straight from the hub and asks for the area there, so the
        // dialog is saved before it opens.
        ECMonitorMainActivity hub = pickFirstType("适老化改造");
        android.app.Dialog none = latestDialog();
        FuwuGuohengListActivity serving = next(hub, FuwuGuohengListActivity.class);
        pickArea(none);
        waitUntil(() -> serving.findViewById(R.id.rl_idCard).getVisibility() == View.VISIBLE);
        click(serving, R.id.iv_idCard);
        IdCardResultActivity card = next(serving);
        holdIdCard("郑玉芝", "女", "19460202", "110105194602021046");
        Devices.scanCard(card);
        waitUntil(card::isFinishing);
        returnResult(serving, card);
        StartServiceActivity screen = next(serving, StartServiceActivity.class);
        waitUntil(() -> "郑玉芝".equals(Screens.text(screen, R.id.tv_name)));
        // The title states the provider's minimum of two photos, the rule the steps below probe.
        assertEquals("请拍摄点位改造前的照片(最少上传2张) : ", Screens.text(screen, R.id.tv_photo_title));
        scanPerson(screen, "吴改造", "110105198304040159", null);

        addPhoto(screen);
        namePoint(screen, 0, "卫生间");
        click(screen, R.id.btn_ok);
        // One named photo is below the minimum, so no start is made.
        waitForToast("最少上传2张适老化点位改造前照片");
        addPhoto(screen);
        namePoint(screen, 1, "卫生间");
        click(screen, R.id.btn_ok);
        // Two photos with the same point name are refused as well, so the second photo is renamed
        // before the third try.
        waitForToast("点位名称重复，请更变点位名称");
        namePoint(screen, 1, "厨房");
        click(screen, R.id.btn_ok);

        waitForToast("开始服务成功");
        JsonObject record = find("visitRecords", "visitorCard", "110105194602021046");
        assertEquals("01", record.get("serviceType").getAsString());
        // Each point name is followed by a separator, in photo order.
        assertEquals("卫生间|厨房|", record.get("pointname").getAsString());
        String[] pictures = record.get("detailPicture").getAsString().split("\\|");
        // Split on the separator, the value gives three parts; the second and third are the server
        // paths of the two uploaded photos.
        assertEquals(3, pictures.length);
        assertTrue(pictures[1].startsWith("/healthy/userfiles/") && pictures[2].startsWith("/healthy/userfiles/"));
    }

    @Test
    public void withoutThePersonMoneyOrFixNoVisitStarts() {
        // The count is saved so that the end of the test can show that no refused try filed a
        // record.
        int visits = state("visitRecords").size();
        StartServiceActivity screen = startFor(ELDER_CARD);
        waitUntil(() -> "王秀英".equals(Screens.text(screen, R.id.tv_name)));
        click(screen, R.id.btn_ok);
        // With no service person scanned, the first refusal asks for the scan.
        waitForToast("请扫描服务人员身份证");

        scanPerson(screen, "张护理", PERSON_CARD, null);
        click(screen, R.id.btn_ok);
        // No location property is set yet, so the screen refuses with the no-location tip and
        // finishes. A new screen is therefore needed for the next check.
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.no_location_tip));
        assertTrue(screen.isFinishing());

        System.setProperty("helper96156.location", FIX);
        StartServiceActivity again = startFor(ELDER_CARD);
        waitUntil(() -> "王秀英".equals(Screens.text(again, R.id.tv_name)));
        scanPerson(again, "张护理", PERSON_CARD, null);
        click(again, R.id.btn_ok);
        // With the person and the fix present but no money typed, the refusal now asks for the
        // amount.
        waitForToast("请输入金额");
        assertEquals(visits, state("visitRecords").size());
    }

    @Test
    public void anUnfiledPersonIsSentToTheFiling() {
        StartServiceActivity screen = startFor(ELDER_CARD);
        // This person is not filed, so scanPerson has to confirm the filing question before the
        // scan screen finishes.
        scanPerson(screen, "周新人", "110105198501015523", "该服务人员尚未建档,需要建档吗?");
        // peekNextStartedActivity leaves the intent in place while polling, so
        // getNextStartedActivity can then take and check it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null
                && PersonBookBuildingDetailActivity.class.getName().equals(shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()));
        Intent filing = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonBookBuildingDetailActivity.class.getName(), filing.getComponent().getClassName());
        assertEquals("110105198501015523", filing.getStringExtra("id_card_no"));
    }

    @Test
    public void anElderInServiceIsRefusedAndOneNotAppliedForIsOfferedTheApplication() {
        System.setProperty("helper96156.location", FIX);
        // This card belongs to 李建国, the elder the service list shows as in service. The server
        // refuses the start and the screen finishes.
        StartServiceActivity busy = startFor("110101194803152213");
        waitUntil(() -> "李建国".equals(Screens.text(busy, R.id.tv_name)));
        scanPerson(busy, "张护理", PERSON_CARD, null);
        fillPayment(busy);
        click(busy, R.id.btn_ok);
        confirm("该服务对象正在服务中,请先结束服务");
        assertTrue(busy.isFinishing());

        StartServiceActivity notApplied = startFor("110105194006203326");
        waitUntil(() -> "赵桂兰".equals(Screens.text(notApplied, R.id.tv_name)));
        scanPerson(notApplied, "张护理", PERSON_CARD, null);
        fillPayment(notApplied);
        click(notApplied, R.id.btn_ok);
        // 赵桂兰 has not applied for service, so confirming the question submits an application. The
        // test then expects applyState 1 on object o3 and the screen finishing.
        confirm("该服务对象尚未申请服务,是否申请?");
        waitForToast("申请已提交,请等待审核");
        assertEquals("1", find("serviceObjects", "id", "o3").get("applyState").getAsString());
        assertTrue(notApplied.isFinishing());
    }
}
