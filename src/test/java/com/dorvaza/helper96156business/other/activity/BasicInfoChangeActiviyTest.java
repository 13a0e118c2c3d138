/*
 * Opens the shop's basic-info screen for a seeded account, switches it into edit mode and submits
 * a change through the tip dialog. The server's seed JSON is then read directly to check what was
 * stored. A submitted change sits under pendingChange with changeState "0", while the live fields
 * keep their old values. Reopening the screen during review shows the live data and refuses to
 * edit. Tests share state only through the ConstantUtil statics and the server seed.
 */
package com.dorvaza.helper96156business.other.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.testing.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop's basic data from the home menu: loaded from the stand-in, edited and sent for review. */
@RunWith(RobolectricTestRunner.class)
public class BasicInfoChangeActiviyTest extends ServerTest {

    /** Opens the screen for the account's tel and providerCode (as the login sets them) and waits for its data. */
    private static BasicInfoChangeActiviy open(String tel, String providerCode, String shopName) {
        // Static fields, so they carry over between tests. They are set before the activity is
        // built so that its first load uses this account.
        ConstantUtil.tel = tel;
        ConstantUtil.providerCode = providerCode;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasicInfoChangeActiviy.class);
        BasicInfoChangeActiviy activity = Robolectric.buildActivity(BasicInfoChangeActiviy.class, intent).setup().get();
        // The shop name appearing in its field marks the end of the asynchronous load. Until then,
        // the other fields may still be empty.
        waitUntil(() -> shopName.equals(text(activity, R.id.et_store_name_bic)));
        return activity;
    }

    private static String text(BasicInfoChangeActiviy activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject account(String tel) {
        // Searches the seed accounts one by one by tel. A missing account throws AssertionError
        // carrying the tel, so the failure names the account.
        for (com.google.gson.JsonElement e : server.seed().getAsJsonArray("accounts")) {
            if (tel.equals(e.getAsJsonObject().get("tel").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(tel);
    }

    @Test
    public void editedDataIsSentForReview() {
        BasicInfoChangeActiviy activity = open("13800000001", "10001", "安康居家养老服务站");
        assertEquals("北京市东城区景山街道1号", text(activity, R.id.et_address_bic));
        EditText address = activity.findViewById(R.id.et_address_bic);
        // Fields stay disabled until the first tap on the submit button.
        assertFalse(address.isEnabled());

        Button button = activity.findViewById(R.id.btn_submit_bic);
        // The first tap only switches into edit mode: the button text becomes 提交审核 and the fields
        // are enabled. The second tap, below, submits.
        button.performClick();
        assertEquals("提交审核", button.getText().toString());
        assertTrue(address.isEnabled());
        address.setText("北京市东城区景山街道8号");
        button.performClick();
        // Submitting shows a tip dialog first; the request goes out only after its button is
        // tapped.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_tip_dialog).performClick();
        // String.valueOf turns a missing toast into "null", which fails the prefix check, so
        // polling simply continues.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您的修改信息已提交审核"));

        JsonObject account = account("13800000001");
        // The edited address goes only into pendingChange; businessAdress still holds the value
        // from before the edit.
        assertEquals("0", account.get("changeState").getAsString());
        assertEquals("北京市东城区景山街道8号", account.getAsJsonObject("pendingChange").get("businessAdress").getAsString());
        assertEquals("北京市东城区景山街道1号", account.get("businessAdress").getAsString());

        // while the change waits for review, the screen shows the old data and refuses to edit
        BasicInfoChangeActiviy again = open("13800000001", "10001", "安康居家养老服务站");
        assertEquals("北京市东城区景山街道1号", text(again, R.id.et_address_bic));
        again.findViewById(R.id.btn_submit_bic).performClick();
        assertEquals("审核中", ShadowToast.getTextOfLatestToast());
        assertFalse(((EditText) again.findViewById(R.id.et_address_bic)).isEnabled());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        BasicInfoChangeActiviy activity = open("13800000000", "25308", "康宁评估中心");
        // The first tap enables editing; clearing contacts and tapping again makes the screen
        // check the fields locally.
        activity.findViewById(R.id.btn_submit_bic).performClick();
        ((EditText) activity.findViewById(R.id.et_contacts_bic)).setText("");
        activity.findViewById(R.id.btn_submit_bic).performClick();
        assertEquals("请输入完整基本信息", ShadowToast.getTextOfLatestToast());
        // No pendingChange on the account shows that nothing was stored for it.
        assertNull(account("13800000000").get("pendingChange"));
    }
}
