/*
 * Walks the area picker from province down to street and checks what the confirm button stores.
 * Each level's list lives on a ViewPager page, and a page is found by its adapter class because
 * only the pages already created are children of the pager. After each tap, the test polls until
 * the next level's list has its rows from the server. Confirming finishes the screen and writes
 * the chosen ids and street name through PreferenceHelper.
 */
package com.dorvaza.helper96156business.other.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.other.AreaCountyAdapter;
import com.dorvaza.helper96156business.other.AreaProvinceAdapter;
import com.dorvaza.helper96156business.other.AreaStreetAdapter;
import com.dorvaza.helper96156business.testing.ServerTest;
import com.dorvaza.helper96156business.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service area picked from Settings: province → city → district → street from the stand-in, kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class AreaPickerActivityTest extends ServerTest {

    /** The list of the pager's pages whose adapter is of the given class, or null while it is not shown. */
    private static RecyclerView list(ViewPager pager, Class<?> adapter) {
        // Every pager child is cast to RecyclerView, so any other child view throws
        // ClassCastException. The adapter class must match exactly; a subclass does not count.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(i);
            if (adapter == list.getAdapter().getClass()) {
                return list;
            }
        }
        return null;
    }

    private static int rows(ViewPager pager, Class<?> adapter) {
        RecyclerView list = list(pager, adapter);
        // Returns 0 rather than failing when the page does not exist yet, so waitUntil can keep
        // polling until the list appears.
        return list == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps a row as the list shows it. */
    @SuppressWarnings("unchecked")
    private static void tap(ViewPager pager, Class<?> adapter, int position, String name) {
        RecyclerView list = list(pager, adapter);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Creates and binds a holder for the position directly, so the row can be tapped whether
        // or not the list has laid it out. View type 0 is used for every row.
        RecyclerView.ViewHolder holder = rows.createViewHolder(list, 0);
        rows.bindViewHolder(holder, position);
        // Checks the row's name before clicking, so a wrong position fails here instead of later
        // at the address check.
        assertEquals(name, ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        holder.itemView.performClick();
    }

    @Test
    public void pickedStreetIsKeptInThePreferences() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaPickerActivity.class);
        AreaPickerActivity activity = Robolectric.buildActivity(AreaPickerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Three provinces come from the server data; waiting for them also confirms the first
        // request completed.
        waitUntil(() -> rows(pager, AreaProvinceAdapter.class) == 3);

        // 北京市 has one city, which is picked with it
        tap(pager, AreaProvinceAdapter.class, 1, "北京市");
        waitUntil(() -> rows(pager, AreaCountyAdapter.class) == 3);
        tap(pager, AreaCountyAdapter.class, 1, "东城区");
        waitUntil(() -> rows(pager, AreaStreetAdapter.class) == 3);
        tap(pager, AreaStreetAdapter.class, 2, "景山街道");
        // The address joins province, city, district and street names in order: 北京市 + 市辖区 + 东城区 +
        // 景山街道.
        assertEquals("当前选中的位置：北京市市辖区东城区景山街道",
                ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        // The stored ids nest, with each level's id extending its parent's: province 11, city
        // 1101, district 110101, street 110101002.
        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("11", PreferenceHelper.getString("TYPE_AREA_PROVINCE_ID", ""));
        assertEquals("1101", PreferenceHelper.getString("TYPE_AREA_CITY_ID", ""));
        assertEquals("110101", PreferenceHelper.getString("TYPE_AREA_DISTRICT_ID", ""));
        assertEquals("110101002", PreferenceHelper.getString("TYPE_AREA_STREET_ID", ""));
        assertEquals("景山街道", PreferenceHelper.getString("TYPE_AREA_STREET_NAME", ""));
    }
}
