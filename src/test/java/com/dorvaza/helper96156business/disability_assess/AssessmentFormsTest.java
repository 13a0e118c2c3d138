/*
 * Robolectric tests that open an elder's assessment in progress, reach each form through a grid on
 * one of two ViewPager tabs, commit it, and check what the server's seed data holds under
 * assessForms by form name and card. Each form is then opened again to check that the saved values
 * are loaded back. The started helper must run before open so that the elder appears in the list
 * of assessments in progress. The form helper forces a layout of the grid, because view holders
 * exist only for items that have been laid out. Ending an assessment needs a location fix first.
 */
package com.dorvaza.helper96156business.disability_assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.activity.AssessingListAct;
import com.dorvaza.helper96156business.disability_assess.activity.DisabilityInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.EvaluatorInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.FamilyCaretakerInfoAct;
import com.dorvaza.helper96156business.disability_assess.activity.GuardianInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.IdentityInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.LiveCaretakerInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.PersonInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.QuestionListAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5, filling the assessment: the two tabs of category grids open each form, which loads what
 * is stored for the elder and saves; ending the assessment closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssessmentFormsTest extends DisabilityTest {

    /** The elder's assessment in progress, started as START_ASSESS_URL stores it. */
    private static String started(String elderId) {
        // The records are read again on each pass. The first record of the elder with no endDate
        // is reused, so calling this twice returns the same id.
        for (int i = 0; i < state("assessRecords").size(); i++) {
            JsonObject r = state("assessRecords").get(i).getAsJsonObject();
            if (elderId.equals(r.get("elderId").getAsString()) && !r.has("endDate")) {
                return r.get("id").getAsString();
            }
        }
        // Otherwise a new id is built from the record count: with four records, elder e2 gets
        // "r-e2-4".
        return addRecord("r-" + elderId + "-" + state("assessRecords").size(), elderId).get("id").getAsString();
    }

    /** The elder's assessment opened from the list of assessments in progress. */
    private static DisabilityInfoActivity open(String elderName) {
        // The list is started directly with a county id and name as extras, without going through
        // the hub.
        AssessingListAct list = start(new Intent(RuntimeEnvironment.getApplication(), AssessingListAct.class)
                .putExtra("county_id", "110105").putExtra("county_name", "朝阳区"));
        RecyclerView rv = list(list, 1);
        clickRow(rv, rowWith(rv, R.id.tv_name, elderName));
        return next(list);
    }

    /** Opens the form at the position of the tab's grid. */
    private static <T extends Activity> T form(DisabilityInfoActivity info, int tab, int position) {
        ViewPager pager = info.findViewById(R.id.viewPager);
        // The pager's adapter is set only after the screen loads, so the wait must come first.
        waitUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(tab);
        RecyclerView grid = tabGrid(info, tab);
        // The grid fills asynchronously, so the test waits until an item exists at this position.
        waitUntil(() -> grid.getAdapter().getItemCount() > position);
        // Without this layout findViewHolderForAdapterPosition would return null for items that
        // were never laid out.
        layOut(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(info);
    }

    private static RecyclerView tabGrid(DisabilityInfoActivity info, int tab) {
        ViewPager pager = info.findViewById(R.id.viewPager);
        waitUntil(() -> fragmentView(info, pager, tab) != null);
        return fragmentView(info, pager, tab).findViewById(R.id.rv);
    }

    private static View fragmentView(androidx.fragment.app.FragmentActivity activity, ViewPager pager, int page) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<page>". This returns
        // null both while the fragment is missing and before its view is created.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        return f == null ? null : f.getView();
    }

    private static void layOut(View view) {
        // The height of 4000 lets a long grid or list lay out every row at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the stand-in holds of the form for the card; null when nothing is saved. */
    private static JsonObject saved(String form, String card) {
        // Each level is checked for null, so a missing form or card returns null rather than
        // throwing.
        JsonObject forms = server.seed().getAsJsonObject("assessForms");
        JsonObject byCard = forms == null ? null : forms.getAsJsonObject(form);
        return byCard == null ? null : byCard.getAsJsonObject(card);
    }

    @Test
    public void identityFormAndQuestionListsSaveAndShowTheirAnswersAgain() {
        // The id is kept to check that the saved form is tied to this record.
        String recordId = started("e1");
        DisabilityInfoActivity info = open("王秀英");
        IdentityInfoActivity identity = form(info, 0, 0);
        RecyclerView rows = list(identity, 4);
        // Row 1 is filled with the elder's card when the form opens, and row 0, the name, is
        // typed.
        assertEquals("110105194501011228", ((EditText) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_content)).getText().toString());
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_content)).setText("王秀英");
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_select).performClick();
        pick(null, "女");
        click(identity, R.id.tv_commit);
        waitUntil(identity::isFinishing);
        JsonObject identitySaved = saved("identity", "110105194501011228");
        assertEquals("王秀英", identitySaved.get("name").getAsString());
        // Sex is stored as an option id, not as the label that was picked.
        assertEquals("d1132", identitySaved.get("sex").getAsString());
        assertEquals(recordId, identitySaved.get("visitrecordId").getAsString());
        IdentityInfoActivity again = form(info, 0, 0);
        RecyclerView againRows = list(again, 4);
        // The reopened form loads asynchronously, so the test waits for the saved name.
        waitUntil(() -> "王秀英".equals(((EditText) againRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_content)).getText().toString()));

        QuestionListAct adl = form(info, 1, 0);
        RecyclerView questions = list(adl, 2);
        questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_select).performClick();
        pick(ShadowDialog.getLatestDialog(), "需部分帮助");
        click(adl, R.id.tv_commit);
        waitUntil(adl::isFinishing);
        QuestionListAct adlAgain = form(info, 1, 0);
        RecyclerView answered = list(adlAgain, 2);
        waitUntil(() -> "需部分帮助".equals(rowText(answered, 1, R.id.tv_content)));
        // A question left unanswered shows an empty value after the reload.
        assertEquals("", rowText(answered, 0, R.id.tv_content));
    }

    @Test
    public void eachAssessmentShowsItsOwnEldersForms() {
        // Both elders get an assessment in progress. Each one is opened in turn, and closeScreens
        // runs between them so the next open starts from a fresh list.
        started("e1");
        started("e2");
        for (String[] elder : new String[][]{{"王秀英", "110105194501011228"}, {"李建国", "110101194803152213"}}) {
            DisabilityInfoActivity info = open(elder[0]);
            RecyclerView rows = list(form(info, 0, 0), 2);
            assertEquals(elder[1], ((EditText) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_content)).getText().toString());
            GuardianInfoActivity guardian = form(info, 0, 2);
            ViewPager pager = guardian.findViewById(R.id.viewPager);
            waitUntil(() -> fragmentView(guardian, pager, 0) != null);
            // The guardian form has its own pager, with the guardian on page 0.
            type(fragmentView(guardian, pager, 0), R.id.et_name, elder[0] + "的监护人");
            fragmentView(guardian, pager, 0).findViewById(R.id.tv_commit).performClick();
            // The save is checked under this elder's card, so forms saved under the wrong elder
            // would fail here.
            waitUntil(() -> saved("guardian", elder[1]) != null);
            closeScreens();
        }
    }

    @Test
    public void personInfoStoresOptionAndAreaIdsAndShowsTheirNames() {
        started("e2");
        DisabilityInfoActivity info = open("李建国");
        PersonInfoActivity person = form(info, 0, 1);
        assertEquals("男", text(person.getWindow().getDecorView(), R.id.tv_sex));
        type(person.getWindow().getDecorView(), R.id.et_nation, "汉族");
        click(person, R.id.ll_marriage);
        // The province, city and district are picked in that order.
        pick(null, "已婚");
        click(person, R.id.ll_province);
        pick(ShadowDialog.getLatestDialog(), "北京市");
        click(person, R.id.ll_city);
        pick(ShadowDialog.getLatestDialog(), "北京市市辖区");
        click(person, R.id.ll_district);
        pick(ShadowDialog.getLatestDialog(), "东城区");
        type(person.getWindow().getDecorView(), R.id.et_tel, "010-65000000");
        click(person, R.id.tv_commit);
        waitUntil(person::isFinishing);
        JsonObject savedPerson = saved("person", "110101194803152213");
        assertEquals("d1252", savedPerson.get("maritalStatus").getAsString());
        // The district is stored as its area id, and the form shows the name again when it is
        // reopened.
        assertEquals("110101", savedPerson.get("householdCountyId").getAsString());

        PersonInfoActivity again = form(info, 0, 1);
        View root = again.getWindow().getDecorView();
        waitUntil(() -> "已婚".equals(text(root, R.id.tv_marriage)));
        assertEquals("东城区", text(root, R.id.tv_district));
        assertEquals("汉族", text(root, R.id.et_nation));
    }

    @Test
    public void guardianAndContactAreSavedApart() {
        started("e3");
        DisabilityInfoActivity info = open("赵桂兰");
        GuardianInfoActivity guardian = form(info, 0, 2);
        ViewPager pager = guardian.findViewById(R.id.viewPager);
        // Both pages must exist before typing, because each page is filled and committed on its
        // own.
        waitUntil(() -> fragmentView(guardian, pager, 0) != null && fragmentView(guardian, pager, 1) != null);
        View guardianPage = fragmentView(guardian, pager, 0);
        View contactPage = fragmentView(guardian, pager, 1);
        type(guardianPage, R.id.et_name, "赵小明");
        guardianPage.findViewById(R.id.ll_relative).performClick();
        pick(null, "子女");
        guardianPage.findViewById(R.id.tv_commit).performClick();
        // The guardian save must finish before the contact is committed, so the two saves do not
        // overlap.
        waitUntil(() -> "子女".equals(text(guardianPage, R.id.tv_relative)) && saved("guardian", "110105194210102824") != null);
        type(contactPage, R.id.et_name, "赵小红");
        type(contactPage, R.id.et_phone, "13700000001");
        contactPage.findViewById(R.id.tv_commit).performClick();
        waitUntil(() -> saved("relation", "110105194210102824") != null && ShadowToast.showedToast("提交成功"));
        // the form is read again after saving, from the request's callback
        settle();
        assertFalse(ShadowToast.showedToast("提交联系人信息获取失败,请检查您的网络"));
        assertFalse(ShadowToast.showedToast("提交监护人信息获取失败,请检查您的网络"));

        assertEquals("赵小明", saved("guardian", "110105194210102824").get("guardianName").getAsString());
        assertEquals("d1322", saved("guardian", "110105194210102824").get("elderlyRelationship").getAsString());
        assertEquals("赵小红", saved("relation", "110105194210102824").get("contactsName").getAsString());
        // The contact record has no guardian fields, which shows the two forms are saved apart.
        assertFalse(saved("relation", "110105194210102824").has("guardianName"));
    }

    @Test
    public void caretakerAndEvaluatorFormsKeepOfficeAndMobilePhoneApart() {
        started("e1");
        DisabilityInfoActivity info = open("王秀英");
        Class<?>[] forms = {FamilyCaretakerInfoAct.class, LiveCaretakerInfoActivity.class, EvaluatorInfoActivity.class};
        // Each pair is a tab and a grid position; for example, {1, 7} opens position 7 on tab 1.
        int[][] places = {{0, 5}, {0, 8}, {1, 7}};
        for (int i = 0; i < forms.length; i++) {
            Activity form = form(info, places[i][0], places[i][1]);
            // This checks that the position opens the expected form class.
            assertEquals(forms[i], form.getClass());
            View root = form.getWindow().getDecorView();
            if (form instanceof EvaluatorInfoActivity) {
                // before it is saved the evaluator is the assessment's assessor
                waitUntil(() -> "张评估".equals(text(root, R.id.et_name)));
            }
            type(root, R.id.et_name, "照护者" + i);
            // Each form gets values with its own suffix i, so a form showing another form's data
            // would fail.
            type(root, R.id.et_tel, "010-6500000" + i);
            type(root, R.id.et_phone, "1370000000" + i);
            type(root, R.id.et_email, "care" + i + "@example.com");
            click(form, R.id.tv_commit);
            waitUntil(form::isFinishing);

            Activity again = form(info, places[i][0], places[i][1]);
            View shown = again.getWindow().getDecorView();
            // The reopened form loads asynchronously, so the test waits for the name before
            // comparing the other fields.
            waitUntil(() -> text(shown, R.id.et_name).startsWith("照护者"));
            assertEquals("010-6500000" + i, text(shown, R.id.et_tel));
            assertEquals("1370000000" + i, text(shown, R.id.et_phone));
            assertEquals("care" + i + "@example.com", text(shown, R.id.et_email));
        }
    }

    @Test
    public void endingTheAssessmentNeedsAFixAndMarksTheElderAssessed() {
        String recordId = started("e2");
        DisabilityInfoActivity info = open("李建国");
        click(info, R.id.tv_title_right);
        // Without a location fix, ending the assessment only shows a toast and leaves the screen
        // open.
        waitForToast("定位失败,请检查位置权限");
        assertFalse(info.isFinishing());

        startLocation(info, FIX);
        click(info, R.id.tv_title_right);
        waitUntil(info::isFinishing);
        JsonObject record = find("assessRecords", "id", recordId);
        // Ending the assessment stores status "1" and an endDate on the record, and marks the
        // elder as assessed.
        assertEquals("1", record.get("visitingStatus").getAsString());
        assertTrue(record.has("endDate"));
        assertEquals("1", find("assessObjects", "id", "e2").get("isAssessment").getAsString());
    }

    /** Lets the requests under way finish. */
    private static void settle() {
        // waitUntil keeps polling until 500 ms of wall-clock time have passed since this call.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
