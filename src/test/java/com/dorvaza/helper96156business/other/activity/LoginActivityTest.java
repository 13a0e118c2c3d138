/*
 * Starts LoginActivity the way the launcher does and covers the first start and the login checks.
 * On a first start, the test agrees to the privacy popup, grants the location permission, takes a
 * token and handles the update dialog. The static helpers here (launch, launchAgreed, logIn,
 * shown, type) are shared with other screen tests in the package. The readDeal flag in the
 * "sharePreference" file decides whether the privacy popup appears. Because the server answers
 * asynchronously, login results are awaited by polling for a started activity or a toast.
 */
package com.dorvaza.helper96156business.other.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.testing.ServerTest;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The launcher's screen against the stand-in: the first start (privacy popup, permissions, token, update
 * check) and the login with its checks.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {

    /** The screen the launcher starts, with the intent the system builds from the manifest. */
    static LoginActivity launch() {
        // Resolves the launch intent from the package manager, so the test also checks that the
        // manifest makes LoginActivity the launcher.
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharePreference", Context.MODE_PRIVATE);
    }

    /** The launcher's screen after the privacy terms were agreed to on an earlier start. */
    static LoginActivity launchAgreed() {
        // commit writes synchronously, so the flag is in place before the activity reads it during
        // setup.
        preferences().edit().putBoolean("readDeal", true).commit();
        return launch();
    }

    /** Types the account and taps login; returns the screen the login started once the stand-in answered. */
    static Intent logIn(LoginActivity login, String num, String tel, String psw) {
        type(login, num, tel, psw);
        login.findViewById(R.id.btn_login).performClick();
        // peek leaves the intent queued; getNext then takes it off the queue, so a later check
        // sees only screens started after this one.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The dialog on the screen that holds the view (the last one shown), or null. */
    static Dialog shown(int id) {
        Dialog found = null;
        // Goes through every dialog shown so far and keeps the last one that is still showing and
        // contains the view, so a newer dialog wins over an older one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        return found;
    }

    static void type(Activity login, String num, String tel, String psw) {
        ((EditText) login.findViewById(R.id.et_number_login)).setText(num);
        ((EditText) login.findViewById(R.id.et_tel_login)).setText(tel);
        ((EditText) login.findViewById(R.id.et_psw_login)).setText(psw);
    }

    @Test
    public void firstStartAsksForTheTermsThenTakesATokenAndOffersTheNewerVersion() {
        // Clears the key so that the later isValidToken check can only pass if this start fetched
        // a new token.
        GlobalData.SAFE_KEY = "";
        JsonObject release = new JsonObject();
        release.addProperty("edition", "1.1");
        release.addProperty("fileName", "/healthy/f/app/helper96156business-1.1.apk");
        release.addProperty("updateReason", "新增服务过程管理");
        // Adds version 1.1 to the server's appVersions so that the update check finds a newer
        // release.
        server.seed().getAsJsonArray("appVersions").add(release);
        LoginActivity login = launch();
        // Taps the right-hand button of the privacy popup, which agrees to the terms and stores
        // readDeal.
        shown(R.id.tv_pop_right).findViewById(R.id.tv_pop_right).performClick();
        assertTrue(preferences().getBoolean("readDeal", false));
        // Runs the tasks posted after agreement so the permission request is made before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // The update dialog appears only after the token request and version check complete, so it
        // is polled for.
        waitUntil(() -> shown(R.id.tv_versioninfo) != null);
        assertTrue(server.isValidToken(GlobalData.SAFE_KEY));
        Dialog update = shown(R.id.tv_versioninfo);
        assertEquals("新增服务过程管理", ((TextView) update.findViewById(R.id.tv_versioninfo)).getText().toString());
        // Ignoring the update must close the dialog.
        update.findViewById(R.id.bt_ignore).performClick();
        assertFalse(update.isShowing());

        // agreed once: the next start shows no terms
        launch();
        assertNull(shown(R.id.tv_pop_right));
    }

    @Test
    public void loginOpensTheHomeScreenAndRemembersTheAccount() {
        // Clears JPush's static alias so the assertion below proves that this login set it.
        ReflectionHelpers.setStaticField(JPushInterface.class, "alias", null);
        // Cleared so the assertion below proves that the login set the provider code.
        ConstantUtil.providerCode = "";
        LoginActivity login = launchAgreed();
        // Turns on password remembering, so the next launch fills in all three fields.
        login.findViewById(R.id.iv_re_psw_login).performClick();
        Intent home = logIn(login, "25308", "13800000000", "654321");

        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("13800000000", ConstantUtil.tel);
        assertEquals("25308", ConstantUtil.providerCode);
        assertEquals("25308", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        // The server records the session under the phone number that logged in.
        assertEquals("13800000000", server.seed().get("session").getAsString());
        waitUntil(login::isFinishing);

        // A fresh launch reads back the stored account, so this checks what was saved and not what
        // was typed.
        LoginActivity again = launch();
        assertEquals("25308", ((EditText) again.findViewById(R.id.et_number_login)).getText().toString());
        assertEquals("13800000000", ((EditText) again.findViewById(R.id.et_tel_login)).getText().toString());
        assertEquals("654321", ((EditText) again.findViewById(R.id.et_psw_login)).getText().toString());
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordIsRefused() {
        LoginActivity login = launchAgreed();
        // Local checks run in this order: empty phone, malformed phone, empty password. Each is
        // refused before any request is made.
        type(login, "10001", "", "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // A ten-digit number, one short, is refused as malformed.
        type(login, "10001", "1380000000", "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(login, "10001", "13800000001", "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, "10001", "13800000001", "654321");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password is refused by the server, so its toast arrives asynchronously; no
        // screen starts and login stays open.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
