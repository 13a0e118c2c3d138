/*
 * Walks the meal-assistance flow with Robolectric: the hub's 养老机构服务 type, a second- and
 * third-level type, a service person chosen on the member list, then a DWebView page. The tests
 * call the page's _dsbridge JavaScript interface directly and read the script the app evaluates to
 * find its answer, so bridge and answer are used as a pair keyed by one callback name. Location
 * comes from the helper96156.location system property, set to FIX before the flow starts. The
 * third test adds a delivery visit in state 1 first, so the delivery-record page is loaded instead
 * of the meal page.
 */
package com.dorvaza.helper96156business.ec_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceTypeSecondActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceTypeThridActivity;
import com.dorvaza.helper96156business.ec_monitor.xstf.PhoneTanFangMemberSelectListActivity;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.jsxtools.dsbridge.DWebView;
import com.dorvaza.helper96156business.other.activity.DWebViewActivity;
import com.dorvaza.helper96156business.service.GatherLocService;
import com.dorvaza.helper96156business.testing.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * Meal assistance from the hub: a meal type (养老机构服务, 助餐桌餐, 午餐), the service person picked, then the
 * meal page with the form the app hands it; the page's bridge calls (window._dsbridge) answered by the app:
 * the elder's ID card read, the location; a meal-delivery person with a delivery under way gets the delivery record page.
 */
@RunWith(RobolectricTestRunner.class)
public class MealAssistanceTest extends ServiceVisitTest {

    /**
     * Builds the argument string the page would send, empty data plus the _dscbstub callback name,
     * and returns the bridge call's immediate reply; the tests parse that reply's code, which is 0
     * for a known method and -1 for an unknown one.
     */
    private static String bridge(DWebView web, String method, String callback) {
        DWebView.JsBridge bridge = (DWebView.JsBridge) shadowOf(web).getJavascriptInterface("_dsbridge");
        return bridge.call(method, "{\"data\":\"\",\"_dscbstub\":\"" + callback + "\"}");
    }

    /** The page's callback as the app ran it: callback("json"), with the JSON handed back. */
    private static JsonObject answer(DWebView web, String callback) {
        // Waits until the last evaluated script is a call of this callback, because the answer can
        // come well after the bridge call, for instance after a scan result or a location fix.
        waitUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null
                && shadowOf(web).getLastEvaluatedJavascript().startsWith(callback + "("));
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The script has the form cb1("..."); cutting off the name, the opening parenthesis and
        // the last character leaves a JSON string literal, which getAsString unquotes into the
        // JSON text parsed next. For callback cb1 the substring starts at index 4.
        String json = JsonParser.parseString(script.substring(callback.length() + 1, script.length() - 1)).getAsString();
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** The meal screen of the hub's 养老机构服务, the second-level and the meal type (refused before a service person is picked), with the person picked. */
    private static MealAssistanceSelectServicePersonActivity selectPerson(String secondType, String meal) {
        ECMonitorMainActivity hub = pickFirstType("养老机构服务");
        // The latest dialog is captured while still on the hub and handed to pickArea only once
        // the second-level list shows its four rows.
        Dialog none = latestDialog();
        ServiceTypeSecondActivity second = next(hub, ServiceTypeSecondActivity.class);
        RecyclerView types = list(second, 4);
        pickArea(none);
        clickRow(types, rowWith(types, R.id.tv_type, secondType));
        ServiceTypeThridActivity third = next(second, ServiceTypeThridActivity.class);
        RecyclerView meals = list(third, 1);
        clickRow(meals, rowWith(meals, R.id.tv_type, meal));
        MealAssistanceSelectServicePersonActivity select = next(third, MealAssistanceSelectServicePersonActivity.class);

        // Tapping next before a person is chosen must be refused with a toast, which is checked
        // before the member is picked.
        click(select, R.id.tv_next);
        waitForToast("请服务人员");
        click(select, R.id.iv_member);
        // The member list is started for a result; its result code and intent are fed back to the
        // select screen by hand through receiveResult.
        Intent request = ElderFilingTest.nextForResult(select, PhoneTanFangMemberSelectListActivity.class);
        PhoneTanFangMemberSelectListActivity members = start(request);
        RecyclerView persons = list(members, 1);
        // The first row is chosen, and waiting for isFinishing makes sure the member screen has
        // set its result before that result is read.
        clickRow(persons, 0);
        waitUntil(members::isFinishing);
        shadowOf(select).receiveResult(request, shadowOf(members).getResultCode(),
                shadowOf(members).getResultIntent());
        return select;
    }

