package com.dorvaza.helper96156business.ec_monitor.xstf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2, a phone visit: the visitor, street, community and visit object picked, the call started
 * (ADD_SERVICE_RECORD_URL) and hung up (PHONE_TANFANG_END_URL keeps its end), the feedback sent
 * (END_XUNSHI_URL ends the visit).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneVisitTest extends VisitTest {

    @Test
    public void aCallToTheVisitObjectIsStartedHungUpAndFedBack() {
        System.setProperty("helper96156.location", FIX);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PhoneTanFangServingListActivity serving = openType("电话探访", PhoneTanFangServingListActivity.class);
        click(serving, R.id.iv_phone_tanfang);
        PhoneTanFangObjectSelectActivity objects = pickVisitor(next(serving, PhoneTanFangMemberSelectActivity.class), "永安里社区");
        tapObject(objects, "王秀英");
        PhoneTanFangQuestionReadActivity read = next(objects, PhoneTanFangQuestionReadActivity.class);
        waitUntil(() -> "未解决问题：无".equals(Screens.text(read, R.id.tv_old_question)));

        android.app.Dialog before = latestDialog();
        click(read, R.id.tv_call);
        pick(before, "手机");
        waitUntil(() -> shadowOf(read).peekNextStartedActivity() != null
                && Intent.ACTION_CALL.equals(shadowOf(read).peekNextStartedActivity().getAction()));
        Intent call = nextForResult(read);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000101", call.getDataString());
        JsonObject visit = visitOf(PHONE_ELDER, "32");
        assertEquals("110105197908080018", visit.get("card").getAsString());
        assertEquals("2", visit.get("cardOrBjt").getAsString());

        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        confirm("是否进入探访对象问题及反馈环节?");
        assertTrue(visit.has("endDateString"));
        assertEquals("1", visit.get("visitingState").getAsString());

        XunFangServiceSixActivity feedback = next(read, XunFangServiceSixActivity.class);
        click(feedback, R.id.rb_a_no);
        click(feedback, R.id.tv_end);
        confirm("探访已结束");
        assertEquals("2", visit.get("visitingState").getAsString());
        assertFalse(visit.has("comprehensiveScore"));
        assertTrue(feedback.isFinishing());
    }
}
