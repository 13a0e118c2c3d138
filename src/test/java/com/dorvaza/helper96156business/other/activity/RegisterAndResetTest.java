/*
 * Reaches the register and forget-password screens from the login screen through Screens.follow.
 * The test fills in the provider code, bound phone and phone, then requests an SMS code and reads
 * its value from the server seed's smsCodes. It enters the password twice and submits. Outcomes
 * are checked through toasts and the seed's account records, and the new credentials are then used
 * to log in with the LoginActivityTest helpers. endCountdowns runs after each test so that no
 * countdown tick reaches a later one.
 */
package com.dorvaza.helper96156business.other.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.testing.Screens;
import com.dorvaza.helper96156business.testing.ServerTest;
import com.dorvaza.helper96156business.util.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Register and password reset from the login screen: the SMS code and the submit against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest extends ServerTest {

    /**
     * Each code request starts a 60 s countdown thread that posts to the screen's handler; it is run to
     * its end here (an interrupted tick ends at once), so that no tick reaches a later test.
     */
    @After
    public void endCountdowns() {
        // Repeats until a full pass over all live threads finds none running code from an inner
        // class of either screen. Each pass interrupts every such thread, then idles the main
        // looper.
        boolean running = true;
        while (running) {
            running = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith(RegisterActivity.class.getName() + "$")
                            || frame.getClassName().startsWith(ForgetPasswordActivity.class.getName() + "$")) {
                        thread.getKey().interrupt();
                        running = true;
                        break;
                    }
                }
            }
            // Delivers any tick posted before the interrupt now, so it cannot run during a later
            // test.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void fill(Activity screen, String num, String bindTel, String tel) {
        ((EditText) screen.findViewById(R.id.et_number_fp)).setText(num);
        ((EditText) screen.findViewById(R.id.et_tel_bind)).setText(bindTel);
        ((EditText) screen.findViewById(R.id.et_tel_fp)).setText(tel);
    }

    private static void password(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.et_psw_fp)).setText(password);
        ((EditText) screen.findViewById(R.id.et_input_agin_fp)).setText(password);
    }

    /** Taps "get code" and returns the code the stand-in sent to the phone. */
    private static String requestCode(Activity screen, String tel) {
        screen.findViewById(R.id.btn_get_code).performClick();
        // Waits until both the smsCodes object and this phone's entry exist in the seed.
        waitUntil(() -> server.seed().has("smsCodes") && server.seed().getAsJsonObject("smsCodes").has(tel));
        return server.seed().getAsJsonObject("smsCodes").get(tel).getAsString();
    }

    private static JsonObject account(String tel) {
        // Searches the seed accounts one by one; returns null when no account has the tel, which
        // the refusal test relies on.
        for (int i = 0; i < server.seed().getAsJsonArray("accounts").size(); i++) {
            JsonObject account = server.seed().getAsJsonArray("accounts").get(i).getAsJsonObject();
            if (tel.equals(account.get("tel").getAsString())) {
                return account;
            }
        }
        return null;
    }

    @Test
    public void aRegisteredPhoneLogsInToItsProvider() {
        RegisterActivity register = Screens.follow(LoginActivityTest.launchAgreed(), R.id.tv_register_login, RegisterActivity.class);
        // The code is entered as "bjyl25308", while the plain "25308" is refused in the next test;
        // login afterwards uses "25308".
        fill(register, "bjyl25308", "13800000002", "13900000009");
        ((EditText) register.findViewById(R.id.et_verify_fp)).setText(requestCode(register, "13900000009"));
        password(register, "abc123");
        // The agreement link starts a screen whose "url" extra is checked, which also takes it off
        // the started queue.
        register.findViewById(R.id.tv_agreement).performClick();
        assertEquals(HttpUrls._SERVER_ADDRESS + "/healthy/f/eBjtMerchant.html",
                shadowOf(register).getNextStartedActivity().getStringExtra("url"));
        // Ticks the agreement, without which register is refused.
        register.findViewById(R.id.ll_agreement).performClick();
        register.findViewById(R.id.btn_register).performClick();

        waitUntil(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The server stores the MD5 of the password, not the password itself.
        assertEquals(MD5Util.getMD5Str("abc123"), account("13900000009").get("psw").getAsString());
        Intent home = LoginActivityTest.logIn(LoginActivityTest.launch(), "25308", "13900000009", "abc123");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("25308", ConstantUtil.providerCode);
    }

    @Test
    public void registerRefusesAnIllegalProviderCodeAMissingAgreementAndAWrongCode() {
        RegisterActivity register = Screens.follow(LoginActivityTest.launchAgreed(), R.id.tv_register_login, RegisterActivity.class);
        fill(register, "25308", "13800000002", "13900000008");
        // The screen refuses in this order: illegal provider code, then no code requested, then
        // agreement not ticked. A wrong code is refused by the server.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入合法服务商编码", ShadowToast.getTextOfLatestToast());
        fill(register, "bjyl25308", "13800000002", "13900000008");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请获取手机验证码", ShadowToast.getTextOfLatestToast());

        String code = requestCode(register, "13900000008");
        ((EditText) register.findViewById(R.id.et_verify_fp)).setText(code.equals("123456") ? "654321" : "123456");
        password(register, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请阅读并同意《软件许可及服务协议》", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.ll_agreement).performClick();
        register.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused registration created no account.
        assertNull(account("13900000008"));
    }

    @Test
    public void aResetPasswordLogsInAndTheProvidersPhoneIsChecked() {
        ForgetPasswordActivity reset = Screens.follow(LoginActivityTest.launchAgreed(), R.id.tv_forget_psw, ForgetPasswordActivity.class);
        // The bound phone 13800000009 does not match the provider's registered phone, so the
        // server refuses the reset.
        fill(reset, "bjyl10001", "13800000009", "13800000001");
        ((EditText) reset.findViewById(R.id.et_verify_fp)).setText(requestCode(reset, "13800000001"));
        password(reset, "newpw1");
        reset.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> "服务商编码与登记手机号不匹配".equals(ShadowToast.getTextOfLatestToast()));
        // The password is unchanged after the refused reset: still the MD5 of "123456".
        assertEquals(MD5Util.getMD5Str("123456"), account("13800000001").get("psw").getAsString());

        ((EditText) reset.findViewById(R.id.et_tel_bind)).setText("13800000001");
        reset.findViewById(R.id.btn_register).performClick();
        waitUntil(reset::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        Intent home = LoginActivityTest.logIn(LoginActivityTest.launch(), "10001", "13800000001", "newpw1");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
