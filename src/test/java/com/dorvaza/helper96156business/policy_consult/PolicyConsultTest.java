/*
 * Walks the policy hub's three entries against the test server: the policy search list and its
 * paging, courseware search with the PDF download, and the consultation feedback form. Each test
 * goes from PolicyConsultActivity through one button to the child screen with the shared open
 * helper. It then polls adapter counts, views, toasts or finishing state. logIn sets the static
 * login fields before every test. The feedback form prefills the phone field from them and the
 * server stores it as createBy.
 */
package com.dorvaza.helper96156business.policy_consult;

import static com.dorvaza.helper96156business.testing.Screens.item;
import static com.dorvaza.helper96156business.testing.Screens.open;
import static com.dorvaza.helper96156business.testing.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.service_info_gather.ConsultFeedBackActivity;
import com.dorvaza.helper96156business.service_info_gather.CourseWareActivity;
import com.dorvaza.helper96156business.service_info_gather.PdfActivity;
import com.dorvaza.helper96156business.service_info_gather.PolicySearchActivity;
import com.dorvaza.helper96156business.service_info_gather.WebViewActivity;
import com.dorvaza.helper96156business.testing.ServerTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The policy hub (政策咨询) against the server stand-in: policy search, courseware and consultation
 * feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyConsultTest extends ServerTest {

    @Before
    public void logIn() {
        ConstantUtil.tel = "13800000001";
        ConstantUtil.providerCode = "10001";
    }

    @Test
    public void policySearchListsThePoliciesAndOpensTheOneTapped() {
        PolicySearchActivity search = open(PolicyConsultActivity.class, R.id.btn_policy_search, PolicySearchActivity.class);
        RecyclerView rv = search.findViewById(R.id.rv);
        // The first page holds ten policies.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);

        item(rv, 2).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("政策查询", intent.getStringExtra("title"));
        // The row at index 2 links to policy 3's page under SERVER_ADDRESS and opens in
        // WebViewActivity.
        assertEquals(HttpUrls.SERVER_ADDRESS + "/f/policy/3.html", intent.getStringExtra("url"));
    }

    @Test
    public void policySearchLoadsTheNextPageAtTheEndOfTheList() {
        PolicySearchActivity search = open(PolicyConsultActivity.class, R.id.btn_policy_search, PolicySearchActivity.class);
        RecyclerView rv = search.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);

        rv.smoothScrollBy(0, 10000);
        // A smooth scroll only moves as the main looper's clock advances, so five seconds are
        // idled to reach the end of the list. Reaching it loads the next two policies, for 12.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> rv.getAdapter().getItemCount() == 12);
    }

    @Test
    public void coursewareFindsByNameAndDownloadsThePdfForTheViewer() throws Exception {
        // The download writes to storage, so the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseWareActivity courses = open(PolicyConsultActivity.class, R.id.btn_course_ware, CourseWareActivity.class);
        RecyclerView rv = courses.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);

        ((EditText) courses.findViewById(R.id.et_search)).setText("助餐");
        courses.findViewById(R.id.tv_search).performClick();
        // Searching by name narrows three coursewares to one.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);

        item(rv, 0).performClick();
        PdfActivity pdf = start(courses, PdfActivity.class);
        // The PDF address passed to the viewer is built from IMAGE_PATH_PREFIX_2 and the
        // courseware's path.
        assertEquals(HttpUrls.IMAGE_PATH_PREFIX_2 + "/healthy/courseware/2.pdf", pdf.getIntent().getStringExtra("pdf"));
        // The loading view is hidden once the download ends.
        waitUntil(() -> pdf.findViewById(R.id.ll_load).getVisibility() == View.GONE);
        // PdfRenderer has no native part under Robolectric: the file handed to PDFView is checked instead
        String file = new String(Files.readAllBytes(new File(pdf.getExternalFilesDir(null), "001.pdf").toPath()),
                StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to one char, so the binary parts of the file leave the header
        // and page-text checks intact.
        assertTrue(file.startsWith("%PDF-") && file.contains("(Hygiene rules) Tj"));
    }

    @Test
    public void aCoursewareGoneFromTheServerEndsTheDownloadWithATip() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseWareActivity courses = open(PolicyConsultActivity.class, R.id.btn_course_ware, CourseWareActivity.class);
        RecyclerView rv = courses.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        JsonArray kept = server.seed().getAsJsonArray("coursewares");
        // Swapping in an empty coursewares array makes the download find nothing. The kept array
        // is put back in finally.
        server.seed().add("coursewares", new JsonArray());
        try {
            item(rv, 0).performClick();
            PdfActivity pdf = start(courses, PdfActivity.class);
            waitUntil(() -> pdf.findViewById(R.id.ll_load).getVisibility() == View.GONE);
            assertEquals("课件下载失败,请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            server.seed().add("coursewares", kept);
        }
    }

    @Test
    public void feedbackIsStoredWithThePhoneAndAnEmptyQuestionIsRefused() {
        ConsultFeedBackActivity feedback = open(PolicyConsultActivity.class, R.id.btn_consult_feedback,
                ConsultFeedBackActivity.class);
        assertEquals("13800000001", ((EditText) feedback.findViewById(R.id.et_phone)).getText().toString());
        // stored is the live array in the seed, so its size afterwards shows whether the server
        // saved anything.
        JsonArray stored = server.seed().getAsJsonArray("consultFeedback");

        feedback.findViewById(R.id.btn_commit).performClick();
        // The empty-question check makes no request, so idling the main looper is enough to show
        // its toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入要咨询的问题", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored.size());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("助餐补贴怎样申请？");
        feedback.findViewById(R.id.btn_commit).performClick();
        // A successful submit closes the form. The record saved first then holds the prefilled
        // phone and the typed question.
        waitUntil(feedback::isFinishing);
        JsonObject saved = stored.get(0).getAsJsonObject();
        assertEquals("13800000001", saved.get("createBy").getAsString());
        assertEquals("助餐补贴怎样申请？", saved.get("consultationContent").getAsString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
