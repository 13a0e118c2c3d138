/*
 * Runs the flow that records past services after the fact. openTypes picks a cause in the hub's
 * dialog and closes the first level's tip, openSecond reaches the second level with an area
 * picked, and pickElder chooses the elder. The record screens then take times, a photo, amounts
 * and the person's card before sending. saved checks the last record the server added. Tests that
 * change the seeded service mode or content restore it in finally blocks.
 */
package com.dorvaza.helper96156business.ec_monitor.back_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.RecordListActivity;
import com.dorvaza.helper96156business.ec_monitor.ServiceVisitTest;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.testing.Devices;
import com.dorvaza.helper96156business.testing.Screens;
import com.dorvaza.helper96156business.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.stream.IntStream;

/**
 * Job 3, back-tracking: from the hub's entry (the cause asked first) through the first, second and
 * third type levels (area and the records left checked) and the elder picked, a finished service or
 * meal recorded afterwards with BACKTRACKING_END_SERVICE_URL; refused as the screens check.
 */
@RunWith(RobolectricTestRunner.class)
public class BackTrackingTest extends ServiceVisitTest {
    /**
     * Uses full-width punctuation, unlike EndVisitTest's saved text.
     */
    private static final String SAVED = "服务过程已经结束，数据已记录，可去服务过程明细模块中查询";

    /**
     * The cause is kept in preferences, so it is cleared both before and after each test.
     */
    @Before
    @After
    public void clearCause() {
        PreferenceHelper.remove(GlobalData.BACK_TRACKING_CAUSER);
    }

    @Before
    public void grantStorage() {
        // Storage permissions are granted for the photo and crop steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static JsonObject mode() {
        // mode is read live from the seed, so tests can change numberRecords or the meal window
        // and put them back.
        return server.seed().getAsJsonObject("serviceModes").getAsJsonObject("25308");
    }

    private static int recordsLeft() {
        return mode().get("numberRecords").getAsInt();
    }

