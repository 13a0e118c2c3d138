package com.dorvaza.helper96156business.ec_monitor;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.disability_assess.DisabilityTest;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

/**
 * Base of the service-visit tests: logged in as the seed's 25308 account (DisabilityTest), no type
 * picked on the hub yet, no project area kept; helpers for the hub's types and the tip dialogs.
 */
public abstract class ServiceVisitTest extends DisabilityTest {
    protected static final String ELDER_CARD = "110105194501011228";
    protected static final String PERSON_CARD = "110105197003030021";

    /**
     * Runs before and after every test: serviceFirst is a static and outlives any screen, so a
     * type picked, a sticky event or a kept area would otherwise carry into the next test.
     */
    @Before
    @After
    public void clearPick() {
        ConstantUtil.serviceFirst = "";
        EventBus.getDefault().removeAllStickyEvents();
        PreferenceHelper.remove("countryId");
        PreferenceHelper.remove("shinengid");
    }

    /** The hub as the home screen opens it, with a first-level type picked by its name. */
    protected static ECMonitorMainActivity pickFirstType(String name) {
        ECMonitorMainActivity hub = start(new Intent(RuntimeEnvironment.getApplication(), ECMonitorMainActivity.class));
        RecyclerView rv = list(hub, 4);
        clickRow(rv, rowWith(rv, R.id.tv_type, name));
        return hub;
    }

    /** Waits for the tip dialog with the text and taps its first button. */
    protected static void confirm(String tip) {
        // The dialog is matched by its tip text, not only by being shown, so a dialog that is
        // still the latest but carries another text is never the one tapped.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip) != null
                && tip.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString()));
        // bt_ok_sc is the first button of the tip dialog, the one every confirm in these tests
        // wants.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok_sc).performClick();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The area picker the screen opens by itself, with an area picked. */
    protected static void pickArea(Dialog previous) {
        pick(previous, "朝阳区");
    }

    /** How many rows of the stand-in's key pass the test: what a list shows once it has reloaded them. */
    protected static int stored(String key, Predicate<JsonObject> test) {
        // Counts only the rows the test accepts; an empty list gives 0.
        int n = 0;
        for (JsonElement row : state(key)) {
            n += test.test(row.getAsJsonObject()) ? 1 : 0;
        }
        return n;
    }

    protected static JsonObject visit(String id) {
        return find("visitRecords", "id", id);
    }

    /** The ID card the OCR stand-in reads in front of the camera. */
    protected static void holdIdCard(String name, String sex, String birth, String number) {
        // Set before the scan so the card read sees these values; nation and address are the same
        // for every card held.
        System.setProperty("helper96156.ocr.idcard.name", name);
        System.setProperty("helper96156.ocr.idcard.sex", sex);
        System.setProperty("helper96156.ocr.idcard.nation", "汉");
        System.setProperty("helper96156.ocr.idcard.birth", birth);
        System.setProperty("helper96156.ocr.idcard.address", "北京市朝阳区");
        System.setProperty("helper96156.ocr.idcard.number", number);
    }

    /** The texts of the grid's rows (the service list's GridView). */
    protected static String rowName(GridView grid, int position) {
        // getView with a null convertView builds a fresh row each call, so the text comes from the
        // adapter's data, not from a row on screen.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_name)).getText().toString();
    }
}
