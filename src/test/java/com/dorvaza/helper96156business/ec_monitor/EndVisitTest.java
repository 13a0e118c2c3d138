/*
 * Tests each end-of-visit screen against the seeded server state. fromInService opens an end
 * screen from the in-service list by type name, and fill and scan enter content, payment and ID
 * cards. assertEnded then checks that the visit record moved to "2" with the content and end
 * longitude, and that the record list opened. Several tests add records or local CX projects to
 * shared state, and some remove them again. The last test drives VideoUpServerActivity on its own
 * through a recreate.
 */
package com.dorvaza.helper96156business.ec_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.db.CXProjectDao;
import com.dorvaza.helper96156business.ec_monitor.bean.CXProjectBean;
import com.dorvaza.helper96156business.ec_monitor.activity.InTheServiceActivity;
import com.dorvaza.helper96156business.testing.Devices;
import com.dorvaza.helper96156business.testing.Screens;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.video.VideoUpServerActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Job 4, ending a visit: each end screen opened as the service list or the in-service list opens
 * it for the visit's type, filled in, checked and sent to END_SERVICE_URL (the disability types to
 * END_UNAbility_SERVICE_URL); the visit is then ended in the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EndVisitTest extends ServiceVisitTest {
    /**
     * BackTrackingTest's saved text differs from this one in punctuation, so the two constants
     * cannot be merged.
     */
    private static final String ENDED = "服务过程已结束,数据已记录,可去服务过程明细模块中查询";
    private static final String ELDER2_CARD = "110101194803152213";

    /** The end screen the in-service list opens for the visit of the type. */
    static <T extends Activity> T fromInService(String typeName, Class<T> target) {
        // Polls until the row for typeName is listed. rowWith signals a missing row with an
        // AssertionError, which is caught so the list is reloaded and waitUntil tries again.
        InTheServiceActivity list = start(new Intent(RuntimeEnvironment.getApplication(), InTheServiceActivity.class));
        RecyclerView rv = list(list, 1);
        waitUntil(() -> {
            try {
                rowWith(rv, R.id.tv_type, typeName);
                return true;
            } catch (AssertionError notYet) {
                list(list, 1);
                return false;
            }
        });
        clickRow(rv, rowWith(rv, R.id.tv_type, typeName));
        return next(list, target);
    }

    /**
     * Every card is held with sex "女" and birth date "19480315", whatever name is passed.
     */
    private static void scan(Activity screen, int button, String name, String card) {
        click(screen, button);
        IdCardResultActivity scan = next(screen);
        holdIdCard(name, "女", "19480315", card);
        Devices.scanCard(scan);
        waitUntil(scan::isFinishing);
        returnResult(screen, scan);
    }

    /**
     * Content is always set. With payment, the money is set to 20 and 现金 is picked from the
     * pay-type dialog; pick is given the dialog that was latest before the click.
     */
    private static void fill(Activity screen, String content, boolean payment) {
        ((TextView) screen.findViewById(R.id.et_content)).setText(content);
        if (payment) {
            ((EditText) screen.findViewById(R.id.et_money)).setText("20");
            Dialog before = latestDialog();
            click(screen, R.id.ll_pay_type);
            pick(before, "现金");
        }
    }

    /**
     * The endLon expected here follows from the location each calling test sets before opening the
     * screen, and the last check needs RecordListActivity to be the next activity started.
     */
    private static void assertEnded(Activity screen, String visitId, String content) {
        JsonObject visit = visit(visitId);
        assertEquals("2", visit.get("visitingState").getAsString());
        assertEquals(content, visit.get("visitContent").getAsString());
        assertEquals("116.4605", visit.get("endLon").getAsString());
        assertEquals(RecordListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The elder's card scanned into the person's slot is refused with a mismatch dialog, so ending
     * then asks for the person's card. With both right cards, the end records money 20 and 现金 and
     * returns RESULT_OK.
     */
    @Test
    public void theServiceListsRowEndsWithBothCardsChecked() {
        System.setProperty("helper96156.location", FIX);
        FuwuGuohengListActivity list = ServiceListTest.openList();
        GridView grid = list.findViewById(R.id.gv_dangs);
        // Exactly one row is waited for, so the list ServiceListTest.openList opens must hold a
        // single visit.
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        EndServiceActivity screen = next(list, EndServiceActivity.class);
        assertEquals("李建国", Screens.text(screen, R.id.tv_name));
        fill(screen, "为老人提供助餐服务", true);

        scan(screen, R.id.ll_add_id_card_pic, "王秀英", ELDER_CARD);
        confirm("扫描的身份证号与服务人员的身份证号不一致");
        click(screen, R.id.tv_end);
        waitForToast("请扫描服务人员身份证");

        scan(screen, R.id.ll_add_id_card_pic, "张护理", PERSON_CARD);
        scan(screen, R.id.ll_add_tong_card_pic, "李建国", ELDER2_CARD);
        click(screen, R.id.tv_end);

        confirm(ENDED);
        assertEnded(screen, "a1", "为老人提供助餐服务");
        assertEquals("20", visit("a1").get("money").getAsString());
        assertEquals("现金", visit("a1").get("paytype").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * t1 is a copy of a1 in state "1". Without the location property, ending shows no_location_tip
     * and the screen finishes. With the location set, "助餐" (two characters) is refused by the
     * five-character minimum and t1 stays "1".
     */
    @Test
    public void tooShortAContentOrNoFixEndsNothing() {
        JsonObject visit = visit("a1").deepCopy();
        visit.addProperty("id", "t1");
        visit.addProperty("visitingState", "1");
        state("visitRecords").add(visit);
        EndServiceActivity screen = fromInService("自助式餐台", EndServiceActivity.class);
        ((EditText) screen.findViewById(R.id.et_content)).setText("助餐");
        click(screen, R.id.tv_end);
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.no_location_tip));
        assertTrue(screen.isFinishing());

        // The location is set only now, so the first screen saw none.
        System.setProperty("helper96156.location", FIX);
        EndServiceActivity again = fromInService("自助式餐台", EndServiceActivity.class);
        ((EditText) again.findViewById(R.id.et_content)).setText("助餐");
        click(again, R.id.tv_end);
        waitForToast("服务内容长度不能少于5个字");
        assertEquals("1", visit("t1").get("visitingState").getAsString());
        state("visitRecords").remove(visit);
    }

    /**
     * Ending with no content chosen is refused, and a content without payment then ends a2.
     */
    @Test
    public void thePostStationsBasicCareEnds() {
        System.setProperty("helper96156.location", FIX);
        EndServicePostStationBasicPensionActivity screen = fromInService("基本养老", EndServicePostStationBasicPensionActivity.class);
        click(screen, R.id.tv_end);
        waitForToast("请选择服务内容");
        fill(screen, "生活照料", false);
        click(screen, R.id.tv_end);
        confirm(ENDED);
        assertEnded(screen, "a2", "生活照料");
    }

    @Test
    public void thePostStationsExerciseEnds() {
        System.setProperty("helper96156.location", FIX);
        EndServiceYZFCActivity screen = fromInService("体育锻炼", EndServiceYZFCActivity.class);
        fill(screen, "带老人做康复操", true);
        click(screen, R.id.tv_end);
        confirm(ENDED);
        assertEnded(screen, "a3", "带老人做康复操");
    }

    /**
     * a4 is marked cardOrBjt "1" before the screen opens. The checks are met one at a time: a
     * four-character content, then the person mismatch, then the elder mismatch, each refused
     * before the next is reached.
     */
    @Test
    public void theAgeingSubsidyServiceEnds() {
        System.setProperty("helper96156.location", FIX);
        visit("a4").addProperty("cardOrBjt", "1");
        EndServiceVeteranCadresActivity screen = fromInService("针刺", EndServiceVeteranCadresActivity.class);
        fill(screen, "针刺", true);
        click(screen, R.id.tv_end);
        waitForToast("服务内容至少5个字");
        // fill with payment false keeps the money and pay type from the first fill.
        fill(screen, "为老人提供针刺理疗", false);
        click(screen, R.id.tv_end);
        confirm("服务人员与开始服务的人员不一致");
        scan(screen, R.id.ll_add_id_card_pic, "张护理", PERSON_CARD);
        click(screen, R.id.tv_end);
        confirm("服务对象与开始服务的对象不一致");
        scan(screen, R.id.ll_add_tong_card_pic, "李建国", ELDER2_CARD);
        click(screen, R.id.tv_end);
        confirm(ENDED);
        assertEnded(screen, "a4", "为老人提供针刺理疗");
    }

    /** A CX (助浴) visit under way, copied from a1, with a project the person added on the phone. */
    private static JsonObject addCXVisit(String id) {
        // serviceType is set to SERVICE_TYPE_CX and the project is stored under PERSON_CARD, the
        // person both CX tests scan before ending.
        JsonObject visit = visit("a1").deepCopy();
        visit.addProperty("id", id);
        visit.addProperty("serviceType", GlobalData.SERVICE_TYPE_CX);
        visit.addProperty("serviceTypeName", "助浴");
        visit.addProperty("visitingState", "1");
        state("visitRecords").add(visit);
        CXProjectBean project = new CXProjectBean();
        project.setId("0301");
        project.setName("助浴");
        project.setContent("协助老人洗浴");
        project.setMoney("50");
        project.setTel(TEL);
        project.setIdCard(PERSON_CARD);
        // The project goes to the app's local database; the cx1 test asserts it is gone for
        // PERSON_CARD after the end.
        new CXProjectDao(RuntimeEnvironment.getApplication()).insert(project);
        return visit;
    }

    /** The in-service list's CX end screen, both cards scanned. */
    private static EndServiceActivity scannedCXEnd() {
        EndServiceActivity screen = fromInService("助浴", EndServiceActivity.class);
        scan(screen, R.id.ll_add_id_card_pic, "张护理", PERSON_CARD);
        scan(screen, R.id.ll_add_tong_card_pic, "李建国", ELDER2_CARD);
        return screen;
    }

    /**
     * The ended visit carries the project as "03,0301," and the local projects for PERSON_CARD are
     * emptied; cx1 stays in the shared records.
     */
    @Test
    public void anEndedCXServiceDropsItsStoredProjects() {
        System.setProperty("helper96156.location", FIX);
        addCXVisit("cx1");
        CXProjectDao projects = new CXProjectDao(RuntimeEnvironment.getApplication());
        EndServiceActivity screen = scannedCXEnd();
        click(screen, R.id.tv_end);
        confirm(ENDED);
        assertEquals("2", visit("cx1").get("visitingState").getAsString());
        assertEquals("03,0301,", visit("cx1").get("projects").getAsString());
        assertTrue(projects.queryList(PERSON_CARD).isEmpty());
    }

    /**
     * The first end is refused by changing the shared record's card, and after the card is
     * restored the second end must send projects and moneys once, not twice.
     */
    @Test
    public void aCXServiceEndedAgainAfterARefusalSendsItsProjectsOnce() {
        System.setProperty("helper96156.location", FIX);
        JsonObject visit = addCXVisit("cx2");
        try {
            EndServiceActivity screen = scannedCXEnd();
            // the stand-in's record has another person for a while: the first end is refused
            visit.addProperty("card", "110105197001011239");
            click(screen, R.id.tv_end);
            confirm("服务人员与开始服务的人员不一致");
            visit.addProperty("card", PERSON_CARD);
            click(screen, R.id.tv_end);
            confirm(ENDED);
            assertEquals("03,0301,", visit.get("projects").getAsString());
            // The money list uses the same trailing-comma form as the project list.
            assertEquals("50,", visit.get("moneys").getAsString());
        } finally {
            // Removed in finally, so the copied visit leaves the shared records even when an
            // assertion fails.
            state("visitRecords").remove(visit);
        }
    }

    /**
     * Ending with neither a video nor a photo is refused, and a5 stays in state "1".
     */
    @Test
    public void theCareSubsidyServiceWantsAPhotoOrVideo() {
        System.setProperty("helper96156.location", FIX);
        EndSnBuTieServiceNewActivity screen = fromInService("社能照护", EndSnBuTieServiceNewActivity.class);
        fill(screen, "协助老人洗浴", true);
        click(screen, R.id.tv_end);
        waitForToast("请上传视频或者上传图片（二选一）");
        assertEquals("1", visit("a5").get("visitingState").getAsString());
    }

    /**
     * Ending with no video is refused before anything is sent, and a6 stays "1".
     */
    @Test
    public void theDisabilityCareWantsAVideo() {
        System.setProperty("helper96156.location", FIX);
        AbilityLoseUpActivity screen = fromInService("社能护理", AbilityLoseUpActivity.class);
        click(screen, R.id.tv_end);
        waitForToast("请上传视频");
        assertEquals("1", visit("a6").get("visitingState").getAsString());
    }

    /**
     * A small file with an mp4 header is handed back under request code 10010, then two JPEGs one
     * at a time under code 10000 through PictureSelector.putIntentResult. The adapter holds one
     * more item than the photos taken, and three parts must come from splitting detailPicture on
     * "|".
     */
    @Test
    public void theDisabilityCaresPhotosTakenInTwoGoesAreAllSent() throws IOException {
        System.setProperty("helper96156.location", FIX);
        AbilityLoseUpActivity screen = fromInService("社能护理", AbilityLoseUpActivity.class);
        File folder = new File(FileUtil.sdPath);
        folder.mkdirs();
        File video = new File(folder, "care.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(screen).callOnActivityResult(10010, Activity.RESULT_OK, new Intent().putExtra("name", video.getPath()));
        waitUntil(() -> screen.findViewById(R.id.iv_video_del).getVisibility() == android.view.View.VISIBLE);
        RecyclerView rv = screen.findViewById(R.id.rv);
        for (int i = 1; i <= 2; i++) {
            File photo = new File(folder, "care" + i + ".jpg");
            ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            LocalMedia media = new LocalMedia();
            media.setCompressPath(photo.getPath());
            shadowOf(screen).callOnActivityResult(10000, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
            // The loop counter is copied into a local that can be used inside the lambda.
            int photos = i;
            waitUntil(() -> rv.getAdapter().getItemCount() == photos + 1);
        }
        try {
            click(screen, R.id.tv_end);
            waitUntil(() -> "2".equals(visit("a6").get("visitingState").getAsString()));
            assertEquals(3, visit("a6").get("detailPicture").getAsString().split("\\|").length);
        } finally {
            // a6 is put back to "1" in finally because theDisabilityCareWantsAVideo needs it still
            // in progress.
            visit("a6").addProperty("visitingState", "1");
        }
    }

    /**
     * The capture request's EXTRA_OUTPUT names the file, which the test writes before recreating
     * the activity. The new instance must still finish with RESULT_OK and return that file's
     * absolute path as "name", so the output path has to survive recreation.
     */
    @Test
    public void aVideoRecordedWhileTheScreenWasRecreatedIsHandedBack() throws IOException {
        // as EndServiceNewActivity's video button opens it
        ActivityController<VideoUpServerActivity> controller = Robolectric.buildActivity(VideoUpServerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoUpServerActivity.class)).setup();
        click(controller.get(), R.id.btn_record);
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The path is built from sdPath, FILE_ROOT_NAME and the Uri's last segment, the same place
        // the returned "name" must point to.
        File video = new File(FileUtil.sdPath + File.separator + GlobalData.FILE_ROOT_NAME, output.getLastPathSegment());
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        // the screen is recreated while the camera app records, then gets the camera's result
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, new Intent());
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals(video.getAbsolutePath(), shadowOf(controller.get()).getResultIntent().getStringExtra("name"));
        // The activity was built outside start, so its remaining lifecycle is run here to destroy
        // it before the next test.
        controller.pause().stop().destroy();
    }
}