    @Test
    public void theMealPageGetsTheFormAndItsBridgeCallsAreAnswered() {
        // Location permissions and the helper96156.location property are set before the flow
        // begins, so the later getBDLoc call has a fix to report.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("helper96156.location", FIX);
        MealAssistanceSelectServicePersonActivity select = selectPerson("助餐桌餐", "午餐");
        click(select, R.id.tv_next);

        DWebViewActivity page = next(select, DWebViewActivity.class);
        DWebView web = page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL is the server address, the meal H5 path and a formValue query holding raw
        // JSON; everything after the prefix is parsed as it stands.
        String prefix = HttpUrls._SERVER_ADDRESS + HttpUrls.H5_MEAL_ASSISTANCE + "?formValue=";
        assertTrue(url, url.startsWith(prefix));
        JsonObject form = JsonParser.parseString(url.substring(prefix.length())).getAsJsonObject();
        assertEquals("00512", form.get("serviceTypeId").getAsString());
        assertEquals(GlobalData.SAFE_KEY, form.get("token").getAsString());
        assertEquals("13800000000", form.get("tel").getAsString());
        // memberService is itself a JSON string inside the form, so it is parsed a second time to
        // reach the picked person's card.
        assertEquals(PERSON_CARD, JsonParser.parseString(form.get("memberService").getAsString()).getAsJsonObject().get("card").getAsString());

        // the page has the elder's ID card read
        assertEquals(0, JsonParser.parseString(bridge(web, "ocrIDCardCode", "cb1")).getAsJsonObject().get("code").getAsInt());
        // The ocrIDCardCode call replies at once with code 0 and opens the card reader; the card
        // number reaches the page only later, through cb1 with code 200.
        IdCardResultActivity scan = next(page, IdCardResultActivity.class);
        holdIdCard("王秀英", "女", "19450101", ELDER_CARD);
        Devices.scanCard(scan);
        waitUntil(scan::isFinishing);
        // returnResult passes the scan screen's result back to the page, after which cb1 is
        // expected to be evaluated.
        returnResult(page, scan);
        JsonObject card = answer(web, "cb1");
        assertEquals("200", card.get("code").getAsString());
        assertEquals(ELDER_CARD, card.get("result").getAsString());

        // and the location at the next fix
        bridge(web, "getBDLoc", "cb2");
        // Idling the main looper for five seconds lets the pending location request deliver its
        // fix before cb2 is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        JsonObject location = answer(web, "cb2");
        assertEquals("39.9087", location.get("lat").getAsString());
        assertEquals("北京市朝阳区建外街道", location.get("address").getAsString());

        // An unknown method is answered with code -1, and closeWindow must finish the page
        // activity.
        assertEquals(-1, JsonParser.parseString(bridge(web, "noSuchMethod", "cb3")).getAsJsonObject().get("code").getAsInt());
        bridge(web, "closeWindow", "cb4");
        assertTrue(page.isFinishing());
    }

    @Test
    public void theFixesGatheredForAVisitAreUploadedToIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.FOREGROUND_SERVICE);
        System.setProperty("helper96156.location", FIX);
        MealAssistanceSelectServicePersonActivity select = selectPerson("助餐桌餐", "午餐");
        click(select, R.id.tv_next);
        DWebView web = next(select, DWebViewActivity.class).findViewById(R.id.webview);
        ((DWebView.JsBridge) shadowOf(web).getJavascriptInterface("_dsbridge")).call("startGatherLoc", "{\"data\":{\"service_id\":\"a1\"}}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GatherLocService.class.getName(), started.getComponent().getClassName());

        int interval = GlobalData.GATHER_INTERVAL;
        // GATHER_INTERVAL is a shared static, so it is saved, set to 1 to make gathering quick,
        // and restored in finally even when the wait fails. Destroying the service in the same
        // finally stops gathering from running on into other tests.
        GlobalData.GATHER_INTERVAL = 1;
        ServiceController<GatherLocService> gather = Robolectric.buildService(GatherLocService.class, started).create().startCommand(0, 1);
        try {
            // Waits for visit a1 to gain a track array, whose first fix must hold the latitude and
            // address of FIX.
            waitUntil(() -> visit("a1").has("track"));
        } finally {
            gather.destroy();
            GlobalData.GATHER_INTERVAL = interval;
        }
        JsonObject fix = visit("a1").getAsJsonArray("track").get(0).getAsJsonObject();
        assertEquals("39.9087", fix.get("realTimeLat").getAsString());
        assertEquals("北京市朝阳区建外街道", fix.get("address").getAsString());
    }

    @Test
    public void aDeliveryPersonWithADeliveryUnderWayGetsTheDeliveryRecordPage() {
        JsonObject delivery = new JsonObject();
        delivery.addProperty("id", "m1");
        delivery.addProperty("createTel", TEL);
        delivery.addProperty("card", PERSON_CARD);
        delivery.addProperty("serviceType", "00522");
        delivery.addProperty("visitingState", "1");
        // A visit of type 00522 in visitingState 1 for this TEL and card is added before the flow,
        // so the picked person already has a delivery under way.
        state("visitRecords").add(delivery);
        MealAssistanceSelectServicePersonActivity select = selectPerson("助餐送餐", "午餐送餐");
        click(select, R.id.tv_next);

        DWebViewActivity page = next(select, DWebViewActivity.class);
        String url = shadowOf((DWebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        String prefix = HttpUrls._SERVER_ADDRESS + HttpUrls.H5_MEAL_DELIVER_RECORD + "?formValue=";
        assertTrue(url, url.startsWith(prefix));
        JsonObject form = JsonParser.parseString(url.substring(prefix.length())).getAsJsonObject();
        // The delivery-record form is expected to carry the bounds peopleCountMax 10 and
        // peopleCountMin 1.
        assertEquals("10", form.get("peopleCountMax").getAsString());
        assertEquals("1", form.get("peopleCountMin").getAsString());
    }
}
