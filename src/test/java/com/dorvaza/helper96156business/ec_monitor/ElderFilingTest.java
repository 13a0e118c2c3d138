/*
 * Files elders through the service-process hub against the seed server. openFiling picks a
 * first-level type in the hub's dialog. A type-specific list either searches a typed ID number or
 * scans a card, then starts a form for a result. The form is filled, given photos with takePhoto,
 * and submitted with tv_jiandang. Results are checked on the serviceObjects entries the server
 * stores, found by card number. Forms are built with start from the intent nextForResult takes off
 * both queues, so later waits see only newer starts.
 */
package com.dorvaza.helper96156business.ec_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.ec_monitor.activity.ECBookBuildingActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ObjectBookBuildingActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceObjectDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.VisitObjectBookBuildingActivity;
import com.dorvaza.helper96156business.testing.Devices;
import com.dorvaza.helper96156business.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Elder filing from the hub: the filing hub's type, the elder list of that type, an elder filed by hand
 * by ID card (the registry's cards, the area, the form, the portrait and the elder's photos), who then
 * shows in the list; a visit object filed with its visit area and phone; the refusals the screens and the server give.
 */
@RunWith(RobolectricTestRunner.class)
public class ElderFilingTest extends ServiceVisitTest {
    /**
     * An ID number the seed has no elder for, so the hand-filing form opens with name and domicile
     * editable.
     */
    static final String NEW_ELDER = "110105195001010012";

    /** The filing hub from the service-process hub, with a first-level type picked in its dialog. */
    static ECBookBuildingActivity openFiling(String type) {
        ECMonitorMainActivity hub = start(new Intent(RuntimeEnvironment.getApplication(), ECMonitorMainActivity.class));
        // The latest dialog is taken before the tap, so pick waits for the type dialog this tap
        // raises, not an older one.
        Dialog before = latestDialog();
        click(hub, R.id.btn_book_building);
        // Waits until the hub has started the filing screen; the type dialog is answered after
        // that.
        ECBookBuildingActivity filing = next(hub, ECBookBuildingActivity.class);
        pick(before, type);
        return filing;
    }

