/*
 * Drives the card-reading screens from a county's assessing list under Robolectric. Card fields go
 * in through system properties, and Devices.scanCard then runs the scan screen. Each test checks
 * the screen's result code and extras and, where the result is handed back, the StartAssessAct the
 * list opens next. Each test opens its own list with assessingList and sets the card properties
 * before calling scanCard. The base class clears those properties after every test.
 */
package com.dorvaza.helper96156business.disability_assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.disability_assess.activity.AssessingListAct;
import com.dorvaza.helper96156business.disability_assess.activity.StartAssessAct;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.NFCActivity;
import com.dorvaza.helper96156business.ec_monitor.TongCardResultActivity;
import com.dorvaza.helper96156business.testing.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1, reading a card: the ID card and Tong card screens run the camera screen on the OCR
 * stand-in (behind its trial notice) and hand the card's fields back; the NFC screen does the same
 * through the NFC stand-in. Started from the assessing list, as in an assessment, which looks the
 * elder up by the number.
 */
@RunWith(RobolectricTestRunner.class)
public class CardReadingTest extends DisabilityTest {

    /**
     * Opens the list with a county code and name as extras, skipping the district dialogs. start
     * registers the controller, so closeScreens destroys the screen after the test.
     */
    private AssessingListAct assessingList() {
        return start(new Intent(RuntimeEnvironment.getApplication(), AssessingListAct.class)
                .putExtra("county_id", "110105").putExtra("county_name", "朝阳区"));
    }

    /**
     * Sets the six properties read as an ID card's fields, with nation and address fixed. Birth is
     * eight digits, e.g. 19450101, which the ID screen hands back as 1945-01-01. It is static so
     * StartAssessTest can import it. The values stay set until clearDevices runs after the test.
     */
    static void holdIdCard(String name, String sex, String birth, String number) {
        System.setProperty("helper96156.ocr.idcard.name", name);
        System.setProperty("helper96156.ocr.idcard.sex", sex);
        System.setProperty("helper96156.ocr.idcard.nation", "汉");
        System.setProperty("helper96156.ocr.idcard.birth", birth);
        System.setProperty("helper96156.ocr.idcard.address", "北京市朝阳区");
        System.setProperty("helper96156.ocr.idcard.number", number);
    }

    @Test
    public void idCardIsReadBehindTheTrialNoticeAndHandedBack() {
        AssessingListAct list = assessingList();
        click(list, R.id.iv_idCard);
        IdCardResultActivity screen = next(list);
        holdIdCard("王秀英", "女", "19450101", "110105194501011228");

        // scanCard returns the notice text it passed on the way to the scan.
        String notice = Devices.scanCard(screen);

        // The notice is passed as the message, so a failure prints the whole text.
        assertTrue(notice, notice.contains("过期"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent card = shadowOf(screen).getResultIntent();
        assertEquals("110105194501011228", card.getStringExtra("id_card_no"));
        assertEquals("王秀英", card.getStringExtra("name"));
        // The sex comes back as the GlobalData.SEX_WOMEN code, not as the text that was read.
        assertEquals(GlobalData.SEX_WOMEN, card.getStringExtra("sex_code"));
        // The eight-digit birth comes back with dashes and under the key "age", not "birth".
        assertEquals("1945-01-01", card.getStringExtra("age"));
    }

    @Test
    public void tongCardIsReadAndHandedBack() {
        AssessingListAct list = assessingList();
        click(list, R.id.iv_tongCard);
        TongCardResultActivity screen = next(list);
        // A Tong card needs only its number property.
        System.setProperty("helper96156.ocr.tongcard.number", "100010001234");

        Devices.scanCard(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("100010001234", shadowOf(screen).getResultIntent().getStringExtra("tong_card_no"));
        // Handing the result back makes the list look the elder up by the number. The two-argument
        // next waits because StartAssessAct starts from that request's callback.
        returnResult(list, screen);
        StartAssessAct start = next(list, StartAssessAct.class);
        assertEquals("王秀英", ((TextView) start.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("100010001234", ((TextView) start.findViewById(R.id.tv_tongCardNo)).getText().toString());
    }

    @Test
    public void aCardThatIsNoIdCardIsRejected() {
        AssessingListAct list = assessingList();
        click(list, R.id.iv_idCard);
        IdCardResultActivity screen = next(list);
        // Only a Tong card number is set and no ID card fields, so the ID screen reads no ID card.
        System.setProperty("helper96156.ocr.tongcard.number", "100010001234");

        Devices.scanCard(screen);

        // The screen shows the toast and finishes cancelled, handing back no fields.
        waitForToast("扫描结果有误,请重新扫描");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void nfcCardNumberIsHandedBackAndAnUnknownCardIsNot() {
        AssessingListAct list = assessingList();
        click(list, R.id.iv_nfc);
        // nextForResult takes the request off both of Robolectric's queues. That keeps the later
        // wait for StartAssessAct from seeing it.
        Intent request = nextForResult(list);
        assertEquals("666", request.getStringExtra(GlobalData.SERVICE_TYPE));

        // No helper96156.nfc.card property is set yet, so this screen reports an unknown card and
        // stays open. Both NFC screens are built directly, not with start, so closeScreens does
        // not destroy them.
        NFCActivity unknown = Robolectric.buildActivity(NFCActivity.class, request).setup().get();
        waitForToast("未知卡片");
        assertFalse(unknown.isFinishing());

        System.setProperty("helper96156.nfc.card", "1000100056781234FF");
        NFCActivity screen = Robolectric.buildActivity(NFCActivity.class, request).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals("1000100056781234", shadowOf(screen).getResultIntent().getStringExtra("tong_card_no"));
        // The result is delivered by hand because nextForResult already drained the for-result
        // queue that returnResult searches.
        shadowOf(list).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        StartAssessAct start = next(list, StartAssessAct.class);
        assertEquals("李建国", ((TextView) start.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void withoutTheCameraPermissionNoScanStarts() {
        // This denial overrides the grant that logIn makes before each test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        AssessingListAct list = assessingList();
        click(list, R.id.iv_idCard);
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.no_camera_permission_tip));
        // No scan screen was queued, so the queue returns null.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }
}
