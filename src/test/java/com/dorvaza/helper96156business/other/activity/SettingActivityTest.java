/*
 * Drives the settings screen under Robolectric against the server that ServerTest runs. Each test
 * opens the screen the way SettingActivity.startActivity does, from a bare host activity. It then
 * clicks rows and checks toasts, saved preferences, the server's seeded account data or the next
 * started intent. The login comes from the ConstantUtil.tel and ConstantUtil.psw statics, which
 * open writes before building the screen. Server-backed results are polled for with waitUntil
 * rather than checked at once.
 */
package com.dorvaza.helper96156business.other.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.ec_monitor.activity.AccountClearActivity;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.service_info_gather.WebViewActivity;
import com.dorvaza.helper96156business.testing.ServerTest;
import com.dorvaza.helper96156business.util.MD5Util;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings from the home menu: password change against the stand-in, preferences, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ServerTest {

    /** Opens Settings as the home menu does (SettingActivity.startActivity) for a logged-in account. */
    private static SettingActivity open(String tel, String psw) {
        // The screen reads the logged-in phone and password from these statics, so they must be
        // set before the activity is built.
        ConstantUtil.tel = tel;
        ConstantUtil.psw = psw;
        // A plain Activity is the caller only so that the intent startActivity builds can be read
        // back from its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.startActivity(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Building from that intent gives the screen whatever extras startActivity put in, and
        // setup() takes it through create, start and resume.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Fills the three fields of the dialog that the password row opens, putting the same value in
     * the new and confirm fields, then presses OK. It waits for nothing, so callers poll for the
     * result toast.
     */
    private static void changePassword(SettingActivity activity, String old, String fresh) {
        activity.findViewById(R.id.ll_pwd_setting).performClick();
        // The dialog is taken as the latest one Robolectric saw, so this must run right after the
        // click and before any other dialog appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_old_pwd_sc)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_new_pwd_sc)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.et_confirm_pwd_sc)).setText(fresh);
        dialog.findViewById(R.id.bt_ok_sc).performClick();
    }

    /**
     * Reads from the server's seed JSON the password it now holds for a phone. The tests rely on
     * this data showing changes made during the test.
     */
    private static String storedPassword(String tel) {
        for (JsonElement e : server.seed().getAsJsonArray("accounts")) {
            if (tel.equals(e.getAsJsonObject().get("tel").getAsString())) {
                return e.getAsJsonObject().get("psw").getAsString();
            }
        }
        // A phone missing from the accounts array fails the test instead of returning null.
        throw new AssertionError(tel);
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals the given string.
     * It is used for dialog buttons that have no id the test knows, and returns null when nothing
     * matches.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition checks instanceof on each pass, so a view that is not a ViewGroup
        // runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        SettingActivity activity = open("13800000001", "123456");
        changePassword(activity, "123456", "abc12345");
        waitUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the hash from MD5Util.getMD5Str rather than the plain text, so the
        // expected value is hashed the same way.
        assertEquals(MD5Util.getMD5Str("abc12345"), storedPassword("13800000001"));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        // the app checks the old password against the one the login kept
        SettingActivity activity = open("13800000000", "000000");
        // 999999 differs from the 000000 that open put in ConstantUtil.psw, so the screen refuses
        // it with its own toast.
        changePassword(activity, "999999", "abc12345");
        waitUntil(() -> "输入的旧密码不正确".equals(ShadowToast.getTextOfLatestToast()));

        // the kept one is not the account's: the stand-in refuses it
        changePassword(activity, "000000", "abc12345");
        waitUntil(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
        // The stored hash is still that of 654321, so neither attempt changed the account.
        assertEquals(MD5Util.getMD5Str("654321"), storedPassword("13800000000"));
    }

    @Test
    public void switchesAndUpdateModeAreKept() {
        SettingActivity activity = open("13800000001", "123456");
        View voice = activity.findViewById(R.id.btn_switch);
        // Each tap toggles the selected state and writes ConstantUtil.JPUSH_VOICE. The two reads
        // use opposite defaults, so each assert fails if the key was never written.
        voice.performClick();
        assertTrue(voice.isSelected());
        assertTrue(PreferenceHelper.getBoolean(ConstantUtil.JPUSH_VOICE, false));
        voice.performClick();
        assertFalse(PreferenceHelper.getBoolean(ConstantUtil.JPUSH_VOICE, true));
        activity.findViewById(R.id.btn_icons_switch).performClick();
        // The icons switch saves under this literal key, not a ConstantUtil field.
        assertTrue(PreferenceHelper.getBoolean("BED_ICONS_INTRODUCE", false));

        activity.findViewById(R.id.ll_update_setting).performClick();
        // Picking tv_version_force in the update-mode dialog sets the label on the screen to the
        // text checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_force).performClick();
        assertEquals("自动更新", ((TextView) activity.findViewById(R.id.tv_update_tag)).getText().toString());

        // A second screen with the same login reads the values back, which proves they were stored
        // and not only shown: voice is off after two taps, icons are on, and the update mode is
        // unchanged.
        SettingActivity again = open("13800000001", "123456");
        assertFalse(again.findViewById(R.id.btn_switch).isSelected());
        assertTrue(again.findViewById(R.id.btn_icons_switch).isSelected());
        assertEquals("自动更新", ((TextView) again.findViewById(R.id.tv_update_tag)).getText().toString());
    }

    @Test
    public void privacyAreaAndAccountDeletionOpenTheirScreens() {
        SettingActivity activity = open("13800000001", "123456");
        activity.findViewById(R.id.ll_deal).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy row opens WebViewActivity, passing a page under HttpUrls._SERVER_ADDRESS in
        // the url extra.
        assertEquals(HttpUrls._SERVER_ADDRESS + "/healthy/f/eBjtMerchant.html", privacy.getStringExtra("url"));

        activity.findViewById(R.id.ll_area_setting).performClick();
        assertEquals(AreaPickerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.ll_clear).performClick();
        // The deletion dialog is awaited until it is showing. Its confirm button is then found by
        // its text in the dialog's decor view, because the test uses no id for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View confirm = viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定注销");
        confirm.performClick();
        assertEquals(AccountClearActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
