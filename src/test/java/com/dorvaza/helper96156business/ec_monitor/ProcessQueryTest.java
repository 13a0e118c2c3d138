/*
 * Opens the process query from the hub and checks, with Robolectric, the record lists and details
 * it leads to. records waits until a ListView has an exact row count. rowText builds a row view
 * straight from the adapter to read one field. openRecordsOf walks the grid of elders or persons
 * for the row whose name text matches and clicks it. The second test opens both grids from the
 * same query screen, one after the other.
 */
package com.dorvaza.helper96156business.ec_monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.activity.ECMonitorMainActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceProcessQueryActivity;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.testing.Screens;
import com.dorvaza.helper96156business.video.VideoViewActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The service process query from the hub: all records (newest first), an ended record's detail with its
 * video and photos, a care training's detail, an exercise record's bed, and the records of one elder and
 * of one service person.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessQueryTest extends ServiceVisitTest {

    private static ServiceProcessQueryActivity openQuery() {
        ECMonitorMainActivity hub = start(new Intent(RuntimeEnvironment.getApplication(), ECMonitorMainActivity.class));
        click(hub, R.id.btn_process_query);
        return next(hub, ServiceProcessQueryActivity.class);
    }

    private static ListView records(Activity screen, int n) {
        ListView list = screen.findViewById(R.id.lv_records);
        // Waiting for the exact count keeps the later row checks from reading a list that is still
        // short.
        waitUntil(() -> list.getAdapter().getCount() == n);
        return list;
    }

    private static String rowText(ListView list, int position, int id) {
        // getView with a null convertView inflates a fresh row for the position, so the text comes
        // from the adapter's binding whether or not the row is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the grid's row showing the name and returns the record list it opens. */
    private static RecordListActivity openRecordsOf(ServiceRecordListActivity screen, String name) {
        GridView grid = screen.findViewById(R.id.gv_dangs);
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        // Rows are compared by rowName, and the first match is clicked with its index passed as
        // both position and id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(rowName(grid, i))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return next(screen, RecordListActivity.class);
            }
        }
        // When no row matches, the test fails with the name that was asked for.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void allRecordsShowNewestFirstAndAnEndedOneShowsItsVideoAndPhotos() {
        ServiceProcessQueryActivity query = openQuery();
        click(query, R.id.btn_detail);
        RecordListActivity all = next(query, RecordListActivity.class);
        ListView list = records(all, 9);
        // Row 0 is 孙秀珍 and row 2 is 李建国, the order the nine records are expected to show, newest
        // first.
        assertEquals("孙秀珍", rowText(list, 0, R.id.tv_name));
        assertEquals("李建国", rowText(list, 2, R.id.tv_name));

        Screens.clickRow(list, 0);
        RecordDetailActivity detail = next(all, RecordDetailActivity.class);
        assertEquals("基本养老", Screens.text(detail, R.id.tv1_servicetype));
        assertEquals("张护理", Screens.text(detail, R.id.tv_servicer));
        assertEquals("90分钟", Screens.text(detail, R.id.tv1_timelong));
        assertEquals("2024-05-07 10:30:00", Screens.text(detail, R.id.tv1_endtime));
        assertEquals("康宁评估中心", Screens.text(detail, R.id.tv_servicer_company));
        // The ended record has a video, so ll_video is visible; tapping it starts
        // VideoViewActivity with the server address put before the stored path.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_video).getVisibility());

        detail.findViewById(R.id.ll_video).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(HttpUrls._SERVER_ADDRESS + "/healthy/userfiles/v1.mp4", video.getStringExtra("videoUrl"));

        detail.findViewById(R.id.ll_picture).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        // The photo preview gets the record's two pictures as LocalMedia, each path also prefixed
        // with the server address.
        List<LocalMedia> photos = preview.getParcelableArrayListExtra("previewSelectList");
        assertEquals(2, photos.size());
        assertEquals(HttpUrls._SERVER_ADDRESS + "/healthy/userfiles/p2.png", photos.get(1).getPath());

        // a care training has its own detail, with the family member trained
        Screens.clickRow(list, 1);
        // A care-training row opens ShinengPeixunDetailActivity rather than RecordDetailActivity,
        // and its list row labels the person as 培训师.
        ShinengPeixunDetailActivity training = next(all, ShinengPeixunDetailActivity.class);
        assertEquals("王小明", Screens.text(training, R.id.tv_js_name));
        assertEquals("培训师 : ", rowText(list, 1, R.id.tv_renyuan));

        // an exercise record shows the bed it started with
        assertEquals("体育锻炼", rowText(list, 5, R.id.tv1_servicetype));
        Screens.clickRow(list, 5);
        RecordDetailActivity exercise = next(all, RecordDetailActivity.class);
        // The exercise record's bed fields et_lc, et_room, et_bed_no and et_bed_des are expected
        // to be filled, with rb_yes checked.
        assertEquals("3", Screens.text(exercise, R.id.et_lc));
        assertEquals("302", Screens.text(exercise, R.id.et_room));
        assertEquals("1", Screens.text(exercise, R.id.et_bed_no));
        assertEquals("靠窗床位", Screens.text(exercise, R.id.et_bed_des));
        assertEquals(R.id.rb_yes, ((RadioGroup) exercise.findViewById(R.id.rg)).getCheckedRadioButtonId());
    }

    @Test
    public void anEldersAndAPersonsRecordsAreTheirsOnly() {
        ServiceProcessQueryActivity query = openQuery();
        click(query, R.id.btn_object);
        ServiceRecordListActivity elders = next(query, ServiceRecordListActivity.class);
        // A grid row's text carries the name, two spaces and the record count, so 孙秀珍  2次 is
        // expected to open exactly two records.
        ListView ofElder = records(openRecordsOf(elders, "孙秀珍  2次"), 2);
        assertEquals("基本养老", rowText(ofElder, 0, R.id.tv1_servicetype));
        assertEquals("照护技能培训", rowText(ofElder, 1, R.id.tv1_servicetype));

        click(query, R.id.bt_person);
        ServiceRecordListActivity persons = next(query, ServiceRecordListActivity.class);
        ListView ofPerson = records(openRecordsOf(persons, "张护理  7次"), 7);
        // Every one of the seven rows must name 张护理 as servicer, which shows that the list holds
        // only that person's records.
        for (int i = 0; i < 7; i++) {
            assertEquals("张护理", rowText(ofPerson, i, R.id.tv_servicer));
        }
        assertEquals("李建国", rowText(ofPerson, 6, R.id.tv_name));
    }
}
