package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.ServiceVisitTest;

/**
 * Base of the visit tests (巡视探访): the hub's visit type with a second-level type picked, the steps of
 * picking the visitor, the street and community and a visit object, the seed's visit objects.
 */
public abstract class VisitTest extends ServiceVisitTest {
    /** 王秀英, a visit object with a mobile and a landline; 周淑芬, one with a landline and an unsolved problem (visit tv1). */
    protected static final String PHONE_ELDER = "110105194501011228";
    protected static final String DOOR_ELDER = "110105194207075546";

    /** The hub's 巡视探访, the project area picked, the second-level type tapped: the screen it opens. */
    protected static <T extends Activity> T openType(String type, Class<T> target) {
        // The latest dialog is taken before the area picker appears, so pickArea can tell the new
        // dialog from an old one.
        Dialog none = latestDialog();
        XunShiTanFangSecondTypeActivity second = next(pickFirstType("巡视探访"), XunShiTanFangSecondTypeActivity.class);
        // The second-level types must be listed before the area is picked and a row is tapped.
        RecyclerView types = list(second, 2);
        pickArea(none);
        clickRow(types, rowWith(types, R.id.tv_type, type));
        return next(second, target);
    }

    /** From the visitor list: the visitor 陈探访, then 建外街道 and the community: the visit objects' screen. */
    protected static PhoneTanFangObjectSelectActivity pickVisitor(PhoneTanFangMemberSelectActivity members, String community) {
        return pickCommunity(pickVisitor(members), community);
    }

    protected static PhoneTanFangStreetSelectActivity pickVisitor(PhoneTanFangMemberSelectActivity members) {
        RecyclerView rv = list(members, 1);
        clickRow(rv, rowWith(rv, R.id.tv_name, "陈探访"));
        return next(members, PhoneTanFangStreetSelectActivity.class);
    }

    protected static PhoneTanFangObjectSelectActivity pickCommunity(PhoneTanFangStreetSelectActivity street, String community) {
        // Before each tap the latest dialog is taken again. Without that, the community pick could
        // match the street dialog that is still the latest.
        Dialog before = latestDialog();
        click(street, R.id.ll_street);
        pick(before, "建外街道");
        before = latestDialog();
        click(street, R.id.ll_community);
        pick(before, community);
        click(street, R.id.tv_sure);
        return next(street, PhoneTanFangObjectSelectActivity.class);
    }

    /** Taps the row action (call or door visit) of the visit object of that name, once the list shows it. */
    protected static void tapObject(PhoneTanFangObjectSelectActivity objects, String name) {
        ListView lv = objects.findViewById(R.id.lv_member);
        // The seeded community lists at least two objects. Reading rows earlier could miss the
        // name.
        waitUntil(() -> lv.getAdapter().getCount() >= 2);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // This builds the row through the adapter without any layout, so the click runs the
            // listener the adapter binds to it.
            View row = lv.getAdapter().getView(i, null, lv);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.tv_detail).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The stand-in's visit of the elder and type. */
    protected static JsonObject visitOf(String elderCard, String serviceType) {
        // The seeded tv1 is skipped, so only a visit the test made is returned. When there is
        // none, the result is null.
        for (JsonElement e : state("visitRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (elderCard.equals(r.get("visitorCard").getAsString()) && serviceType.equals(r.get("serviceType").getAsString())
                    && !"tv1".equals(r.get("id").getAsString())) {
                return r;
            }
        }
        return null;
    }
}
