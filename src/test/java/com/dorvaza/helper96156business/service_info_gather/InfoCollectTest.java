/*
 * Tests the screens reached from InfoCollectActivity against the server's seeded shop data. These
 * are the base info with its licence photo grid, the questionnaire page and its JavaScript result
 * callback, the promotion photos, and the agreement page. Photo picking is done by answering the
 * gallery and crop intents the screen starts for result, writing a small JPEG where the crop
 * intent's output points. Saves are checked in the server's seed JSON after the screen's save
 * toast appears. Before each test the static storage roots are reset, so file paths point into
 * that test's own storage folder.
 */
package com.dorvaza.helper96156business.service_info_gather;

import static com.dorvaza.helper96156business.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.other.activity.ConductInfoActivity;
import com.dorvaza.helper96156business.other.activity.SubscribeApplyActivity;
import com.dorvaza.helper96156business.testing.ServerTest;
import com.dorvaza.helper96156business.util.FileUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The information collection hub (信息采集) against the server stand-in: business base info with its
 * licence photos, the questionnaire, the promotion photos and the service agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoCollectTest extends ServerTest {

    @Before
    public void logIn() throws Exception {
        ConstantUtil.tel = "13800000001";
        ConstantUtil.providerCode = "10001";
        // The login statics are set first, then storage is reset, all before any screen opens.
        freshStorage();
    }

    /**
     * FileUtil and FileProvider keep the storage root they saw first; each Robolectric test has a
     * storage folder of its own.
     */
    static void freshStorage() throws Exception {
        // Points FileUtil at the external storage folder of the current test.
        FileUtil.sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // FileProvider's private static cache is reached by reflection. Clearing it makes the next
        // FileProvider call work out its paths again from the current folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * With the picture dialog open: picks an image in the gallery and crops it, as the gallery and crop
     * screens would, writing a picture of the colour where the crop screen is told to.
     */
    static void pickPhoto(Activity screen, int color) throws Exception {
        // native_btn is the dialog button that starts the gallery pick; the picture dialog must be
        // the latest one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.native_btn).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // The gallery request is answered with a media content URI, after which the screen starts
        // a crop request for result.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent names in MediaStore.EXTRA_OUTPUT the file it expects, and a 30×40
        // one-colour JPEG is written there before the result is delivered.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data, because the picture is already in the output file.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    static View cell(GridView grid, int position) {
        // Builds a fresh cell from the adapter instead of a laid-out child, so it works before
        // layout.
        return grid.getAdapter().getView(position, null, grid);
    }

    static void tapCell(GridView grid, int position) {
        // Runs the grid's item click listener, with the position also passed as the id.
        grid.performItemClick(cell(grid, position), position, position);
    }

    static void longPressCell(GridView grid, int position) {
        // Calls the long-click listener directly, which throws if the grid has none set.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, position), position, position);
    }

    private static JsonObject baseInfo(String code) {
        // Later reads see saves made during the test; the checks after saving rely on this.
        return server.seed().getAsJsonObject("shopBaseInfo").getAsJsonObject(code);
    }

    @Test
    public void baseInfoSavesTheTextAndAddsReplacesAndDeletesLicencePhotos() throws Exception {
        BusinessInfoRegisterActivity info = open(InfoCollectActivity.class, R.id.btn_base_info,
                BusinessInfoRegisterActivity.class);
        GridView grid = info.findViewById(R.id.gridview_bi);
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        EditText name = info.findViewById(R.id.et_name_bi);
        assertEquals("北京康乐养老服务有限公司", name.getText().toString());
        assertFalse(name.isEnabled());

        // The first press switches the screen to editing, which the photo deletion below depends
        // on.
        info.findViewById(R.id.tv_save_bic).performClick();
        longPressCell(grid, 1);
        cell(grid, 1).findViewById(R.id.iv_delete_pic).performClick();
        // Deletion reaches the server at once: the grid drops from 3 cells to 2, and the seed
        // keeps 1 picture.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        JsonArray pictures = baseInfo("10001").getAsJsonArray("pictures");
        assertEquals(1, pictures.size());

        tapCell(grid, 0);
        pickPhoto(info, Color.RED);
        tapCell(grid, 1);
        // Tapping cell 0 replaces the existing picture and tapping cell 1 adds one, so the grid
        // grows back to 3 cells.
        pickPhoto(info, Color.GREEN);
        assertEquals(3, grid.getAdapter().getCount());
        name.setText("北京康乐居家养老服务有限公司");
        info.findViewById(R.id.tv_save_bic).performClick();

        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("北京康乐居家养老服务有限公司", baseInfo("10001").get("bussinessLicence").getAsString());
        assertEquals("0", baseInfo("10001").get("baseState").getAsString());
        // After saving there are 2 pictures. The replaced one keeps id bl1 with state 0, and the
        // added one gets a new id starting with pic.
        assertEquals(2, pictures.size());
        assertEquals("bl1", pictures.get(0).getAsJsonObject().get("picid").getAsString());
        assertEquals(0, pictures.get(0).getAsJsonObject().get("state").getAsInt());
        assertTrue(pictures.get(1).getAsJsonObject().get("picid").getAsString().startsWith("pic"));
    }

    @Test
    public void baseInfoUnderReviewCannotBeEditedAndAnUnknownPhoneIsTold() {
        // This phone's record is under review, so the button refuses with a toast and keeps its
        // edit label.
        ConstantUtil.tel = "13800000002";
        BusinessInfoRegisterActivity info = open(InfoCollectActivity.class, R.id.btn_base_info,
                BusinessInfoRegisterActivity.class);
        GridView grid = info.findViewById(R.id.gridview_bi);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        info.findViewById(R.id.tv_save_bic).performClick();
        assertEquals("请等待全部信息审核完毕再重新编辑", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑", ((TextView) info.findViewById(R.id.tv_save_bic)).getText().toString());

        // For a phone with no shop on the server, the only result is the server's message as a
        // toast.
        ConstantUtil.tel = "13900000000";
        open(InfoCollectActivity.class, R.id.btn_base_info, BusinessInfoRegisterActivity.class);
        waitUntil(() -> "未找到该手机号的商家信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void questionnaireLoadsTheFormPageAndItsResultEndsTheScreen() throws Exception {
        QuestionnaireActivity questionnaire = open(InfoCollectActivity.class, R.id.btn_questionnaire_ic,
                QuestionnaireActivity.class);
        WebView web = questionnaire.findViewById(R.id.webview_question);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page address includes the provider code as the shop parameter.
        assertEquals(HttpUrls.IMAGE_PATH_PREFIX_2 + "/healthy/f/question/Q1.html?shop=10001",
                shadowOf(web).getLastLoadedUrl());

        Object control = shadowOf(web).getJavascriptInterface("control");
        // The page reaches the screen through a JavaScript interface named control, and onResult
        // is called by reflection as the page would call it. -1 keeps the screen open with a
        // toast, while 1 finishes it.
        control.getClass().getMethod("onResult", int.class).invoke(control, -1);
        assertEquals("请填写完整的问卷信息", ShadowToast.getTextOfLatestToast());
        assertFalse(questionnaire.isFinishing());
        control.getClass().getMethod("onResult", int.class).invoke(control, 1);
        assertTrue(questionnaire.isFinishing());
    }

    @Test
    public void questionnaireTellsWhenNoneIsLeft() {
        ConstantUtil.providerCode = "P1003";
        QuestionnaireActivity questionnaire = open(InfoCollectActivity.class, R.id.btn_questionnaire_ic,
                QuestionnaireActivity.class);
        waitUntil(() -> "没有问卷可填写".equals(ShadowToast.getTextOfLatestToast()));
        // With no questionnaire left for P1003, the submit button stays invisible.
        assertEquals(View.INVISIBLE, questionnaire.findViewById(R.id.btn_submit_question).getVisibility());
    }

    @Test
    public void promotionPhotosLoadAndANewPosPhotoIsUploaded() throws Exception {
        ConductInfoActivity conduct = open(InfoCollectActivity.class, R.id.btn_conduct_info, ConductInfoActivity.class);
        EditText door = conduct.findViewById(R.id.et_door_ci);
        // The door description appearing shows the photos have loaded. The door photo has a
        // visible state icon, and the POS photo does not.
        waitUntil(() -> door.getText().toString().equals("门脸正面"));
        assertEquals(View.VISIBLE, conduct.findViewById(R.id.iv_door_state_ci).getVisibility());
        assertEquals(View.INVISIBLE, conduct.findViewById(R.id.iv_pos_state_ci).getVisibility());

        conduct.findViewById(R.id.iv_pos_ci).performClick();
        pickPhoto(conduct, Color.BLUE);
        ((EditText) conduct.findViewById(R.id.et_pos_ci)).setText("收银台POS机");
        conduct.findViewById(R.id.tv_change_ci).performClick();

        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray saved = server.seed().getAsJsonObject("propagatePictures").getAsJsonArray("10001");
        JsonObject pos = saved.get(2).getAsJsonObject();
        assertEquals("POS 收银台POS机 0", pos.get("type").getAsString() + " " + pos.get("des").getAsString() + " "
                + pos.get("state").getAsInt());
        // The POS photo is stored as index 2, with type POS, the entered text and state 0. A size
        // of 3 shows nothing else was added.
        assertEquals(3, saved.size());
    }

    @Test
    public void promotionPhotosOfAnUnknownShopShowTheServersError() {
        ConstantUtil.providerCode = "P9999";
        open(InfoCollectActivity.class, R.id.btn_conduct_info, ConductInfoActivity.class);
        waitUntil(() -> "商户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void agreementShowsTheShopsPage() {
        SubscribeApplyActivity agreement = open(InfoCollectActivity.class, R.id.btn_application_info,
                SubscribeApplyActivity.class);
        // Idling the main looper lets the screen load its page; no server reply is awaited, and
        // the URL carries the provider code as its id.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HttpUrls.SERVER_ADDRESS + "/f/getBjtAppSAgreement.html?id=10001",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
