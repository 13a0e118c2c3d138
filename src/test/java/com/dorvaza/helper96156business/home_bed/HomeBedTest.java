/*
 * Runs the home-bed screens under Robolectric against the test server. Before each test the
 * server's homeBed data is reset from seed.json, so deletions and edits in one test do not carry
 * into the next. Most tests start a screen with the start helper, which waits for an exact row
 * count in its rv list. They then drive the screen with clicks, list dialogs and popup windows,
 * and check either the visible text or the server's homeBed records found by id. Child screens are
 * built from the intents that Robolectric's shadows record, and their results are fed back with
 * receiveResult.
 */
package com.dorvaza.helper96156business.home_bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.home_bed.activity.DeviceBelongUserActivity;
import com.dorvaza.helper96156business.home_bed.activity.DeviceInfoActivity;
import com.dorvaza.helper96156business.home_bed.activity.DeviceLogActivity;
import com.dorvaza.helper96156business.home_bed.activity.DeviceManagerActivity;
import com.dorvaza.helper96156business.home_bed.activity.DeviceNumberListActivity;
import com.dorvaza.helper96156business.home_bed.activity.HomeBedActivity;
import com.dorvaza.helper96156business.home_bed.activity.OfficeListActivity;
import com.dorvaza.helper96156business.home_bed.activity.TheOldInfoActivity;
import com.dorvaza.helper96156business.home_bed.activity.TheOldManagerActivity;
import com.dorvaza.helper96156business.home_bed.activity.WarningInfoDetailActivity;
import com.dorvaza.helper96156business.home_bed.activity.WarningInfoListActivity;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.service_info_gather.WebViewActivity;
import com.dorvaza.helper96156business.testing.ServerTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The home-bed jobs from the hub HomeBedActivity (as the home screen starts it, logged in as company
 * 10001) against the server stand-in: beds and the function menu, warnings, elders, devices, device log.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBedTest extends ServerTest {
    /**
     * The application context builds the intents and gives access to Robolectric's latest popup
     * window and to activities started from outside a screen.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test: it sets the logged-in company code and phone, then replaces the
     * contents of the homeBed object in place.
     */
    @Before
    public void loginAndFreshData() throws Exception {
        ConstantUtil.providerCode = "10001";
        ConstantUtil.tel = "13800009999";
        // The homeBed object is emptied and refilled rather than replaced, so anything holding
        // this same object, seed() included, sees the fresh data.
        JsonObject db = server.seed().getAsJsonObject("homeBed");
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject fresh = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("homeBed");
            // The keys are copied into a list first because removing members while iterating the
            // object's live keySet would throw a ConcurrentModificationException.
            for (String key : new ArrayList<>(db.keySet())) {
                db.remove(key);
            }
            fresh.entrySet().forEach(e -> db.add(e.getKey(), e.getValue()));
        }
    }

    @Test
    public void hubShowsBedsAndItsMenuOpensTheFourScreens() {
        // Two rows are awaited, matching the two beds that the counts below report.
        HomeBedActivity hub = start(HomeBedActivity.class, new Intent(context, HomeBedActivity.class), 2);
        assertEquals("床位：2", text(hub, R.id.tv_count));
        assertEquals("在床：2", text(hub, R.id.tv_onbed));
        assertEquals("预警：1", text(hub, R.id.tv_warning));
        // The second row is the warned bed: it shows tv_xl_1 and hides tv_xl, while the first row
        // keeps tv_xl visible.
        View warned = row(hub, 1);
        assertEquals("李建国", text(warned, R.id.tv_name));
        assertEquals(View.VISIBLE, warned.findViewById(R.id.tv_xl_1).getVisibility());
        assertEquals(View.GONE, warned.findViewById(R.id.tv_xl).getVisibility());
        assertEquals(View.VISIBLE, row(hub, 0).findViewById(R.id.tv_xl).getVisibility());

        hub.findViewById(R.id.tv_title_right).performClick();
        // The title's right button opens a popup, and Robolectric's latest popup window gives the
        // menu's content view.
        View menu = shadowOf(context).getLatestPopupWindow().getContentView();
        assertEquals("预警信息(2)", text(menu, R.id.tv_warn_info));
        int[] items = {R.id.tv_warn_info, R.id.tv_older_manager, R.id.tv_device_info, R.id.tv_device_log};
        Class<?>[] screens = {WarningInfoListActivity.class, TheOldManagerActivity.class,
                DeviceManagerActivity.class, DeviceLogActivity.class};
        // Each item is clicked and its started screen checked at once, since
        // getNextStartedActivity removes the intent it returns; items and screens must stay in the
        // same order.
        for (int i = 0; i < items.length; i++) {
            menu.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }

        row(hub, 0).performClick();
        // A bed row starts a page whose url extra is the bed-info base URL followed by the device
        // number.
        assertEquals(HttpUrls.CW_INFO_DEAL_URL + "CW1001", shadowOf(hub).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aBedsDayPageShowsItsReadingAndThatDaysWarnings() throws Exception {
        HomeBedActivity hub = start(HomeBedActivity.class, new Intent(context, HomeBedActivity.class), 2);
        row(hub, 1).performClick();
        // The page is built from the intent the hub started, and the WebView's shadow records the
        // URL the page loaded.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(HttpUrls.CW_INFO_DEAL_URL + "CW1002", url);
        // The URL is fetched straight from the test server, so the page's HTML can be checked for
        // the bed's reading and that day's warnings.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("CW1002 李建国 2024-06-10"));
        assertTrue(html, html.contains("<td>心率</td><td>118</td>"));
        assertTrue(html, html.contains("2024-06-10 08:30:00 心率异常 118 (50-100)"));
        assertTrue(html, html.contains("呼吸异常 26 (12-24)"));
    }

    @Test
    public void warningListFiltersAndHandlesAllThatMatch() {
        WarningInfoListActivity list = start(WarningInfoListActivity.class, null, 3);
        list.findViewById(R.id.ll_expand_status).performClick();
        pick(1); // 未处理
        list.findViewById(R.id.ll_expand_types).performClick();
        pick(2); // 心率异常
        list.findViewById(R.id.btn_search).performClick();
        // The unhandled status and the heart-rate type together leave one row.
        waitUntil(() -> rows(list) == 1);
        assertEquals("心率异常", text(row(list, 0), R.id.tv_type));

        // btn_deal handles every warning the filter shows, so w1 gets the handler name from the
        // dialog while w2, outside the filter, stays at 0.
        list.findViewById(R.id.btn_deal).performClick();
        fillDealDialog();
        waitUntil(() -> rows(list) == 0);
        assertEquals("一键处理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", str(find("warnings", "w1"), "ifHandle"));
        assertEquals("刘护士", str(find("warnings", "w1"), "handleName"));
        assertEquals("0", str(find("warnings", "w2"), "ifHandle"));
    }

    @Test
    public void warningDetailHandlesOneAndOffersNothingForAHandledOne() {
        WarningInfoListActivity list = start(WarningInfoListActivity.class, null, 3);
        // The first row is w2, as the checks after handling show.
        row(list, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        WarningInfoDetailActivity detail = Robolectric.buildActivity(WarningInfoDetailActivity.class, open).setup().get();
        assertEquals("未处理", text(detail, R.id.tv_status));
        detail.findViewById(R.id.tv_deal).performClick();
        fillDealDialog();
        // The detail finishes itself once the server accepts the handling.
        waitUntil(detail::isFinishing);
        assertEquals("1", str(find("warnings", "w2"), "ifHandle"));
        assertEquals("0", str(find("warnings", "w1"), "ifHandle"));

        // The list is still open, and its third row is a handled warning whose detail hides the
        // handle button.
        row(list, 2).performClick();
        WarningInfoDetailActivity handled = Robolectric.buildActivity(WarningInfoDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("已处理", text(handled, R.id.tv_status));
        assertEquals(View.GONE, handled.findViewById(R.id.tv_deal).getVisibility());
    }

    @Test
    public void openingAPushedWarningShowsItsDetail() {
        // The broadcast is shaped like a JPush notification-opened intent, with the warning as
        // JSON in its extra; the extra carries the id, the elder's name and an unhandled state.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.addCategory(context.getPackageName());
        push.putExtra("cn.jpush.android.EXTRA", "{\"id\":\"w4\",\"equipmentUserName\":\"赵德明\",\"ifHandle\":\"0\"}");
        context.sendBroadcast(push);
        // The test waits until a started activity is recorded on the application, then takes that
        // intent.
        waitUntil(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent open = shadowOf(context).getNextStartedActivity();
        assertEquals(WarningInfoDetailActivity.class.getName(), open.getComponent().getClassName());
        WarningInfoDetailActivity detail = Robolectric.buildActivity(WarningInfoDetailActivity.class, open).setup().get();
        assertEquals("赵德明", text(detail, R.id.tv_name));
        // A warning pushed as unhandled keeps the handle button visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_deal).getVisibility());
    }

    @Test
    public void elderListSortsByStarsAndDeletes() {
        TheOldManagerActivity manager = start(TheOldManagerActivity.class, null, 3);
        manager.findViewById(R.id.ll_order_type).performClick();
        PopupWindow sort = shadowOf(context).getLatestPopupWindow();
        child((RecyclerView) sort.getContentView().findViewById(R.id.rv), 0).performClick(); // 星级
        // The sort is done once the first row shows the elder expected at the top.
        waitUntil(() -> "李建国".equals(text(row(manager, 0), R.id.tv_name)));
        assertEquals("星级", text(manager, R.id.tv_order_type));
        assertEquals("张桂兰", text(row(manager, 2), R.id.tv_name));

        // Deleting asks for confirmation; bt_ok_sc confirms it, and the list drops to two rows
        // while the server drops u3.
        row(manager, 2).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok_sc).performClick();
        waitUntil(() -> rows(manager) == 2);
        assertNull(find("elders", "u3"));
    }

    @Test
    public void addingAnElderChecksTheFormAndWalksTheRegions() {
        TheOldManagerActivity manager = start(TheOldManagerActivity.class, null, 3);
        manager.findViewById(R.id.tv_title_right).performClick();
        TheOldInfoActivity info = Robolectric.buildActivity(TheOldInfoActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        // A new elder's form hides the office icon.
        assertEquals(View.GONE, info.findViewById(R.id.iv_office).getVisibility());
        // An empty form is refused for the missing name, and a city cannot be picked before a
        // province.
        info.findViewById(R.id.tv_update).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.ll_city).performClick();
        assertEquals("请先选择上一级", ShadowToast.getTextOfLatestToast());

        int[] levels = {R.id.ll_province, R.id.ll_city, R.id.ll_district, R.id.ll_street, R.id.ll_community};
        for (int level : levels) {
            Dialog before = ShadowDialog.getLatestDialog();
            // Each level is tapped through clickAgain so the one-second repeat guard does not drop
            // the tap after the previous one.
            clickAgain(info.findViewById(level));
            // The wait needs a dialog other than the one seen before the tap, still showing and
            // holding lv_selects, so a pick never lands in the previous level's dialog.
            waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.lv_selects) != null);
            // The first entry is taken at every level except the community, where the second is
            // taken, which gives the community asserted below.
            pick(level == R.id.ll_community ? 1 : 0);
        }
        assertEquals("永安里社区", text(info, R.id.tv_community));
        ((EditText) info.findViewById(R.id.et_name)).setText("孙淑珍");
        ((EditText) info.findViewById(R.id.et_phone)).setText("13800000005");
        ((EditText) info.findViewById(R.id.et_id_card_no)).setText("110105194003030021");
        info.findViewById(R.id.ll_body_state).performClick();
        pick(1);
        ((com.idlestar.ratingstar.RatingStarView) info.findViewById(R.id.ranting_star_view)).setRating(3);
        // The first tap on tv_update was refused above, so this save goes through clickAgain.
        clickAgain(info.findViewById(R.id.tv_update));
        waitUntil(info::isFinishing);

        JsonObject added = null;
        // The new elder's id is not known here, so the server's elders are searched by name; if
        // several matched, the last would be kept.
        for (JsonElement e : server.seed().getAsJsonObject("homeBed").getAsJsonArray("elders")) {
            if ("孙淑珍".equals(str(e.getAsJsonObject(), "name"))) {
                added = e.getAsJsonObject();
            }
        }
        assertEquals("10001", str(added, "companyId"));
        assertEquals("110105001002", str(added, "community"));
        assertEquals("半自理", str(added, "bodyState"));
        assertEquals("3", str(added, "gradeEvaluation"));
    }

    @Test
    public void editingAnElderMovesItToTheCompanyPickedFromTheOfficeList() {
        // Logged in as another company, the manager lists one elder, whose edit moves that elder
        // to company 10001 by way of the office list.
        ConstantUtil.providerCode = "25308";
        TheOldManagerActivity manager = start(TheOldManagerActivity.class, null, 1);
        row(manager, 0).findViewById(R.id.tv_update).performClick();
        TheOldInfoActivity info = Robolectric.buildActivity(TheOldInfoActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        assertEquals("赵德明", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
        info.findViewById(R.id.ll_office).performClick();
        // The office list is started for a result; the test builds it from that intent and passes
        // its result intent back to the form by hand.
        Intent pickOffice = shadowOf(info).getNextStartedActivityForResult().intent;
        OfficeListActivity offices = start(OfficeListActivity.class, pickOffice, 2);
        row(offices, 1).performClick();
        shadowOf(info).receiveResult(pickOffice, Activity.RESULT_OK, shadowOf(offices).getResultIntent());
        assertEquals("建外街道养老驿站", text(info, R.id.tv_office));
        ((EditText) info.findViewById(R.id.et_phone)).setText("13800000044");
        info.findViewById(R.id.tv_update).performClick();
        waitUntil(info::isFinishing);
        assertEquals("10001", str(find("elders", "u4"), "companyId"));
        assertEquals("13800000044", str(find("elders", "u4"), "mobile"));
    }

    @Test
    public void devicesUnbindAndBindAFreeNumberToAUser() {
        // Deleting the second of two devices, once confirmed, leaves one row and removes d2 from
        // the server.
        DeviceManagerActivity manager = start(DeviceManagerActivity.class, null, 2);
        row(manager, 1).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok_sc).performClick();
        waitUntil(() -> rows(manager) == 1);
        assertNull(find("devices", "d2"));

        manager.findViewById(R.id.tv_title_right).performClick();
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        // Saving is refused first for the missing number and later for the missing user, so each
        // pick is checked in order.
        info.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择设备编号", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.ll_number).performClick();
        Intent pickNumber = shadowOf(info).getNextStartedActivityForResult().intent;
        DeviceNumberListActivity numbers = start(DeviceNumberListActivity.class, pickNumber, 3);
        // The free-number list's second row is picked; it is the number later found bound as
        // CW1003.
        assertEquals("CW1002", text(row(numbers, 0), R.id.tv_number));
        row(numbers, 1).performClick();
        // The number pick is handed back with result code 200, and the user pick below with 100.
        shadowOf(info).receiveResult(pickNumber, 200, shadowOf(numbers).getResultIntent());
        // tv_save was tapped moments before, so the repeat goes through clickAgain.
        clickAgain(info.findViewById(R.id.tv_save));
        assertEquals("请选择所属用户", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.ll_user).performClick();
        Intent pickUser = shadowOf(info).getNextStartedActivityForResult().intent;
        DeviceBelongUserActivity users = start(DeviceBelongUserActivity.class, pickUser, 3);
        row(users, 2).performClick();
        shadowOf(info).receiveResult(pickUser, 100, shadowOf(users).getResultIntent());
        assertEquals("张桂兰", text(info, R.id.tv_user));
        clickAgain(info.findViewById(R.id.tv_save));
        waitUntil(info::isFinishing);

        JsonObject bound = null;
        // The bound device's record id is not known here, so it is found by device number; if
        // several matched, the last would be kept.
        for (JsonElement e : server.seed().getAsJsonObject("homeBed").getAsJsonArray("devices")) {
            if ("CW1003".equals(str(e.getAsJsonObject(), "deviceId"))) {
                bound = e.getAsJsonObject();
            }
        }
        assertEquals("u3", str(bound, "userId"));
        assertEquals("1", str(bound, "ifUser"));
    }

    @Test
    public void deviceLogFiltersByOperation() {
        DeviceLogActivity log = start(DeviceLogActivity.class, null, 3);
        log.findViewById(R.id.ll_type).performClick();
        PopupWindow types = shadowOf(context).getLatestPopupWindow();
        child((RecyclerView) types.getContentView().findViewById(R.id.rv), 2).performClick(); // 解绑
        // Filtering to the unbind operation leaves one entry, for the device CW1003.
        waitUntil(() -> rows(log) == 1);
        assertEquals("解绑", text(row(log, 0), R.id.tv_type));
        assertEquals("CW1003", text(row(log, 0), R.id.tv_number));
    }

    // ---- helpers ----

    /** Starts the screen with the intent its caller builds (a plain one when null) and waits for its rows. */
    private <T extends Activity> T start(Class<T> screen, Intent intent, int rows) {
        // A null intent is replaced by a plain one for the screen; setup takes the activity
        // through create, start and resume before the wait.
        T activity = Robolectric.buildActivity(screen, intent != null ? intent : new Intent(context, screen)).setup().get();
        // The count must be reached exactly, so each caller passes the row count its seed data
        // yields.
        waitUntil(() -> rows(activity) == rows);
        return activity;
    }

    /** A second click on a view behind ClickProxy, which drops repeats within a second. */
    private static void clickAgain(View view) {
        // Advancing Robolectric's clock by a full second lets the repeat click past the one-second
        // guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    private static RecyclerView list(Activity activity) {
        // The main list of each screen driven here is looked up under R.id.rv.
        return activity.findViewById(R.id.rv);
    }

    private static int rows(Activity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    private static View row(Activity activity, int position) {
        return child(list(activity), position);
    }

    /** The bound row at the position, after laying the list out. */
    private static View child(RecyclerView rv, int position) {
        // RecyclerView binds view holders only during layout. Without measuring and laying the
        // list out at 1080 by 4000 pixels, findViewHolderForAdapterPosition would return null and
        // the next line would throw. A row placed beyond that height would also have no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Object parent, int id) {
        // The parent may be an activity or a view; any other type fails the cast.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Picks a row of the latest list dialog. */
    private static void pick(int position) {
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_selects);
        // performItemClick needs a row view, built here from the adapter, and the position is
        // passed as both position and id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static void fillDealDialog() {
        // List handling and detail handling both fill the latest dialog with the same handler name
        // and content before confirming.
        Dialog deal = ShadowDialog.getLatestDialog();
        ((EditText) deal.findViewById(R.id.et_name)).setText("刘护士");
        ((EditText) deal.findViewById(R.id.et_content)).setText("已上门查看");
        deal.findViewById(R.id.tv_ok).performClick();
    }

    /**
     * Returns the first homeBed record in that array with the id, or null when none has it, which
     * the delete checks rely on.
     */
    private static JsonObject find(String key, String id) {
        for (JsonElement e : server.seed().getAsJsonObject("homeBed").getAsJsonArray(key)) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        // A missing key reads as an empty string instead of throwing.
        return o.has(key) ? o.get(key).getAsString() : "";
    }
}
