/*
 * Checks the business analysis screens of one shop against figures the test server computes from
 * its seeded deals. A @Before sets the login phone and provider code in ConstantUtil statics.
 * analysis() then walks the menu chain to the main analysis screen. Each check follows one button
 * from that screen to a sub-screen, waits until server data appears in a view, then compares the
 * joined texts. A shop code the server lacks yields only a no-data toast.
 */
package com.dorvaza.helper96156business.policy_consult;

import static com.dorvaza.helper96156business.testing.Screens.follow;
import static com.dorvaza.helper96156business.testing.Screens.open;
import static com.dorvaza.helper96156business.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.other.activity.AffiliationActivity;
import com.dorvaza.helper96156business.service_info_gather.AnalyzeTableActivity;
import com.dorvaza.helper96156business.testing.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Business analysis (交易查询 → 业务分析): the old server's GetSUBussinessSIT parts, worked out by the stand-in
 * from the shop's deals of the analysis month (May 2024), shown on each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessAnalysisTest extends ServerTest {

    @Before
    public void logIn() {
        ConstantUtil.tel = "13800000001";
        // The provider code picks the shop that is analysed; a test may overwrite it before
        // opening screens.
        ConstantUtil.providerCode = "10001";
    }

    private static TransactionAnalyzeMainActivity analysis() {
        // Walks PolicyConsultActivity to TransactionQueryNavActivity and then to
        // TransactionAnalyzeMainActivity using the Screens helpers.
        TransactionQueryNavActivity nav = open(PolicyConsultActivity.class, R.id.btn_service_analyse,
                TransactionQueryNavActivity.class);
        return follow(nav, R.id.btn_analyze, TransactionAnalyzeMainActivity.class);
    }

    private static String cell(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter and reads one TextView in it, so the check does
        // not depend on which rows the list has laid out.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void eachScreenShowsItsPartOfTheAnalysis() {
        TransactionAnalyzeMainActivity main = analysis();

        AffiliationActivity street = follow(main, R.id.btn_streete, AffiliationActivity.class);
        // Waiting for the 260-person total shows the reply has been bound; the other fields are
        // read only after that.
        waitUntil(() -> text(street, R.id.tv_pnum).equals("260人"));
        assertEquals("朝阳区 八里庄街道 3个", text(street, R.id.tv_area) + " " + text(street, R.id.tv_street) + " "
                + text(street, R.id.tv_communityNum));
        ListView communities = street.findViewById(R.id.listView1);
        assertEquals(3, communities.getAdapter().getCount());
        // Row index 1 is the second of the three communities.
        assertEquals("红庙社区 80", cell(communities, 1, R.id.community) + " " + cell(communities, 1, R.id.num2));

        AnalyzeTableActivity table = follow(main, R.id.btn_analyze_table, AnalyzeTableActivity.class);
        // 198.50 is the shop's whole total. It splits into 138.50 + 60.00, shown in money1 and
        // money, each with its pnum and ptnum values beside it.
        waitUntil(() -> text(table, R.id.money2).equals("198.50"));
        assertEquals("138.50 3 4 | 60.00 1 1", text(table, R.id.money1) + " " + text(table, R.id.pnum1) + " "
                + text(table, R.id.ptnum1) + " | " + text(table, R.id.money) + " " + text(table, R.id.pnum) + " "
                + text(table, R.id.ptnum));

        ServiceAnalyzeActivity objects = follow(main, R.id.btn_service, ServiceAnalyzeActivity.class);
        ListView cover = objects.findViewById(R.id.listView1);
        // The list has no adapter until the reply arrives, so the wait is on the adapter itself.
        waitUntil(() -> cover.getAdapter() != null);
        assertEquals("甘露园社区 2 1.7% 1 0.8%", cell(cover, 0, R.id.name) + " " + cell(cover, 0, R.id.now_service) + " "
                + cell(cover, 0, R.id.now_coverage) + " " + cell(cover, 0, R.id.last_sericeNum) + " "
                + cell(cover, 0, R.id.last_coverage));

        PietyActivity piety = follow(main, R.id.btn_announcement, PietyActivity.class);
        // Any non-empty text ends the wait, and trim() then makes the comparison ignore leading
        // and trailing whitespace.
        waitUntil(() -> !text(piety, R.id.tvPietyinfo).isEmpty());
        assertEquals("贵单位在八里庄街道孝心榜排名第1位,在朝阳区孝心榜排名第1位,在北京市孝心榜排名第1位。",
                text(piety, R.id.tvPietyinfo).trim());

        ServiceReportActivity report = follow(main, R.id.btn_report, ServiceReportActivity.class);
        // Report texts are checked with contains, so surrounding words do not matter, and each
        // assert prints the whole text when it fails. The 4 people match the table's 3 + 1, and
        // the amounts match its 198.50 and 138.50.
        waitUntil(() -> text(report, R.id.tv4).contains("服务人数:4人"));
        assertTrue(text(report, R.id.tv1), text(report, R.id.tv1).contains("归属街道:朝阳区八里庄街道"));
        assertTrue(text(report, R.id.tv2), text(report, R.id.tv2).contains("服务总金额为:198.50元, 其中本街道服务金额为:138.50元"));
        assertTrue(text(report, R.id.tv3), text(report, R.id.tv3).contains("总计4人,覆盖本街道社区2个"));
    }

    @Test
    public void aShopTheServerDoesNotKnowGetsNoData() {
        // Overrides the code from logIn before any screen opens. The street screen then gets no
        // data and shows only a toast.
        ConstantUtil.providerCode = "P9999";
        follow(analysis(), R.id.btn_streete, AffiliationActivity.class);
        waitUntil(() -> "没有相关数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
