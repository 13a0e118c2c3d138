/*
 * Drives HttpTools.post with the safe-check user against the ServerTest server and records which
 * of the three callbacks fires. Each test builds a fresh activity and posts userName and passWord.
 * It then polls the main looper until the recorder holds an outcome and asserts on that string.
 * The outcome encodes both the callback and its arguments, so one string check covers them.
 */
package com.dorvaza.helper96156business.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;


/**
 * HttpTools.post against the server stand-in: result "1" reaches onSuccess, another result
 * onFailed, and no server onConnectFailed.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest extends ServerTest {
    /** Records the one callback that arrives. */
    static class Recorder implements HttpRequestCallBack {
        /**
         * Written by whichever callback runs and read by the polling loop in await; volatile makes
         * a write from another thread visible there. Null means no callback has arrived yet.
         */
        volatile String outcome;

        @Override
        public void onSuccess(String data, String msg, int isLast) {
            // Encoded as "success:<data>|<isLast>", for example data "abc" with isLast 1 gives
            // "success:abc|1". The success test splits this at the first '|'.
            outcome = "success:" + data + "|" + isLast;
        }

        @Override
        public void onFailed(int code, String msg) {
            outcome = "failed:" + code + "|" + msg;
        }

        @Override
        public void onConnectFailed() {
            outcome = "connectFailed";
        }

        String await() throws InterruptedException {
            // At most 500 rounds of about 10 ms, roughly 5 s. Each round runs the tasks queued on
            // the main looper so that callbacks posted there are delivered. Returns null if none
            // arrived in time.
            for (int i = 0; i < 500 && outcome == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return outcome;
        }
    }

    private static String safeCheck(String url, String password) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("userName", GlobalData.SAFE_USER);
        params.put("passWord", password);
        Recorder recorder = new Recorder();
        HttpTools.post(activity, url, params, false, recorder);
        return recorder.await();
    }

    @Test
    public void successCarriesTheDataThatTheServerIssued() throws Exception {
        String outcome = safeCheck(HttpUrls.SAFE_CHECK_URL, GlobalData.SAFE_PWD);
        assertTrue(outcome, outcome.startsWith("success:"));
        // The token is the text between "success:" and the first '|', so this assumes the issued
        // token holds no '|'.
        String token = outcome.substring("success:".length(), outcome.indexOf('|'));
        assertTrue(server.isValidToken(token));
        assertTrue(outcome.endsWith("|1"));
    }

    @Test
    public void otherResultReachesOnFailedWithTheMessage() throws Exception {
        assertEquals("failed:200|用户名或密码错误", safeCheck(HttpUrls.SAFE_CHECK_URL, "wrong"));
    }

    @Test
    public void noServerReachesOnConnectFailed() throws Exception {
        // Port 1 on the loopback address, where the test expects no server to accept the
        // connection.
        assertEquals("connectFailed", safeCheck("http://127.0.0.1:1/healthy/app/appUserAuthentication", "x"));
    }
}
