/*
 * Exercises the notice list screen against the test server: the first page, paging on scroll,
 * search, a retry after a failed page, and notices opened or deleted staying so on a fresh screen.
 * Each test clears the database helper's static instance and sets the static login fields first.
 * The rows, titles and title helpers read through the HeaderViewListAdapter, so the load-more
 * footer is never counted as a notice.
 */
package com.dorvaza.helper96156business.other.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.db.AppDBHelper;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.other.bean.NoticeEntity;
import com.dorvaza.helper96156business.testing.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The notice list from the home menu: pages and search against the stand-in, read and deleted notices kept locally. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest extends ServerTest {

    @Before
    public void logIn() {
        // the DAOs' helper is a process-wide singleton: each test starts on its own database
        ReflectionHelpers.setStaticField(AppDBHelper.class, "db", null);
        // Both login fields are static, so they are set afresh before every test instead of being
        // left over from another test class.
        ConstantUtil.tel = "13800000001";
        ConstantUtil.providerCode = "10001";
    }

    private static NoticeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class);
        // setup takes the activity through create, start and resume, but the first page arrives
        // later, so callers still poll for rows.
        return Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
    }

    /** The notices' rows (the load-more footer left out). */
    private static ListAdapter rows(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Null before any adapter is set. Otherwise the list wraps its adapter because a footer is
        // attached, so the cast gives the notice rows alone.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private static List<String> titles(ListView listView) {
        List<String> titles = new ArrayList<>();
        ListAdapter rows = rows(listView);
        // A null adapter yields an empty list, so polling can begin before the first load.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            titles.add(title(listView, i).getText().toString());
        }
        return titles;
    }

    private static TextView title(ListView listView, int position) {
        // Each call asks the adapter for a fresh row view, so the text and colour read come from
        // the data rather than a recycled view.
        return rows(listView).getView(position, null, listView).findViewById(R.id.tv_title_notice_item);
    }

    @Test
    public void listsPageByPageAndSearches() {
        NoticeActivity activity = open();
        ListView listView = activity.findViewById(R.id.lv_notice);
        waitUntil(() -> titles(listView).size() == 10);
        assertEquals("新版服务目录发布", titles(listView).get(0));

        // scrolled to the footer below the tenth row: the next page follows
        AbsListView.OnScrollListener scroll = shadowOf(listView).getOnScrollListener();
        // First visible 1, ten visible and eleven in total puts the footer in view. The idle state
        // then loads the next page, adding the two remaining notices for 12.
        scroll.onScroll(listView, 1, 10, 11);
        scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> titles(listView).size() == 12);
        assertEquals("春节期间服务安排", titles(listView).get(11));

        EditText search = activity.findViewById(R.id.et_search_notice);
        search.setText("培训");
        activity.findViewById(R.id.iv_search_notice).performClick();
        waitUntil(() -> titles(listView).size() == 1);
        assertEquals("服务人员培训通知", titles(listView).get(0));

        // A search with no match empties the list and shows a toast instead of leaving the old
        // rows.
        search.setText("没有这条");
        activity.findViewById(R.id.iv_search_notice).performClick();
        waitUntil(() -> "没有搜索到相关通知".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(titles(listView).isEmpty());
    }

    @Test
    public void aSecondPageThatFailedToLoadIsAskedForAgain() {
        NoticeActivity activity = open();
        ListView listView = activity.findViewById(R.id.lv_notice);
        waitUntil(() -> titles(listView).size() == 10);

        // scrolled to the footer while the network is down, then again once it is back
        AbsListView.OnScrollListener scroll = shadowOf(listView).getOnScrollListener();
        String address = HttpUrls.NOTICE_GET_LIST_URL;
        // Port 1 on localhost has nothing listening, so the page request fails. The finally block
        // restores the address so the retry and other tests reach the server.
        HttpUrls.NOTICE_GET_LIST_URL = "http://127.0.0.1:1/merchantApp/servProvider";
        try {
            scroll.onScroll(listView, 1, 10, 11);
            scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitUntil(() -> "加载数据失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HttpUrls.NOTICE_GET_LIST_URL = address;
        }
        // Only the idle callback is repeated, so the screen must still hold the failed page as the
        // one to request.
        scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> titles(listView).size() == 12);
    }

    @Test
    public void openedAndDeletedNoticesAreKeptLocally() {
        NoticeActivity activity = open();
        ListView listView = activity.findViewById(R.id.lv_notice);
        waitUntil(() -> titles(listView).size() == 10);
        // Unread titles are drawn in black_color and read ones in text_color. Comparing colours is
        // how the test tells them apart.
        int unread = activity.getResources().getColor(R.color.black_color);
        int read = activity.getResources().getColor(R.color.text_color);
        assertEquals(unread, title(listView, 0).getCurrentTextColor());

        // The null view still reaches the item listener. Opening row 0 starts NoticeInfoActivity
        // with the notice as the entity extra.
        listView.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeInfoActivity.class.getName(), started.getComponent().getClassName());
        NoticeInfoActivity info = Robolectric.buildActivity(NoticeInfoActivity.class, started).setup().get();
        assertEquals("新版服务目录发布", ((TextView) info.findViewById(R.id.tv_title_ni)).getText().toString());
        assertEquals("新版服务目录发布，请各服务商按时落实。",
                ((TextView) info.findViewById(R.id.tv_content_ni)).getText().toString());
        assertEquals("N012", ((NoticeEntity) started.getSerializableExtra("entity")).getNoticeId());

        // A long press on row 1, confirmed with the positive button, deletes that notice and
        // leaves 9 rows.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> titles(listView).size() == 9);

        // A new screen over the same database shows the same 9 rows, with row 0 in the read
        // colour, row 1 unread and the deleted title gone, although the server still sends it.
        ListView reopened = open().findViewById(R.id.lv_notice);
        waitUntil(() -> titles(reopened).size() == 9);
        assertEquals(read, title(reopened, 0).getCurrentTextColor());
        assertEquals(unread, title(reopened, 1).getCurrentTextColor());
        assertFalse(titles(reopened).contains("系统升级维护公告"));
    }
}