    /** The hub's entry with a cause (rb1..rb3) picked, the first-level screen's tip read. */
    private static BackTrackingServiceTypeActivity openTypes(int cause) {
        ECMonitorMainActivity hub = start(new Intent(RuntimeEnvironment.getApplication(), ECMonitorMainActivity.class));
        click(hub, R.id.btn_back_tracking);
        // The cause radio is clicked before OK; OK alone is refused, as the no-cause test shows.
        latestDialog().findViewById(cause).performClick();
        latestDialog().findViewById(R.id.btn_ok).performClick();
        BackTrackingServiceTypeActivity types = next(hub, BackTrackingServiceTypeActivity.class);
        String tip = RuntimeEnvironment.getApplication().getString(R.string.back_tracking_tip2);
        // The first level's tip is found among all shown dialogs by its back_tracking_tip2 text;
        // get fails the test if none matches.
        Dialog shown = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_tip) != null
                && tip.equals(((TextView) d.findViewById(R.id.tv_tip)).getText().toString())).findFirst().get();
        shown.findViewById(R.id.bt_ok_sc).performClick();
        return types;
    }

    private static void tapType(Activity screen, int rows, String name) {
        // The row's tv_type view is clicked through its view holder, not the row itself.
        RecyclerView rv = list(screen, rows);
        rv.findViewHolderForAdapterPosition(rowWith(rv, R.id.tv_type, name)).itemView.findViewById(R.id.tv_type).performClick();
    }

    /** The second level of 养老机构服务 with 朝阳区 picked. */
    private static BackTrackingSecondServiceTypeActivity openSecond(int cause) {
        BackTrackingServiceTypeActivity first = openTypes(cause);
        // The latest dialog is taken before the tap, so pickArea is given the one shown before the
        // second level's area dialog; the tap also sets ConstantUtil.serviceFirst to "1".
        Dialog tip = latestDialog();
        tapType(first, 1, "养老机构服务");
        assertEquals("1", ConstantUtil.serviceFirst);
        BackTrackingSecondServiceTypeActivity second = next(first, BackTrackingSecondServiceTypeActivity.class);
        list(second, 5);
        pickArea(tip);
        return second;
    }

    /** Picks the elder on the list screen the selection screen opens, then goes on to the record screen. */
    private static <T extends Activity> T pickElder(ServiceBackTrackingSelectObjectActivity select, String name, Class<T> target) {
        // Next without an elder must toast first. The elder is then picked on the list screen,
        // whose result is returned, and Next is confirmed with back_tracking_tip3.
        click(select, R.id.tv_next);
        waitForToast("请先选择服务对象");
        click(select, R.id.iv_select);
        ServiceBackTrackingSelectObjectListActivity elders = next(select);
        RecyclerView rv = list(elders, 1);
        clickRow(rv, rowWith(rv, R.id.tv_name, name));
        returnResult(select, elders);
        assertEquals(name, Screens.text(select, R.id.tv_name));
        click(select, R.id.tv_next);
        confirm(RuntimeEnvironment.getApplication().getString(R.string.back_tracking_tip3));
        return next(select, target);
    }

    /** The record screen as the selection screen opens it for 自助式餐台 and 王秀英. */
    private static NewCreateServiceRecordActivity recordScreen() {
        // serviceFirst is set as the type flow sets it. Elder o1 is read from the seed and turned
        // into a ListBean with Gson.
        ConstantUtil.serviceFirst = "1";
        return start(new Intent(RuntimeEnvironment.getApplication(), NewCreateServiceRecordActivity.class)
                .putExtra(GlobalData.COUNTYID, "110105").putExtra(GlobalData.SERVICE_TYPE, "12")
                .putExtra(GlobalData.SERVICE_TYPE_NAME, "养老机构服务-自助式餐台")
                .putExtra("bean", new Gson().fromJson(find("serviceObjects", "id", "o1"), ServiceObjectBean.ListBean.class)));
    }

    /** Opens the time dialog of the row and confirms it, a year back (or now) at the hour given (-1: as it opens). */
    private static void pickTime(Activity screen, int row, boolean yearBack, int hour) {
        click(screen, row);
        Dialog picker = latestDialog();
        if (yearBack) {
            // The year wheel is turned to last year through turn so the dialog's listener sees it.
            turn(picker.findViewById(R.id.np_year), Calendar.getInstance().get(Calendar.YEAR) - 1);
        }
        if (hour >= 0) {
            turn(picker.findViewById(R.id.np_hour), hour);
        }
        picker.findViewById(R.id.tv_picker_confirm).performClick();
    }

    /** The start time a year back, on the day of the month. */
    private static void pickStart(Activity screen, int day) {
        click(screen, R.id.ll_start_time);
        Dialog picker = latestDialog();
        turn(picker.findViewById(R.id.np_year), Calendar.getInstance().get(Calendar.YEAR) - 1);
        turn(picker.findViewById(R.id.np_day), day);
        picker.findViewById(R.id.tv_picker_confirm).performClick();
    }

    /**
     * setValue does not call the change listener, so the listener is read from the private
     * mOnValueChangeListener field and called with the old and new values.
     */
    private static void turn(NumberPicker wheel, int value) {
        NumberPicker.OnValueChangeListener listener = ReflectionHelpers.getField(wheel, "mOnValueChangeListener");
        int old = wheel.getValue();
        wheel.setValue(value);
        listener.onValueChange(wheel, old, value);
    }

    /** The gallery and crop screens the photo cell starts, writing a photo where the crop screen is told to. */
    private static void addPhoto(NewCreateServiceRecordActivity screen) throws IOException {
        // The first cell starts the gallery, whose request gets an empty OK result. The crop
        // request is then captured, and a 30×40 blue JPEG is written to its EXTRA_OUTPUT path
        // before its OK result is returned.
        Screens.item(screen.findViewById(R.id.rv), 0).performClick();
        shadowOf(screen).receiveResult(nextForResult(screen), Activity.RESULT_OK, new Intent());
        Intent crop = nextForResult(screen);
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(new File(output.getPath()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static void scanPerson(Activity screen) {
        // The person's card is held with birth date "19700303".
        click(screen, R.id.fl_add_idCard_pic);
        IdCardResultActivity scan = next(screen);
        holdIdCard("张护理", "女", "19700303", PERSON_CARD);
        Devices.scanCard(scan);
        waitUntil(scan::isFinishing);
        returnResult(screen, scan);
    }

    /** The record the stand-in added last, after the screen said it was saved and opened the record list. */
    private static JsonObject saved(Activity screen, String type) {
        confirm(SAVED);
        assertEquals(RecordListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The last entry in visitRecords is taken as the new record, so nothing else may be
        // appended between sending and this check.
        JsonObject record = state("visitRecords").get(state("visitRecords").size() - 1).getAsJsonObject();
        assertEquals(type, record.get("serviceType").getAsString());
        assertEquals(ELDER_CARD, record.get("visitorCard").getAsString());
        assertEquals(PERSON_CARD, record.get("card").getAsString());
        assertEquals("110105", record.get("serviceArea").getAsString());
        assertEquals("2", record.get("visitingState").getAsString());
        // The start time was turned a year back, so startDate must begin with last year.
        assertTrue(record.get("startDate").getAsString().startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1)));
        return record;
    }

    /**
     * Cause rb2 is stored as causeRecording "2". The limit dialog quotes the records left, and
     * saving lowers numberRecords by one, e.g. 5 to 4.
     */
    @Test
    public void aFinishedServiceIsRecordedWithItsCause() throws IOException {
        int left = recordsLeft();
        BackTrackingSecondServiceTypeActivity second = openSecond(R.id.rb2);
        tapType(second, 5, "自助式餐台");
        confirm("因服务补录功能属于有条件限制的使用功能，因此设有条数限制，目前剩余服务过程补录条数为" + left + "条");
        ServiceBackTrackingSelectObjectActivity select = next(second, ServiceBackTrackingSelectObjectActivity.class);
        assertEquals("自助式餐台", Screens.text(select, R.id.tv_base_title));
        NewCreateServiceRecordActivity screen = pickElder(select, "王秀英", NewCreateServiceRecordActivity.class);
        startLocation(screen, FIX);
        pickTime(screen, R.id.ll_start_time, true, -1);
        pickTime(screen, R.id.ll_end_time, false, -1);
        addPhoto(screen);
        scanPerson(screen);

        click(screen, R.id.tv_end);

        JsonObject record = saved(screen, "12");
        assertEquals("2", record.get("causeRecording").getAsString());
        // detailPicture begins with "|" and then the uploaded path.
        assertTrue(record.get("detailPicture").getAsString().startsWith("|/healthy/userfiles/"));
        assertEquals(left - 1, recordsLeft());
        assertTrue(select.isFinishing());
    }

    /** The meal screen for 王秀英 (a basic meal-aid elder), lunch of 助餐桌餐, with the location fixed. */
    private static NewCreateMealServiceRecordActivity openMeal() {
        // Cause rb1 is used, which saves as causeRecording "1" in the meal test.
        BackTrackingSecondServiceTypeActivity second = openSecond(R.id.rb1);
        tapType(second, 5, "助餐桌餐");
        BackTrackingThirdTypeActivity third = next(second, BackTrackingThirdTypeActivity.class);
        assertEquals("养老机构服务-助餐桌餐", Screens.text(third, R.id.tv_base_title));
        tapType(third, 1, "午餐");
        ServiceBackTrackingSelectObjectActivity select = next(third, ServiceBackTrackingSelectObjectActivity.class);
        NewCreateMealServiceRecordActivity screen = pickElder(select, "王秀英", NewCreateMealServiceRecordActivity.class);
        // The elder is shown as 基本养老服务对象.
        assertEquals("基本养老服务对象", Screens.text(screen, R.id.tv_older_type));
        startLocation(screen, FIX);
        return screen;
    }

    /** Waits until the stand-in has said the start day is discounted (and the pay types have come). */
    private static void awaitDiscount(NewCreateMealServiceRecordActivity screen) {
        // whetherEnjoy and payTypes are private fields filled from the server's replies, so they
        // are polled by reflection until both have come.
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(screen, "whetherEnjoy")
                && ReflectionHelpers.<String[]>getField(screen, "payTypes").length == 2);
    }

    /** The end time now, the first amount (15), paid in cash, the person scanned, and the record sent. */
    private static void finishMeal(NewCreateMealServiceRecordActivity screen, String receivable) {
        // The first amount is 15. The receivable shown must be "10.00" on a discounted day and
        // "15" otherwise.
        pickTime(screen, R.id.ll_end_time, false, -1);
        click(screen, R.id.ll_money);
        ListView amounts = latestDialog().findViewById(R.id.lv_selects);
        Screens.clickRow(amounts, 0);
        latestDialog().findViewById(R.id.bt_ok_sc).performClick();
        assertEquals(receivable + "元", Screens.text(screen, R.id.tv_money_pay));
        // The dialog latest before the pay-type click is passed to pick, as fill does in
        // EndVisitTest.
        Dialog amount = latestDialog();
        click(screen, R.id.ll_pay_type);
        pick(amount, "现金");
        scanPerson(screen);
        click(screen, R.id.tv_end);
    }

    /**
     * The discounted lunch stores money 15, receivable "10.00" and cash as paytype "1".
     */
    @Test
    public void aMealIsRecordedWithTheBasicElderlysDiscount() {
        NewCreateMealServiceRecordActivity screen = openMeal();
        pickTime(screen, R.id.ll_start_time, true, -1);
        awaitDiscount(screen);
        finishMeal(screen, "10.00");

        JsonObject record = saved(screen, "00512");
        assertEquals("1", record.get("causeRecording").getAsString());
        assertEquals("15", record.get("money").getAsString());
        assertEquals("10.00", record.get("receivableMoney").getAsString());
        assertEquals("1", record.get("paytype").getAsString());
    }

    @Test
    public void aMealMovedToADayWithADiscountedMealIsChargedInFull() {
        Calendar now = Calendar.getInstance();
        // Today is dropped from 1, 2 and 3; on the 2nd this gives days {1, 3}. The start is moved
        // to day 1, where the discount is reported, then to day 3, where last year's discounted
        // lunch is stored, so the full 15 is charged.
        int[] days = IntStream.of(1, 2, 3).filter(d -> d != now.get(Calendar.DAY_OF_MONTH)).toArray();
        // a lunch the elder had, discounted, a year ago on the second day
        JsonObject had = new JsonObject();
        had.addProperty("visitorCard", ELDER_CARD);
        had.addProperty("serviceType", "00512");
        // Calendar.MONTH counts from 0, hence the +1; Locale.ROOT keeps the digits ASCII.
        had.addProperty("startDate", String.format(Locale.ROOT, "%d-%02d-%02d 12:00:00",
                now.get(Calendar.YEAR) - 1, now.get(Calendar.MONTH) + 1, days[1]));
        state("visitRecords").add(had);
        try {
            NewCreateMealServiceRecordActivity screen = openMeal();
            pickStart(screen, days[0]);
            awaitDiscount(screen);
            pickStart(screen, days[1]);
            finishMeal(screen, "15");
            assertEquals("15", saved(screen, "00512").get("receivableMoney").getAsString());
        } finally {
            state("visitRecords").remove(had);
        }
    }

    /**
     * OK with no cause toasts and starts nothing. With numberRecords at 0 and the area dialog
     * dismissed, tapping a type asks for an area. After an area is picked through the right title,
     * the zero-left dialog appears and nothing starts; numberRecords is restored in finally.
     */
    @Test
    public void withoutACauseAnAreaOrRecordsLeftNothingOpens() {
        ECMonitorMainActivity hub = start(new Intent(RuntimeEnvironment.getApplication(), ECMonitorMainActivity.class));
        click(hub, R.id.btn_back_tracking);
        latestDialog().findViewById(R.id.btn_ok).performClick();
        waitForToast("请选择其中一种情况");
        assertNull(shadowOf(hub).getNextStartedActivity());

        int left = recordsLeft();
        mode().addProperty("numberRecords", 0);
        try {
            BackTrackingServiceTypeActivity first = openTypes(R.id.rb3);
            tapType(first, 1, "养老机构服务");
            BackTrackingSecondServiceTypeActivity second = next(first, BackTrackingSecondServiceTypeActivity.class);
            // The area dialog is the one holding lv_selects; it is waited for, then dismissed, to
            // reach the no-area case.
            waitUntil(() -> latestDialog().findViewById(R.id.lv_selects) != null);
            Dialog areas = latestDialog();
            areas.dismiss();
            tapType(second, 5, "自助式餐台");
            waitForToast("请选择项目申报区");
            second.getRightTitleTv().performClick();
            pickArea(areas);
            tapType(second, 5, "自助式餐台");
            confirm("您目前剩余服务过程补录条数为0，请联系本区相关业务微信群群主");
            assertNull(shadowOf(second).getNextStartedActivity());
        } finally {
            mode().addProperty("numberRecords", left);
        }
    }

    /**
     * Cause "3" is put in preferences because recordScreen skips the hub. The refusals come in
     * order: no start time, no end time, an end before the start (start now, end last year), no
     * photo, no person's card. No record may be added.
     */
    @Test
    public void aRecordWantsItsTimesAPhotoAndThePerson() throws IOException {
        PreferenceHelper.putString(GlobalData.BACK_TRACKING_CAUSER, "3");
        int records = state("visitRecords").size();
        NewCreateServiceRecordActivity screen = recordScreen();
        startLocation(screen, FIX);
        click(screen, R.id.tv_end);
        waitForToast("请选择服务开启时间");
        pickTime(screen, R.id.ll_start_time, false, -1);
        click(screen, R.id.tv_end);
        waitForToast("请选择服务结束时间");
        pickTime(screen, R.id.ll_end_time, true, -1);
        click(screen, R.id.tv_end);
        waitForToast("结束时间必须大于开始时间");
        pickTime(screen, R.id.ll_start_time, true, -1);
        pickTime(screen, R.id.ll_end_time, false, -1);
        click(screen, R.id.tv_end);
        waitForToast("请选择服务图片");
        addPhoto(screen);
        click(screen, R.id.tv_end);
        waitForToast("请扫描服务人员身份证");
        assertEquals(records, state("visitRecords").size());
    }

    @Test
    public void aContentTypedWithNoChoiceCheckedTakesNoChoicesFee() {
        // Type 12 gets two multiple-choice contents whose remarks hold fees. A typed content with
        // nothing checked must leave the money empty.
        server.seed().getAsJsonObject("visitContents").add("12", new Gson().fromJson(
                "{multipleChoice: '1', data: [{label: '助餐', remarks: '15'}, {label: '送餐', remarks: '5'}]}", JsonObject.class));
        try {
            NewCreateServiceRecordActivity screen = recordScreen();
            // popItemBean is polled until the contents have loaded, before the sheet is opened.
            waitUntil(() -> ReflectionHelpers.getField(screen, "popItemBean") != null);
            click(screen, R.id.et_content);
            Dialog sheet = latestDialog();
            ((TextView) sheet.findViewById(R.id.et_add)).setText("陪同外出散步");
            sheet.findViewById(R.id.bt_ok_sc).performClick();
            assertEquals("陪同外出散步", Screens.text(screen, R.id.et_content));
            assertEquals("", Screens.text(screen, R.id.et_money));
        } finally {
            server.seed().getAsJsonObject("visitContents").remove("12");
        }
    }

    @Test
    public void aMealOutsideItsWindowIsRefused() {
        PreferenceHelper.putString(GlobalData.BACK_TRACKING_CAUSER, "1");
        JsonObject window = mode().deepCopy();
        int records = state("visitRecords").size();
        // The lunch window is narrowed to 00:00–06:00 and the start set to 12 o'clock a year back.
        // The start is refused and no record is added, and the window is restored from the deep
        // copy.
        mode().addProperty("chinesefoodStartDate", "00:00:00");
        mode().addProperty("chinesefoodEndDate", "06:00:00");
        try {
            NewCreateMealServiceRecordActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), NewCreateMealServiceRecordActivity.class)
                    .putExtra(GlobalData.COUNTYID, "110105").putExtra(GlobalData.SERVICE_TYPE, "00512")
                    .putExtra(GlobalData.SERVICE_TYPE_NAME, "养老机构服务-助餐桌餐-午餐")
                    .putExtra("bean", new Gson().fromJson(find("serviceObjects", "id", "o1"), ServiceObjectBean.ListBean.class)));
            startLocation(screen, FIX);
            // isMealTimeInit is polled so the narrowed window has been read before the time is
            // picked.
            waitUntil(() -> ReflectionHelpers.<Boolean>getField(screen, "isMealTimeInit"));
            pickTime(screen, R.id.ll_start_time, true, 12);
            click(screen, R.id.tv_end);
            confirm("服务开始时间不在中餐服务时间范围内（00:00—06:00），无法开始服务");
            assertEquals(records, state("visitRecords").size());
        } finally {
            mode().addProperty("chinesefoodStartDate", window.get("chinesefoodStartDate").getAsString());
            mode().addProperty("chinesefoodEndDate", window.get("chinesefoodEndDate").getAsString());
        }
    }
}
