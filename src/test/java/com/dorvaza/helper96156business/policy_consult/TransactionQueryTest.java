/*
 * Exercises the transaction query screens of one shop against the deals the test server has
 * seeded. It covers a detail query filtered by POS terminal and date range, and day, month and
 * year reports whose totals the server sums. It also covers the refusals for dates out of order
 * and for an unknown shop. Each test reaches a condition screen from the navigation screen and
 * sets conditions through dialogs with the Screens helpers. It then follows the query button to a
 * result screen and compares the total text with rows built from the list adapter.
 */
package com.dorvaza.helper96156business.policy_consult;

import static com.dorvaza.helper96156business.testing.Screens.clickRow;
import static com.dorvaza.helper96156business.testing.Screens.follow;
import static com.dorvaza.helper96156business.testing.Screens.open;
import static com.dorvaza.helper96156business.testing.Screens.text;
import static com.dorvaza.helper96156business.testing.Screens.pickDate;
import static com.dorvaza.helper96156business.testing.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.testing.ServerTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Transaction query (服务分析 → 交易查询) against the deals the stand-in holds: the detail query with its
 * conditions, the day, month and year reports, and what the screens refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionQueryTest extends ServerTest {

    @Before
    public void logIn() {
        ConstantUtil.tel = "13800000001";
        ConstantUtil.providerCode = "10001";
    }

    private static TransactionQueryNavActivity nav() {
        // Each call opens a new chain from PolicyConsultActivity, so screens from separate calls
        // do not share state.
        return open(PolicyConsultActivity.class, R.id.btn_service_analyse, TransactionQueryNavActivity.class);
    }

    /** Picks the start and end dates (2024, month 1-12) of the detail or day conditions. */
    private static void pickDates(DetailQueryConditionActivity conditions, int startMonth, int startDay, int endMonth,
            int endDay) {
        // Touching the field opens the date dialog, and pickDate sets and confirms it. The start
        // field is finished before the end field is touched, so each pickDate works on the dialog
        // that was just opened.
        touch(conditions.findViewById(R.id.et_st_detail));
        pickDate(2024, startMonth, startDay, R.id.datePick, R.id.btn_ok_date_dialog);
        touch(conditions.findViewById(R.id.et_et_detail));
        pickDate(2024, endMonth, endDay, R.id.datePick, R.id.btn_ok_date_dialog);
    }

    /** The texts of the rows of a result list: the given views of each row, joined by spaces. */
    private static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<>();
        // The adapter's count includes footer views, so they are subtracted to read only data
        // rows. For example, 3 deals plus one footer gives a count of 4, and 3 rows are read.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            StringBuilder s = new StringBuilder();
            for (int id : ids) {
                // The texts are joined with single spaces, with no leading space before the first.
                s.append(s.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(s.toString());
        }
        return rows;
    }

    @Test
    public void detailQueryListsTheDealsOfThePosInTheDates() {
        DetailQueryConditionActivity conditions = follow(nav(), R.id.btn_detail_tqn, DetailQueryConditionActivity.class);
        conditions.findViewById(R.id.ll_num_detail).performClick();
        ListView pos = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_select);
        // The POS list fills after the server answers; the wait is for all three terminals.
        waitUntil(() -> pos.getAdapter() != null && pos.getAdapter().getCount() == 3);
        // Row 1 is terminal XBS0001, which the condition field then shows.
        clickRow(pos, 1);
        assertEquals("XBS0001", text(conditions, R.id.tv_num_detail));
        pickDates(conditions, 5, 1, 5, 31);

        DetailQueryResultActivity result = follow(conditions, R.id.btn_query_detail, DetailQueryResultActivity.class);
        // On that terminal from May 1 to May 31, the deals sum to 35.00 + 20.00 + 35.00 = 90.00,
        // and the rows come newest first.
        waitUntil(() -> text(result, R.id.tv_sum_money_tqr).equals("总计：￥90.00"));
        assertEquals(List.of("D0004 2024-05-10 15:30:00 35.00", "D0002 2024-05-03 11:40:00 20.00",
                "D0001 2024-05-03 09:15:00 35.00"), rows(result.findViewById(R.id.lv_dqr), R.id.tv_serial_num_detail,
                R.id.tv_time_detail, R.id.tv_account_detail));
    }

    @Test
    public void dayMonthAndYearReportsSumTheDeals() {
        TransactionTableActivity table = follow(nav(), R.id.btn_table, TransactionTableActivity.class);

        DetailQueryConditionActivity day = follow(table, R.id.btn_day_tqn, DetailQueryConditionActivity.class);
        // A single day, May 3, is both the start and the end.
        pickDates(day, 5, 3, 5, 3);
        MonthYearQueryResultActivity dayReport = follow(day, R.id.btn_query_detail, MonthYearQueryResultActivity.class);
        // The two deals of May 3 sum to 20.00 + 35.00 = 55.00. The day report reuses
        // MonthYearQueryResultActivity, and its title tells which report it is.
        waitUntil(() -> text(dayReport, R.id.tv_sum_money_myqr).equals("总计：￥55.00"));
        assertEquals("交易查询-日报", text(dayReport, R.id.tv_title_myqr));
        assertEquals(List.of("2024-05-03 11:40:00 20.00", "2024-05-03 09:15:00 35.00"),
                rows(dayReport.findViewById(R.id.lv_myqr), R.id.tv_date_date, R.id.tv_account_date));

        MonthYearQueryConditionActivity month = follow(table, R.id.btn_month_tqn, MonthYearQueryConditionActivity.class);
        month.findViewById(R.id.et_time_myqc).performClick();
        pickDate(2024, 5, 1, R.id.datePick, R.id.btn_ok_date_dialog);
        // Only the year and month of the picked date reach the field, so 2024-05-01 becomes
        // 2024-05.
        assertEquals("2024-05", text(month, R.id.et_time_myqc));
        MonthYearQueryResultActivity monthReport = follow(month, R.id.btn_query_myqc, MonthYearQueryResultActivity.class);
        waitUntil(() -> text(monthReport, R.id.tv_sum_money_myqr).equals("总计：￥198.50"));
        // Each row is one day's sum: 55.00 + 48.50 + 35.00 + 60.00 = 198.50, and May 3's 55.00
        // equals the day report's total.
        assertEquals(List.of("2024-05-03 55.00", "2024-05-06 48.50", "2024-05-10 35.00", "2024-05-18 60.00"),
                rows(monthReport.findViewById(R.id.lv_myqr), R.id.tv_date_date, R.id.tv_account_date));

        MonthYearQueryConditionActivity year = follow(table, R.id.btn_year_tqn, MonthYearQueryConditionActivity.class);
        year.findViewById(R.id.et_time_myqc).performClick();
        pickDate(2024, 1, 1, R.id.datePick, R.id.btn_ok_date_dialog);
        MonthYearQueryResultActivity yearReport = follow(year, R.id.btn_query_myqc, MonthYearQueryResultActivity.class);
        waitUntil(() -> text(yearReport, R.id.tv_sum_money_myqr).equals("总计：￥293.50"));
        // Each row is one month's sum: 40.00 + 55.00 + 198.50 = 293.50, and May's row equals the
        // month report's total.
        assertEquals(List.of("2024-03 40.00", "2024-04 55.00", "2024-05 198.50"),
                rows(yearReport.findViewById(R.id.lv_myqr), R.id.tv_date_date, R.id.tv_account_date));
    }

    @Test
    public void datesOutOfOrderAreRefusedAndTheServersErrorIsShown() {
        DetailQueryConditionActivity conditions = follow(nav(), R.id.btn_detail_tqn, DetailQueryConditionActivity.class);
        // A start of June 1 after an end of May 1 is refused on the screen: a toast appears and no
        // result screen is started.
        pickDates(conditions, 6, 1, 5, 1);
        conditions.findViewById(R.id.btn_query_detail).performClick();
        assertEquals("请选择正确查询时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(conditions).getNextStartedActivity());

        // With the dates now in order, the unknown provider code reaches the server, and its error
        // text is shown as a toast.
        ConstantUtil.providerCode = "P9999";
        pickDates(conditions, 6, 1, 6, 30);
        follow(conditions, R.id.btn_query_detail, DetailQueryResultActivity.class);
        waitUntil(() -> "商户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
