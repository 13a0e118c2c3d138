/*
 * Links ten layout resources to their binding classes, working in both directions between layout
 * ids and view tags. A static SparseIntArray turns each R.layout id into a local constant from 1
 * to 10. For a single root view, getDataBinder switches on that constant and checks the view's tag
 * against the expected "layout/<name>_0" string before building the matching BindingImpl.
 * getLayoutId goes the other way, from tag string to R.layout id, and convertBrIdToString turns BR
 * ids back into property names. Layout ids missing from the table make both lookups return null or
 * 0 here, and collectDependencies supplies the base adapters mapper.
 */
package com.dorvaza.helper96156business;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvaza.helper96156business.databinding.ActCommonTitleBarBindingImpl;
import com.dorvaza.helper96156business.databinding.ActEndCxAddProjectBindingImpl;
import com.dorvaza.helper96156business.databinding.ActEndServiceBindingImpl;
import com.dorvaza.helper96156business.databinding.ActEndServicePostStationBindingImpl;
import com.dorvaza.helper96156business.databinding.ActEndServiceVeteranCadresBindingImpl;
import com.dorvaza.helper96156business.databinding.ActEndServicenewBindingImpl;
import com.dorvaza.helper96156business.databinding.ActEndSnBuTieServicenewBindingImpl;
import com.dorvaza.helper96156business.databinding.ActivityAbilityLoseUpBindingImpl;
import com.dorvaza.helper96156business.databinding.ItemEndCxProjectBindingImpl;
import com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 always
     * means this mapper does not handle the layout.
     */
    private static final int LAYOUT_ACTCOMMONTITLEBAR = 1;

    private static final int LAYOUT_ACTENDCXADDPROJECT = 2;

    private static final int LAYOUT_ACTENDSERVICE = 3;

    private static final int LAYOUT_ACTENDSERVICEPOSTSTATION = 4;

    private static final int LAYOUT_ACTENDSERVICEVETERANCADRES = 5;

    private static final int LAYOUT_ACTENDSERVICENEW = 6;

    private static final int LAYOUT_ACTENDSNBUTIESERVICENEW = 7;

    private static final int LAYOUT_ACTIVITYABILITYLOSEUP = 8;

    private static final int LAYOUT_ITEMENDCXPROJECT = 9;

    private static final int LAYOUT_LAYOUTENDSERVICECX = 10;

    /**
     * Capacity 10 matches the ten entries put in the static block below, and each R.layout key
     * maps to one local constant.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_common_title_bar, LAYOUT_ACTCOMMONTITLEBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_end_cx_add_project, LAYOUT_ACTENDCXADDPROJECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_end_service, LAYOUT_ACTENDSERVICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_end_service_post_station, LAYOUT_ACTENDSERVICEPOSTSTATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_end_service_veteran_cadres, LAYOUT_ACTENDSERVICEVETERANCADRES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_end_servicenew, LAYOUT_ACTENDSERVICENEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_end_sn_bu_tie_servicenew, LAYOUT_ACTENDSNBUTIESERVICENEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ability_lose_up, LAYOUT_ACTIVITYABILITYLOSEUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_end_cx_project, LAYOUT_ITEMENDCXPROJECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_end_service_cx, LAYOUT_LAYOUTENDSERVICECX);
    }

    /**
     * Builds the binding for a single root view. Example: R.layout.act_end_service looks up 3, the
     * tag must equal "layout/act_end_service_0", and an ActEndServiceBindingImpl then wraps the
     * view; any other tag throws IllegalArgumentException.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A result of 0 means the id is not in the table, so all tag checks are skipped and the
        // method returns null.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A null tag throws before the switch, so an untagged view of a known layout fails
            // instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTCOMMONTITLEBAR: {
                    // equals is called on the string literal, so the comparison works whatever
                    // type the tag object has; the _0 suffix is part of the expected value.
                    if ("layout/act_common_title_bar_0".equals(tag)) {
                        return new ActCommonTitleBarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_common_title_bar is invalid. Received: " + tag);
                }
                case LAYOUT_ACTENDCXADDPROJECT: {
                    if ("layout/act_end_cx_add_project_0".equals(tag)) {
                        return new ActEndCxAddProjectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_end_cx_add_project is invalid. Received: " + tag);
                }
                case LAYOUT_ACTENDSERVICE: {
                    if ("layout/act_end_service_0".equals(tag)) {
                        return new ActEndServiceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_end_service is invalid. Received: " + tag);
                }
                case LAYOUT_ACTENDSERVICEPOSTSTATION: {
                    if ("layout/act_end_service_post_station_0".equals(tag)) {
                        return new ActEndServicePostStationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_end_service_post_station is invalid. Received: " + tag);
                }
                case LAYOUT_ACTENDSERVICEVETERANCADRES: {
                    if ("layout/act_end_service_veteran_cadres_0".equals(tag)) {
                        return new ActEndServiceVeteranCadresBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_end_service_veteran_cadres is invalid. Received: " + tag);
                }
                case LAYOUT_ACTENDSERVICENEW: {
                    if ("layout/act_end_servicenew_0".equals(tag)) {
                        return new ActEndServicenewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_end_servicenew is invalid. Received: " + tag);
                }
                case LAYOUT_ACTENDSNBUTIESERVICENEW: {
                    if ("layout/act_end_sn_bu_tie_servicenew_0".equals(tag)) {
                        return new ActEndSnBuTieServicenewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_end_sn_bu_tie_servicenew is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYABILITYLOSEUP: {
                    if ("layout/activity_ability_lose_up_0".equals(tag)) {
                        return new ActivityAbilityLoseUpBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ability_lose_up is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMENDCXPROJECT: {
                    if ("layout/item_end_cx_project_0".equals(tag)) {
                        return new ItemEndCxProjectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_end_cx_project is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTENDSERVICECX: {
                    if ("layout/layout_end_service_cx_0".equals(tag)) {
                        return new LayoutEndServiceCxBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_end_service_cx is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for unknown layout ids, because the lookup yields only 1 to 10 and every
        // case either returns or throws.
        return null;
    }

    /**
     * Multi-root variant: none of the ten layouts has a case here. After the tag check it returns
     * null for every input that does not throw.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty arrays return early, before views[0] is read, since reading it would
        // throw.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked, and a null tag throws only when the layout id
            // is known.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverse lookup from a tag string to its R.layout id. Null or unknown tags give 0, the same
     * not-found value the SparseIntArray uses in getDataBinder.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Example: "layout/item_end_cx_project_0" returns R.layout.item_end_cx_project, while
        // "layout/item_end_cx_project_1" is not a key and returns 0 through the null check.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns the property name for a BR id, or null when the id has no entry, since
     * SparseArray.get returns null for missing keys.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Builds a new one-element list holding a fresh base adapters mapper on each call.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Keys 0 and 1 are written out here rather than read from BR, so they must stay equal to
     * BR._all and BR.title. As a nested class, its table is built on first use, not when the outer
     * class loads.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "title");
        }
    }

    /**
     * Filled lazily on the first getLayoutId call, because the nested class is initialized only
     * when sKeys is first read.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

        static {
            // Each tag here must match the string tested in the corresponding getDataBinder case,
            // or a tag that getLayoutId accepts would be rejected there with
            // IllegalArgumentException.
            sKeys.put("layout/act_common_title_bar_0", R.layout.act_common_title_bar);
            sKeys.put("layout/act_end_cx_add_project_0", R.layout.act_end_cx_add_project);
            sKeys.put("layout/act_end_service_0", R.layout.act_end_service);
            sKeys.put("layout/act_end_service_post_station_0", R.layout.act_end_service_post_station);
            sKeys.put("layout/act_end_service_veteran_cadres_0", R.layout.act_end_service_veteran_cadres);
            sKeys.put("layout/act_end_servicenew_0", R.layout.act_end_servicenew);
            sKeys.put("layout/act_end_sn_bu_tie_servicenew_0", R.layout.act_end_sn_bu_tie_servicenew);
            sKeys.put("layout/activity_ability_lose_up_0", R.layout.activity_ability_lose_up);
            sKeys.put("layout/item_end_cx_project_0", R.layout.item_end_cx_project);
            sKeys.put("layout/layout_end_service_cx_0", R.layout.layout_end_service_cx);
        }
    }
}
