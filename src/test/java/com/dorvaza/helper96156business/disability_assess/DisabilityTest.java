package com.dorvaza.helper96156business.disability_assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.LocationService;
import com.dorvaza.helper96156business.disability_assess.activity.DisabilityManagerAct;
import com.dorvaza.helper96156business.testing.ServerTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the disability-assessment tests: logged in as the seed's account (as LoginActivity leaves
 * it), the camera permission granted, no location fix yet; helpers to act on lists and dialogs.
 */
public abstract class DisabilityTest extends ServerTest {
    /**
     * The seed account's phone; addRecord stores it as createTel, so the records it adds belong to
     * the logged-in user.
     */
    protected static final String TEL = "13800000000";
    protected static final String FIX = "39.9087,116.4605,北京市朝阳区建外街道";
    /**
     * Static because start() is static; closeScreens empties it after every test, so no screen
     * outlives its test.
     */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void logIn() {
        ConstantUtil.tel = TEL;
        ConstantUtil.psw = "654321";
        ConstantUtil.providerCode = "25308";
        // Both coordinates hold error_longitude, which startLocation waits to see replaced, so
        // every test begins without a fix.
        ConstantUtil.latitude = ConstantUtil.error_longitude;
        ConstantUtil.longitude = ConstantUtil.error_longitude;
        ConstantUtil.address = "";
        // Granted before each test; a test that needs the permission refused denies it itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void closeScreens() {
        // Destroyed in reverse start order, so a screen goes before the one that started it.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        started.clear();
    }

    @After
    public void clearDevices() {
        // stringPropertyNames returns a separate set, so clearing properties inside the loop
        // doesn't disturb it. Only the device keys go; a test may also call this to drop a held
        // card mid-test.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("helper96156.ocr.") || key.equals("helper96156.nfc.card") || key.equals("helper96156.location")) {
                System.clearProperty(key);
            }
        }
    }

    /** The hub as the home screen opens it. */
    protected static DisabilityManagerAct openHub() {
        return start(new Intent(RuntimeEnvironment.getApplication(), DisabilityManagerAct.class));
    }

    /** Starts a screen with the intent; it is destroyed after the test. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            // Needs an explicit intent, because the class is taken from getComponent().
            ActivityController<T> controller = Robolectric.buildActivity(
                    (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that the caller started last, as the system would; it is destroyed after the test. */
    protected static <T extends Activity> T next(Activity caller) {
        // Takes the intent off the queue, so two calls start two different screens.
        return start(shadowOf(caller).getNextStartedActivity());
    }

    /** Waits until the caller has started a screen of the class (a request's callback starts it), then starts it. */
    protected static <T extends Activity> T next(Activity caller, Class<T> target) {
        // The start may come later from a request's callback, so this polls until the queued
        // intent targets the class. peek leaves it queued for next(caller) to take.
        waitUntil(() -> {
            Intent last = shadowOf(caller).peekNextStartedActivity();
            return last != null && last.getComponent() != null && target.getName().equals(last.getComponent().getClassName());
        });
        return next(caller);
    }

    /**
     * The intent of the screen the caller started for a result, taken off both of Robolectric's queues
     * (startActivityForResult logs it in each), so that a later wait doesn't see it.
     */
    protected static Intent nextForResult(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Checks that the other queue's head is the same request, so nothing else was started in
        // between.
        assertSame(intent, shadowOf(caller).getNextStartedActivity());
        return intent;
    }

    /** Hands the result the callee set back to the caller that started it for a result. */
    protected static void returnResult(Activity caller, Activity callee) {
        ShadowActivity.IntentForResult request;
        // Skips earlier for-result requests until one names the callee's class. If none does, the
        // queue runs dry and request is null.
        do {
            request = shadowOf(caller).getNextStartedActivityForResult();
        } while (!request.intent.getComponent().getClassName().equals(callee.getClass().getName()));
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The location service as the screen started it, delivering the fix of helper96156.location. */
    protected static void startLocation(Activity caller, String fix) {
        // Set before create(), so the service delivers this fix.
        System.setProperty("helper96156.location", fix);
        // The screen must already have started LocationService; any other queued service fails
        // here.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, service).create();
        // Returns only once the fix has reached ConstantUtil.
        waitUntil(() -> ConstantUtil.latitude != ConstantUtil.error_longitude);
    }

    /** A tap, a second after the one before (ClickProxy drops taps in quicker succession). */
    protected static void click(Activity activity, int id) {
        // Idling one second before each tap keeps two taps in a row at least 1 s apart for
        // ClickProxy, and runs work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    /** Waits until the list shows at least n rows, then lays it out. */
    protected static RecyclerView list(Activity activity, int n) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n);
        // Robolectric lays nothing out by itself. An exact 480×4000 size creates the view holders
        // that rowText and clickRow need; rows below 4000 px get none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** The texts of the row's TextViews with the given id. */
    protected static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The position of the row whose view with the id shows the text. */
    protected static int rowWith(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each row must be laid out. A row beyond the measured height has no holder and throws
            // here.
            if (text.equals(rowText(rv, i, id))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    protected static void clickRow(RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Waits for a new list dialog (DialogUtil) and picks the row showing the text. */
    protected static void pick(Dialog previous, String text) {
        // Waits for a shown dialog other than previous that has the select list. Pass the dialog
        // from before the tap, or null when none was shown yet.
        waitUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.lv_selects) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_selects);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built with getView rather than found on screen, because the dialog's list
            // is not laid out.
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                // The position is also used as the row id.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static JsonArray state(String key) {
        // A missing key gets an empty array in the seed, so callers can add to it and find returns
        // null instead of failing.
        if (!server.seed().has(key)) {
            server.seed().add(key, new JsonArray());
        }
        return server.seed().getAsJsonArray(key);
    }

    /** An assessment of the elder by the seed's assessor, started as START_ASSESS_URL stores it. */
    protected static JsonObject addRecord(String id, String elderId) {
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("elderId", elderId);
        record.addProperty("createTel", TEL);
        record.addProperty("card", "110105198001011234");
        record.addProperty("visitors", "张评估");
        record.addProperty("startLat", "39.5");
        record.addProperty("startLon", "116.25");
        record.addProperty("startAddress", "北京市朝阳区建外街道");
        record.addProperty("startDate", "2024-05-06 09:00:00");
        // startTime is the current time in milliseconds, while startDate is a fixed string.
        record.addProperty("startTime", System.currentTimeMillis());
        state("assessRecords").add(record);
        return record;
    }

    protected static JsonObject find(String key, String field, String value) {
        for (JsonElement e : state(key)) {
            // Every object under the key needs the field; one without it throws on getAsString().
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
