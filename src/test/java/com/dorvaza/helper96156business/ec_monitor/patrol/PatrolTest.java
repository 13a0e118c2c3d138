/*
 * Drives the patrol screens from start to end under Robolectric, checking what reaches the
 * server's "inspections" and "rectifications" state. Each test enters through the hub, or opens a
 * screen directly, then fills forms, adds photos and signatures, submits, and checks toasts, rows
 * and the stored records. keepPatrols copies both collections before each test and restorePatrols
 * seeds them back afterwards, so patrols added or edited in one test don't change another's
 * starting data. restorePatrols also tears down the service activity that openService keeps. shoot
 * and sign answer the screens' requests for a result, so the photo and signature files exist
 * before submit is pressed.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.disability_assess.DisabilityTest;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * Patrols from the service-process hub's "机构巡查": a patrol started at an organisation, reviewed
 * until it is put right, and the records with their problems and rectifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest extends DisabilityTest {
    /**
     * Copies of the two collections taken before the test; restorePatrols puts them back.
     */
    private JsonArray inspections;
    private JsonArray rectifications;
    /** The patrols in progress, kept so that a return to it can be played (it reloads on resume). */
    private ActivityController<PatrolServiceActivity> service;

    @Before
    public void keepPatrols() {
        // deepCopy gives an independent tree, so records the test adds or edits later leave the
        // saved copy as it was.
        inspections = state("inspections").deepCopy();
        rectifications = state("rectifications").deepCopy();
    }

    @After
    public void restorePatrols() {
        // Null when the test never went through openService, as the record and rectification-list
        // tests don't.
        if (service != null) {
            // The kept activity is torn down before the data is reseeded, so a reload on resume
            // can't run against the restored state.
            service.pause().stop().destroy();
        }
        // Puts the saved copies back under the same keys. This also undoes the test that seeds its
        // own nine rectifications.
        server.seed().add("inspections", inspections);
        server.seed().add("rectifications", rectifications);
    }

    /** The hub's patrol entry, the area picked in the dialog it opens with. */
    private static PatrolMainActivity openPatrols(String area) {
        ECMonitorMainActivity hub = start(new Intent(RuntimeEnvironment.getApplication(), ECMonitorMainActivity.class));
        click(hub, R.id.btn_patrol);
        PatrolMainActivity main = next(hub, PatrolMainActivity.class);
        // The area dialog comes up on its own when the patrol screen opens, so it is answered at
        // once with no click; pick receives null where a view could go.
        pick(null, area);
        return main;
    }

    /** The records, which need no area. */
    private static PatrolRecordActivity openRecords() {
        // Any area would do here; one is picked only to get past the dialog that opens with the
        // screen.
        PatrolMainActivity main = openPatrols("东城区");
        click(main, R.id.btn_record);
        return next(main, PatrolRecordActivity.class);
    }

    /**
     * Not static, because it keeps the controller in the service field.
     */
    private PatrolServiceActivity openService(PatrolMainActivity main) {
        click(main, R.id.btn_create);
        // Built from the intent the main screen started rather than through next, so the test owns
        // the ActivityController and can later run pause().resume() on it; setup() takes it
        // through create, start and resume.
        service = Robolectric.buildActivity(PatrolServiceActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return service.get();
    }

    /**
     * Sets the text directly with no key events; the screens read the fields only when their
     * buttons are pressed.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The camera (or crop screen) the screen started writes a 30 x 40 photo where it was told to: a file,
     * or a file the FileProvider hands out under "external" (res/xml/file_paths).
     */
    private static void shoot(Activity screen, int color) throws IOException {
        Intent camera = nextForResult(screen);
        // The screen named the file to write through MediaStore.EXTRA_OUTPUT, so the photo goes
        // there and not into the result intent.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content URI handed out by the FileProvider is mapped back to a file under external
        // storage by dropping the nine characters of "/external". For example, the path
        // "/external/a.jpg" becomes the file "/a.jpg" under the external storage directory.
        File file = "file".equals(output.getScheme()) ? new File(output.getPath())
                : new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length()));
        // The 30 x 40 size is what the tests later read back as the served picture's width or
        // height.
        Bitmap photo = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries an empty intent, because the screen reads the file it asked to be
        // written.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** Signs on the signature screen the tap opens and hands the signature back. */
    private static View sign(Activity screen, int id) {
        click(screen, id);
        // The intent the tap started for a result is reused twice: to launch the signature screen
        // and to deliver its answer.
        Intent request = nextForResult(screen);
        PatrolSignatureActivity pad = start(request);
        ViewGroup frame = pad.findViewById(R.id.fl_view);
        // The drawing board is taken as the last child of the frame.
        View board = frame.getChildAt(frame.getChildCount() - 1);
        // One stroke, from (10,10) through (60,40) to (100,20) with event times 0, 10 and 20, so
        // the pad has something to save when OK is pressed.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 20, 0));
        pad.findViewById(R.id.btn_ok).performClick();
        // Whatever code and intent the pad set are passed back unchanged, as if the system had
        // returned them.
        shadowOf(screen).receiveResult(request, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // The board is returned so callers can compare the stored signature's width with the
        // board's width.
        return board;
    }

    /** The picture the stand-in serves at the path. */
    private static BufferedImage picture(String path) throws IOException {
        // The path is appended straight to the base URL, so it must begin with "/".
        return ImageIO.read(new URL(server.baseUrl() + path));
    }

    private static String str(JsonObject o, String key) {
        // A missing key fails here with a NullPointerException, because Gson's get returns null
        // for it.
        return o.get(key).getAsString();
    }

    @Test
    public void aPatrolIsStartedWithItsProblemPhotosAndTheSignature() throws Exception {
        // Set before the screens open, so the location lookup has a fix; the address and latitude
        // asserted after the submit are compared against it.
        System.setProperty("helper96156.location", FIX);
        PatrolMainActivity main = openPatrols("朝阳区");
        assertEquals("朝阳区", main.getRightTitleTv().getText().toString());
        PatrolServiceActivity patrols = openService(main);
        RecyclerView inProgress = list(patrols, 1);
        // Rows join the organisation and the theme with a line break; row 0 is the patrol already
        // seeded for this area.
        assertEquals("福寿公寓\n消防安全检查", rowText(inProgress, 0, R.id.tv_title));

        // The theme is saved on its own screen before any organisation is chosen; the start screen
        // shows it later.
        click(patrols, R.id.rl_input);
        PatrolThemeActivity theme = next(patrols, PatrolThemeActivity.class);
        type(theme, R.id.et_title, "养老院安全巡查");
        type(theme, R.id.et_content, "消防、用电和食品安全");
        click(theme, R.id.btn_save);
        assertTrue(theme.isFinishing());

        click(patrols, R.id.rl_create);
        CreatePatrolActivity create = next(patrols, CreatePatrolActivity.class);
        RecyclerView shops = list(create, 3);
        type(create, R.id.et_search, "康乐");
        click(create, R.id.ll_search);
        // Waits until the search has narrowed the list to one organisation, so the first row
        // clicked is 康乐养老院.
        waitUntil(() -> shops.getAdapter().getItemCount() == 1);
        clickRow(list(create, 1), 0);
        PatrolOrganizationDetailActivity detail = next(create, PatrolOrganizationDetailActivity.class);
        assertEquals("巡查次数：1", Screens.text(detail, R.id.tv_patrol_num));
        click(detail, R.id.btn_start);
        StartPatrolActivity start = next(detail, StartPatrolActivity.class);
        assertEquals("巡查主题：养老院安全巡查", Screens.text(start, R.id.tv_theme));

        type(start, R.id.et_problem, "厨房缺少灭火毯");
        Screens.item(start.findViewById(R.id.rv_photo), 0).performClick();
        shoot(start, Color.RED);
        click(start, R.id.ll_end_time);
        // The picker is confirmed with its default date. The stored end time is then compared with
        // whatever the screen shows, so the test does not depend on today's date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_confirm).performClick();
        type(start, R.id.et_inspectors, "周强,吴刚");
        View board = sign(start, R.id.tv_signature);
        click(start, R.id.btn_start);

        waitUntil(start::isFinishing);
        waitForToast("巡查已提交");
        // A successful submit closes both the start screen and the organisation detail behind it.
        assertTrue(detail.isFinishing());
        JsonObject patrol = find("inspections", "inspectionTheme", "养老院安全巡查");
        assertEquals("s1", str(patrol, "providerId"));
        assertEquals("110105", str(patrol, "servicearea"));
        assertEquals("消防、用电和食品安全", str(patrol, "inspectionContent"));
        assertEquals("厨房缺少灭火毯", str(patrol, "existingProblems"));
        assertEquals("周强,吴刚", str(patrol, "inspectors"));
        assertEquals(Screens.text(start, R.id.tv_end_time), str(patrol, "estimateCompletionTime"));
        assertEquals("北京市朝阳区建外街道", str(patrol, "inspectionAddress"));
        assertEquals(39.9087, patrol.get("inspectionLatitude").getAsDouble(), 1e-9);
        // The stored photo paths are joined by "|", and the value splits into two parts for the
        // one photo taken. The second part is read back, and its height of 40 matches what shoot
        // wrote.
        String[] photos = str(patrol, "problemPicture").split("\\|");
        assertEquals(2, photos.length);
        assertEquals(40, picture(photos[1]).getHeight());
        // The signature is stored at the board's own width.
        assertEquals(board.getWidth(), picture(str(patrol, "autograph")).getWidth());

        // Pausing and resuming the kept controller reloads the in-progress list, which now has the
        // new patrol as its first row.
        service.pause().resume();
        waitUntil(() -> inProgress.getAdapter().getItemCount() == 2);
        assertEquals("康乐养老院\n养老院安全巡查", rowText(list(patrols, 2), 0, R.id.tv_title));
    }

    @Test
    public void aPatrolIsReviewedUntilItIsPutRight() throws Exception {
        System.setProperty("helper96156.location", FIX);
        // In 东城区 the first in-progress row is the seeded patrol I1.
        PatrolServiceActivity patrols = openService(openPatrols("东城区"));
        RecyclerView inProgress = list(patrols, 1);
        clickRow(inProgress, 0);
        UpdatePatrolActivity review = next(patrols, UpdatePatrolActivity.class);
        // The review data arrives after the screen opens, so the test waits for the count before
        // checking other fields.
        waitUntil(() -> Screens.text(review, R.id.tv_rectify_num).equals("整改次数：1"));
        assertEquals("机构名称：北京市东城区福寿老年公寓", Screens.text(review, R.id.tv_shop_name));
        assertEquals(2, ((RecyclerView) review.findViewById(R.id.rv_pic)).getAdapter().getItemCount());
        RecyclerView earlier = review.findViewById(R.id.rv);
        waitUntil(() -> earlier.getAdapter().getItemCount() == 1);
        assertEquals("已更换一具灭火器，杂物正在清理", rowText(list(review, 1), 0, R.id.tv_content));

        // The form is filled in order: text, photo, state, reviewer, then signature.
        type(review, R.id.et_fc_content, "灭火器已全部更换，通道已清空");
        Screens.item(review.findViewById(R.id.rv_fc_photo), 0).performClick();
        shoot(review, Color.GREEN);
        // After the camera, the photo goes on to a crop screen that also writes to a named output,
        // so a second shot answers it.
        shoot(review, Color.GREEN); // the crop screen the photo goes on to
        click(review, R.id.ll_fc_modify);
        // tv_yes in the state popup marks the patrol as put right, which shows up below as yesNo
        // "1" on I1.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_yes).performClick();
        type(review, R.id.et_fc_name, "周强");
        View board = sign(review, R.id.tv_fc_signature);
        click(review, R.id.btn_start);

        waitUntil(review::isFinishing);
        waitForToast("提交成功");
        JsonObject patrol = find("inspections", "id", "I1");
        assertEquals("1", str(patrol, "yesNo"));
        assertEquals(Screens.text(review, R.id.tv_fc_time), str(patrol, "completionTime"));
        // The seeded data holds two rectifications, as the size check in the review-rules test
        // shows, so the new one gets the id R3.
        JsonObject done = find("rectifications", "id", "R3");
        assertEquals("I1", str(done, "inspectionId"));
        assertEquals("灭火器已全部更换，通道已清空", str(done, "rectification"));
        assertEquals("周强", str(done, "reviewer"));
        assertEquals("北京市朝阳区建外街道", str(done, "reviewAddress"));
        // substring(1) drops the separator in front of the single path, and the width of 30
        // matches what shoot wrote.
        assertEquals(30, picture(str(done, "rectificationPicture").substring(1)).getWidth());
        assertEquals(board.getWidth(), picture(str(done, "autograph")).getWidth());

        service.pause().resume();
        // A patrol marked as put right leaves the in-progress list, which empties for this area.
        waitUntil(() -> inProgress.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theRecordsShowAPatrolsProblemsAndRectifications() {
        PatrolRecordActivity records = openRecords();
        RecyclerView rows = list(records, 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("消防安全检查", rowText(rows, 0, R.id.tv_title));
        // The update column reads 否 for a patrol still open and 是 for one put right.
        assertEquals("否", rowText(rows, 0, R.id.tv_update));
        assertEquals("是", rowText(rows, 1, R.id.tv_update));

        clickRow(rows, 0);
        PatrolRecordDetailActivity open = next(records, PatrolRecordDetailActivity.class);
        assertEquals("北京市东城区福寿老年公寓", Screens.text(open, R.id.tv_company));
        // For a patrol not yet put right, the block that would show its rectification is hidden.
        assertEquals(View.GONE, open.findViewById(R.id.ll).getVisibility());
        click(open, R.id.ll_question);
        PatrolRecordQuestionDetailActivity problems = next(open, PatrolRecordQuestionDetailActivity.class);
        assertEquals("两具灭火器过期，消防通道堆放杂物", Screens.text(problems, R.id.tv_content));
        // The problem screen shows the patrol's text and both of its problem photos.
        assertEquals(2, ((RecyclerView) problems.findViewById(R.id.rv)).getAdapter().getItemCount());

        clickRow(rows, 1);
        PatrolRecordDetailActivity done = next(records, PatrolRecordDetailActivity.class);
        // The put-right record shows who reviewed it and when it was completed.
        assertEquals("吴刚", Screens.text(done, R.id.tv_again_name));
        assertEquals("2024-04-24 16:00:00", Screens.text(done, R.id.tv_end_time));
        click(done, R.id.ll_result);
        PatrolRecordUpdateDetailActivity rectified = next(done, PatrolRecordUpdateDetailActivity.class);
        RecyclerView reviews = list(rectified, 1);
        assertEquals("补齐留样记录并张贴制度", rowText(reviews, 0, R.id.tv_content));
        // Each rectification row says whether it finished the work.
        assertEquals("是", rowText(reviews, 0, R.id.tv_modify));
    }

    @Test
    public void aRectificationWithoutPhotosShowsNoneInARowReusedFromOneWithPhotos() {
        JsonArray reviews = new JsonArray();
        for (int i = 0; i < 8; i++) {
            // deepCopy keeps the eight edited copies from changing R2 itself, which is added
            // unchanged as the ninth and last row.
            JsonObject pictured = find("rectifications", "id", "R2").deepCopy();
            pictured.addProperty("rectificationPicture", "|/healthy/userfiles/p1.png|/healthy/userfiles/p2.png");
            reviews.add(pictured);
        }
        reviews.add(find("rectifications", "id", "R2"));
        // This replaces the seeded rectifications for this test only; restorePatrols puts the
        // originals back.
        server.seed().add("rectifications", reviews);
        PatrolRecordUpdateDetailActivity screen = start(new Intent(RuntimeEnvironment.getApplication(),
                PatrolRecordUpdateDetailActivity.class).putExtra("id", "I2"));
        RecyclerView rows = screen.findViewById(R.id.rv);
        // Nine rows: eight with two photos each, then R2.
        waitUntil(() -> rows.getAdapter().getItemCount() == 9);
        // scrolled down row by row on a screen that holds one row, so the last row is a reused one
        for (int position = 0; position < 9; position++) {
            rows.scrollToPosition(position);
            // The 480 x 300 frame fits one row. Measuring and laying out after each scroll forces
            // the earlier rows' holders off screen and into reuse.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 300);
        }
        RecyclerView photos = rows.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.rv);
        // The ninth row's holder last showed two photos. The assertion checks that binding R2
        // leaves its photo list empty.
        assertEquals(0, photos.getAdapter().getItemCount());
    }

    @Test
    public void theRecordsAreFilteredByStateDatesAndTheme() {
        PatrolRecordActivity records = openRecords();
        RecyclerView rows = list(records, 2);

        click(records, R.id.ll_filter);
        // The popup's content view is fetched once and used again after each reopening, so the
        // popup keeps the same content view across openings.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.tv_no).performClick();
        filter.findViewById(R.id.tv_sure).performClick();
        // The tv_no state filter keeps only the patrol not yet put right.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("消防安全检查", rowText(list(records, 1), 0, R.id.tv_title));

        click(records, R.id.ll_filter);
        filter.findViewById(R.id.tv_start_time).performClick();
        // A start date taken at the picker's default leaves no record in range.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_confirm).performClick();
        filter.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);

        click(records, R.id.ll_filter);
        filter.findViewById(R.id.tv_reset).performClick();
        // Reset clears both the state and the date filters, and all rows come back.
        filter.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        EditText search = records.findViewById(R.id.et_search);
        search.setText("食品");
        // Searching is triggered by the keyboard's search action, not by a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("食品安全检查", rowText(list(records, 1), 0, R.id.tv_title));
    }

    @Test
    public void aPatrolNeedsAnAreaAThemeAndItsContent() {
        ECMonitorMainActivity hub = start(new Intent(RuntimeEnvironment.getApplication(), ECMonitorMainActivity.class));
        // Waits until the hub has loaded its six entries with a valid key before the key is
        // spoiled.
        waitUntil(() -> ((RecyclerView) hub.findViewById(R.id.rv)).getAdapter().getItemCount() == 6);
        // With this key the area request fails, which the prefix of the toast checks.
        GlobalData.SAFE_KEY = "expired";
        click(hub, R.id.btn_patrol);
        PatrolMainActivity main = next(hub, PatrolMainActivity.class);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取区失败,"));
        click(main, R.id.btn_create);
        waitForToast("请选择项目申报区");
        // Without an area, create shows a toast and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A fresh token lets the area request succeed when the title is tapped to open the picker
        // again.
        GlobalData.SAFE_KEY = server.issueToken();
        main.getRightTitleTv().performClick();
        pick(null, "朝阳区");
        PatrolServiceActivity patrols = openService(main);
        click(patrols, R.id.rl_input);
        PatrolThemeActivity theme = next(patrols, PatrolThemeActivity.class);
        click(theme, R.id.btn_save);
        waitForToast("请输入巡查主题");
        type(theme, R.id.et_title, "养老院安全巡查");
        // Content made only of spaces is refused, like empty content.
        type(theme, R.id.et_content, "  ");
        click(theme, R.id.btn_save);
        waitForToast("请输入巡查内容");
        assertFalse(theme.isFinishing());
    }

    @Test
    public void aPatrolIsStartedOnlyWithThemeLocationInspectorsAndSignature() {
        PatrolServiceActivity patrols = openService(openPatrols("朝阳区"));
        click(patrols, R.id.rl_create);
        CreatePatrolActivity create = next(patrols, CreatePatrolActivity.class);
        // The first organisation is taken with no search, since only the missing fields matter
        // here.
        clickRow(list(create, 3), 0);
        PatrolOrganizationDetailActivity detail = next(create, PatrolOrganizationDetailActivity.class);
        click(detail, R.id.btn_start);
        StartPatrolActivity untitled = next(detail, StartPatrolActivity.class);
        // The start screen refuses to submit until a theme has been saved.
        click(untitled, R.id.btn_start);
        waitForToast("请先输入巡查主题");

        click(patrols, R.id.rl_input);
        PatrolThemeActivity theme = next(patrols, PatrolThemeActivity.class);
        type(theme, R.id.et_title, "养老院安全巡查");
        type(theme, R.id.et_content, "消防安全");
        click(theme, R.id.btn_save);
        // The theme saved from the service screen is picked up by a new start screen opened from
        // the detail that is still open.
        click(detail, R.id.btn_start);
        StartPatrolActivity start = next(detail, StartPatrolActivity.class);
        click(start, R.id.btn_start);
        waitForToast(start.getString(R.string.no_location_tip));

        System.setProperty("helper96156.location", FIX);
        // Lets the work delayed on the main looper run after the fix is set, before the next
        // submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(start, R.id.btn_start);
        waitForToast("请填写巡查人员");
        type(start, R.id.et_inspectors, "周强");
        click(start, R.id.btn_start);
        // Even with the theme, location and inspector in place, a missing signature still blocks
        // the submit.
        waitForToast("请机构负责人签字");
        // The count is unchanged, so none of the refused attempts stored a patrol.
        assertEquals(3, state("inspections").size());
    }

    @Test
    public void aReviewNeedsLocationRectificationReviewerSignatureAndState() throws Exception {
        PatrolServiceActivity patrols = openService(openPatrols("东城区"));
        RecyclerView inProgress = list(patrols, 1);
        clickRow(inProgress, 0);
        UpdatePatrolActivity unlocated = next(patrols, UpdatePatrolActivity.class);
        click(unlocated, R.id.btn_start);
        waitForToast(unlocated.getString(R.string.no_location_tip));
        // With no location, the review screen closes itself after the toast.
        assertTrue(unlocated.isFinishing());

        System.setProperty("helper96156.location", FIX);
        // The same row opens a new review, now with the fix available.
        clickRow(inProgress, 0);
        UpdatePatrolActivity review = next(patrols, UpdatePatrolActivity.class);
        click(review, R.id.btn_start);
        waitForToast("请输入整改情况");
        type(review, R.id.et_fc_content, "灭火器已全部更换");
        click(review, R.id.btn_start);
        waitForToast("请填写复查人员");
        type(review, R.id.et_fc_name, "周强");
        click(review, R.id.btn_start);
        waitForToast("请机构负责人签字");
        Screens.item(review.findViewById(R.id.rv_fc_photo), 0).performClick();
        shoot(review, Color.GREEN);
        shoot(review, Color.GREEN); // the crop screen the photo goes on to
        sign(review, R.id.tv_fc_signature);
        click(review, R.id.btn_start);
        // With the photo and signature present but no state picked, submit is refused; the count
        // below shows nothing was stored.
        waitForToast("获取整改次数情况失败,请选择是否整改完成");
        assertEquals(2, state("rectifications").size());

        click(review, R.id.ll_fc_modify);
        // tv_no records the work as not finished: the new rectification gets yesNo "0" and I1
        // stays open.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_no).performClick();
        click(review, R.id.btn_start);
        waitForToast("提交成功");
        JsonObject notYet = find("rectifications", "id", "R3");
        assertEquals("0", str(notYet, "yesNo"));
        // The one photo taken is stored as a value that splits into two parts on "|".
        assertEquals(2, str(notYet, "rectificationPicture").split("\\|").length);
        assertEquals("0", str(find("inspections", "id", "I1"), "yesNo"));
    }
}
