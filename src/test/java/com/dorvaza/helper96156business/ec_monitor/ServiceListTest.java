/*
 * Drives the service list of the 自助式餐台 type under Robolectric and checks the grid, the name search
 * and the two card reads. openList builds the screen with the type, title and area already in its
 * extras, so no test picks them first. A card read runs through a second screen:
 * IdCardResultActivity for the ID card, NFCActivity for NFC. That screen's result is handed back
 * to the list, and then the list's next started activity is checked. The card values come from
 * system properties that are set before the scan.
 */
package com.dorvaza.helper96156business.ec_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.testing.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2, the service list of a type: the visits under way, the name search, the scan modes of the
 * provider, and a card read (ID card through the OCR screen, NFC) that finds the filed elder and
 * starts a visit.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest extends ServiceVisitTest {

    /** The list as the second-level screen opens it for 自助式餐台 with the area picked. */
    static FuwuGuohengListActivity openList() {
        // isShowAreaDialog is false here, unlike the hub's 老年餐桌 route in ServiceTypeTest where it
        // is true. The area comes in directly as AREA_ID 110105, the id the area picker yields for
        // 朝阳区.
        return start(new Intent(RuntimeEnvironment.getApplication(), FuwuGuohengListActivity.class)
                .putExtra("isShowAreaDialog", false).putExtra(GlobalData.SERVICE_TYPE, "12")
                .putExtra(GlobalData.SERVICE_TYPE_NAME, "养老机构服务-自助式餐台")
                .putExtra(GlobalData.PAGE_TITLE, "自助式餐台").putExtra(GlobalData.AREA_ID, "110105"));
    }

    @Test
    public void visitsUnderWayShowAndTheSearchFiltersThem() {
        FuwuGuohengListActivity screen = openList();
        GridView grid = screen.findViewById(R.id.gv_dangs);
        // The grid is polled until it holds exactly one row, the elder shown as in service.
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals("李建国  服务中", rowName(grid, 0));
        // The NFC entry is waited for, since its visibility can change after the screen opens. The
        // ID card entry is then checked without waiting.
        waitUntil(() -> screen.findViewById(R.id.rl_nfc).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_idCard).getVisibility());

        ((EditText) screen.findViewById(R.id.et_search_key)).setText("王");
        // The key 王 does not occur in 李建国, so after the search tap the one row drops out.
        click(screen, R.id.ll_search);
        waitUntil(() -> grid.getAdapter().getCount() == 0);
        ((EditText) screen.findViewById(R.id.et_search_key)).setText("");
        // Clearing the key alone, with no further tap on the search button, brings the row back.
        waitUntil(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void aFiledElderReadOffTheIdCardStartsAVisit() {
        FuwuGuohengListActivity screen = openList();
        click(screen, R.id.iv_idCard);
        IdCardResultActivity card = next(screen);
        // The card values are set before scanCard so that the scan reads this elder's card.
        holdIdCard("王秀英", "女", "19450101", ELDER_CARD);

        Devices.scanCard(card);
        waitUntil(card::isFinishing);
        // The result screen finishes once the card is read. Only when its result is returned to
        // the list does the list start the visit screen checked below.
        returnResult(screen, card);

        Intent startIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartServiceActivity.class.getName(), startIntent.getComponent().getClassName());
        assertEquals(ELDER_CARD, startIntent.getStringExtra("id_card_no"));
        // Besides the card number, the visit screen gets the type 12 and the area 110105 that
        // openList passed in.
        assertEquals("12", startIntent.getStringExtra(GlobalData.SERVICE_TYPE));
        assertEquals("110105", startIntent.getStringExtra(GlobalData.AREA_ID));
    }

    @Test
    public void anUnfiledElderIsOfferedTheFiling() {
        FuwuGuohengListActivity screen = openList();
        click(screen, R.id.iv_idCard);
        IdCardResultActivity card = next(screen);
        // This number is not one of the filed elders, so instead of a visit screen the list shows
        // the filing question.
        holdIdCard("钱多多", "男", "19500101", "110105195001015510");

        Devices.scanCard(card);

        confirm("该服务对象尚未建档,需要建档吗?");
    }

    @Test
    public void anNfcCardFindsTheElderByItsTongCard() {
        FuwuGuohengListActivity screen = openList();
        // The NFC reading is taken from this property, so it must be set before the tap on the NFC
        // entry.
        System.setProperty("helper96156.nfc.card", "1000100012345678FF");
        click(screen, R.id.iv_nfc);
        Intent request = nextForResult(screen);

        // NFCActivity is built by hand from the request the list made, then its result code and
        // intent are delivered back with that same request.
        NFCActivity nfc = Robolectric.buildActivity(NFCActivity.class, request).setup().get();
        waitUntil(nfc::isFinishing);
        shadowOf(screen).receiveResult(request, shadowOf(nfc).getResultCode(), shadowOf(nfc).getResultIntent());

        Intent startIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartServiceActivity.class.getName(), startIntent.getComponent().getClassName());
        // The expected tong card number is the first twelve characters of the raw NFC string set
        // above.
        assertEquals("100010001234", startIntent.getStringExtra("tong_card_no"));
        assertTrue(startIntent.hasExtra("start_service_type"));
    }
}