    /** A photo taken with the camera and cropped: the picture the crop writes where the screen asks. */
    public static void takePhoto(Activity screen) throws IOException {
        // The camera request comes first and is answered OK with no data, after which the screen
        // starts the crop.
        Intent camera = nextForResult(screen);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextForResult(screen);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's EXTRA_OUTPUT names the file the screen expects. A 30×40 JPEG is written there
        // before the crop is answered OK.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The parent directory may not exist yet, and ImageIO.write does not create it.
        out.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", out);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** Waits until the caller has started the screen of the class for a result; its intent, off both queues. */
    static Intent nextForResult(Activity caller, Class<?> target) {
        // Peeks without removing, so nextForResult can then take the same intent off both queues.
        waitUntil(() -> {
            Intent last = shadowOf(caller).peekNextStartedActivity();
            return last != null && target.getName().equals(last.getComponent().getClassName());
        });
        return nextForResult(caller);
    }

    public static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The filing list of service objects, by hand, with the ID card number searched. */
    private static ObjectBookBuildingActivity searchByHand(String card) {
        ECBookBuildingActivity filing = openFiling("养老机构服务");
        // Picking this type sets ConstantUtil.serviceFirst to 1 and shows the service-object
        // button.
        assertEquals("1", ConstantUtil.serviceFirst);
        assertEquals(View.VISIBLE, filing.findViewById(R.id.btn_service_object).getVisibility());
        click(filing, R.id.btn_service_object);
        ObjectBookBuildingActivity list = next(filing, ObjectBookBuildingActivity.class);
        // Waits for the four listed objects before switching to typed input.
        list(list, 4);
        click(list, R.id.iv_input);
        fill(list, R.id.et_idCard, card);
        click(list, R.id.btn_search);
        return list;
    }

    public static void choose(Activity screen, int view, String text) {
        // Like openFiling, the dialog is captured before the tap, so pick ignores earlier dialogs.
        Dialog before = latestDialog();
        click(screen, view);
        pick(before, text);
    }

    /** The form of a new elder (the look-up found none, so name and domicile open) filled but for the photos. */
    public static void fillForm(FuwuDuixiangIdcardDetailActivity form, String name) {
        // The name field is enabled only once the look-up has found no filed elder, so typing
        // earlier could be lost.
        waitUntil(() -> form.findViewById(R.id.tv_name).isEnabled());
        fill(form, R.id.tv_name, name);
        fill(form, R.id.tv_addr_idcard, "北京市朝阳区");
        choose(form, R.id.tv_country, "朝阳区");
        choose(form, R.id.tv_street, "建外街道");
        choose(form, R.id.tv_shequ, "永安里社区");
        fill(form, R.id.et_addr1, "永安里5号");
        choose(form, R.id.tv_edu, "初中");
        choose(form, R.id.tv_zili, "半自理");
        choose(form, R.id.tv_juzhu, "独居");
        choose(form, R.id.tv_jinji_src, "子女供养");
        choose(form, R.id.tv_level, "500-2000元");
        choose(form, R.id.tv_yibao_type, "城镇职工医疗保险");
        fill(form, R.id.et_urgent, "陈明");
        fill(form, R.id.et_urgent_phone, "13900000031");
    }

    @Test
    public void aVisitObjectIsFiledWithItsVisitAreaAndPhone() throws IOException {
        ECBookBuildingActivity filing = openFiling("巡视探访");
        assertEquals(View.VISIBLE, filing.findViewById(R.id.btn_visit_object).getVisibility());
        click(filing, R.id.btn_visit_object);
        VisitObjectBookBuildingActivity list = next(filing, VisitObjectBookBuildingActivity.class);
        list(list, 1);
        click(list, R.id.iv_input);
        fill(list, R.id.et_idCard, "110105195606060020");
        click(list, R.id.btn_search);
        FuwuDuixiangIdcardDetailActivity form = start(nextForResult(list, FuwuDuixiangIdcardDetailActivity.class));
        fillForm(form, "郑淑华");
        click(form, R.id.tv_jiandang);
        // Submitting without the visit area is refused before any photo is asked for.
        waitForToast("请选择探访区");

        choose(form, R.id.tv_county, "朝阳区");
        choose(form, R.id.tv_tanfang_street, "建外街道");
        choose(form, R.id.tv_community, "永安里社区");
        fill(form, R.id.et_phone, "13900000061");
        // The first photo slot opens the camera for the portrait. ll_add_pic then adds a second
        // photo of the elder.
        Screens.item(form.findViewById(R.id.rv), 0).performClick();
        takePhoto(form);
        click(form, R.id.ll_add_pic);
        takePhoto(form);
        click(form, R.id.tv_jiandang);
        waitUntil(form::isFinishing);
        JsonObject elder = find("serviceObjects", "card", "110105195606060020");
        // The visit type is stored as types ["3"], and the street as its code in btStreet, not its
        // name.
        assertEquals("[\"3\"]", elder.getAsJsonArray("types").toString());
        assertEquals("110105001", elder.get("btStreet").getAsString());
        assertEquals("13900000061", elder.get("visitsPhone").getAsString());
    }

    @Test
    public void anElderFiledByHandJoinsTheServiceObjects() throws IOException {
        ObjectBookBuildingActivity list = searchByHand(NEW_ELDER);
        // The request is kept so the form's result can be handed back to the list later.
        Intent request = nextForResult(list, FuwuDuixiangIdcardDetailActivity.class);
        FuwuDuixiangIdcardDetailActivity form = start(request);
        fillForm(form, "陈玉兰");
        click(form, R.id.tv_jiandang);
        // The form refuses to submit until a photo of the elder is taken.
        waitForToast("请拍摄服务对象照片");

        RecyclerView photos = form.findViewById(R.id.rv);
        Screens.item(photos, 0).performClick();
        takePhoto(form);
        click(form, R.id.ll_add_pic);
        takePhoto(form);
        click(form, R.id.tv_jiandang);

        waitUntil(form::isFinishing);
        JsonObject elder = find("serviceObjects", "card", NEW_ELDER);
        assertEquals("陈玉兰", elder.get("name").getAsString());
        assertEquals("1950-01-01", elder.get("birth").getAsString());
        assertEquals("朝阳区", elder.get("county").getAsString());
        assertEquals("永安里5号", elder.get("address").getAsString());
        assertEquals("13900000031", elder.get("phone").getAsString());
        // The portrait goes to picture. The other photo goes to fieldPhoto, which begins with a |
        // separator.
        assertTrue(elder.get("picture").getAsString().startsWith("/healthy/portrait/"));
        assertTrue(elder.get("fieldPhoto").getAsString().startsWith("|/healthy/userfiles/"));
        assertTrue(elder.getAsJsonArray("types").toString().contains("\"1\""));

        // Delivered by hand: nextForResult already drained the for-result queue that returnResult
        // searches.
        shadowOf(list).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Waits for as many rows as the seed has objects whose types contain 1, now including the
        // new elder.
        RecyclerView rv = list(list, stored("serviceObjects", o -> o.getAsJsonArray("types").toString().contains("\"1\"")));
        // The row text ends with a space that the detail title does not have.
        clickRow(rv, rowWith(rv, R.id.tv_name, "陈玉兰(京藉) "));
        ServiceObjectDetailActivity detail = next(list, ServiceObjectDetailActivity.class);
        assertEquals("陈玉兰(京藉)", Screens.text(detail, R.id.tv_name));
    }

    @Test
    public void anElderWithATongCardIsFiledFromTheIdCardScan() throws IOException {
        // The fix is set as a property before any screen opens, instead of using startLocation.
        System.setProperty("helper96156.location", FIX);
        ECBookBuildingActivity filing = openFiling("养老机构服务");
        click(filing, R.id.btn_service_object);
        ObjectBookBuildingActivity list = next(filing, ObjectBookBuildingActivity.class);
        list(list, 4);
        RecyclerView ways = list.findViewById(R.id.recyclerView);
        // The scan-ways list holds one entry, and tapping it opens the ID card scan.
        waitUntil(() -> ways.getAdapter() != null && ways.getAdapter().getItemCount() == 1);
        Screens.item(ways, 0).performClick();
        IdCardResultActivity scan = next(list, IdCardResultActivity.class);
        holdIdCard("周桂英", "女", "19470707", "110105194707070020");
        Devices.scanCard(scan);
        waitUntil(scan::isFinishing);
        returnResult(list, scan);

        FuwuduixiangDetailActivity form = start(nextForResult(list, FuwuduixiangDetailActivity.class));
        // Waits until the form has filled in the Tong card number found for the scanned ID card.
        waitUntil(() -> Screens.text(form, R.id.tv_tongcard_no).equals("100010008888"));
        fill(form, R.id.tv_urgent_phone, "13900000071");
        click(form, R.id.tv_jiandang);
        waitForToast("请拍摄服务对象照片");
        Screens.item(form.findViewById(R.id.rv), 0).performClick();
        takePhoto(form);
        click(form, R.id.tv_jiandang);
        waitUntil(form::isFinishing);
        JsonObject elder = find("serviceObjects", "card", "110105194707070020");
        assertEquals("周桂英", elder.get("name").getAsString());
        assertEquals("100010008888", elder.get("bjtcard").getAsString());
        // The bank card number is stored with the Tong card number, though the form typed neither.
        assertEquals("6217000010008888", elder.get("bankCard").getAsString());
        assertEquals("13900000071", elder.get("phone").getAsString());
    }

    @Test
    public void aFiledElderAnInvalidNumberAndAVoidCardAreRefused() {
        ObjectBookBuildingActivity list = searchByHand(ELDER_CARD);
        // The card is already filed, so the search ends at this dialog.
        confirm("该服务对象已建档,无需重复建档");

        fill(list, R.id.et_idCard, "110105195001010013");
        click(list, R.id.btn_search);
        // This number differs from NEW_ELDER only in its last character, and it is refused as
        // invalid.
        confirm("该号码为无效身份证号，请输入正确的18位数身份证号建档");

        fill(list, R.id.et_idCard, "110105195202020022");
        click(list, R.id.btn_search);
        confirm("该服务对象的北京通卡无效或已经被注销");
        // None of the three searches started a form.
        assertNull(shadowOf(list).peekNextStartedActivity());
    }

    @Test
    public void aServiceObjectFiledAgainKeepsItsPersonClass() throws IOException {
        // a visit object (o5's copy) already filed with its class, 低保家庭, now filed for the hub's type
        JsonObject elder = find("serviceObjects", "id", "o5").deepCopy();
        // A deep copy of o5 with a new id and card, so the seed's o5 is untouched. The form fields
        // are preset so submitting needs only a photo.
        String card = "110105194404040027";
        elder.addProperty("id", "o5b");
        elder.addProperty("card", card);
        elder.addProperty("birth", "1944-04-04");
        elder.addProperty("phone", "13900000105");
        String[][] filed = {{"culture", "初中"}, {"care", "半自理"}, {"live", "独居"}, {"economicsources", "子女供养"},
                {"incomelevel", "500-2000元"}, {"medicaretype", "城镇职工医疗保险"}, {"county", "朝阳区"}, {"street", "建外街道"},
                {"community", "永安里社区"}, {"urgent", "周明"}, {"subsidymethodType", "2"}};
        for (String[] field : filed) {
            elder.addProperty(field[0], field[1]);
        }
        state("serviceObjects").add(elder);
        try {
            ObjectBookBuildingActivity list = searchByHand(card);
            // The message is matched with its leading spaces.
            confirm("  数据库查询不到相关数据，请按提示全面录入信息");
            FuwuDuixiangIdcardDetailActivity form = start(nextForResult(list, FuwuDuixiangIdcardDetailActivity.class));
            // Waits until the person class from the stored record shows on the form.
            waitUntil(() -> !Screens.text(form, R.id.tv_rylx).isEmpty());
            Screens.item(form.findViewById(R.id.rv), 0).performClick();
            takePhoto(form);
            click(form, R.id.tv_jiandang);
            waitUntil(form::isFinishing);
            // Filing again keeps subsidymethodType at 2 and the shown class unchanged.
            assertEquals("2", elder.get("subsidymethodType").getAsString());
            assertEquals("低保家庭", Screens.text(form, R.id.tv_rylx));
        } finally {
            // Removes the copy from the seed even when an assertion fails.
            state("serviceObjects").remove(elder);
        }
    }
}
