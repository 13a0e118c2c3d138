package com.dorvaza.helper96156business.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps through the screens as a user does: a hub started with the intent its caller builds, a tap
 * that starts the next screen, a row of a list, a date picked in the screens' date dialog.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts the hub as the home screen does, taps a button, and returns the screen that it started. */
    public static <T extends Activity> T open(Class<? extends Activity> hubClass, int button, Class<T> target) {
        // An explicit intent naming the hub class, with no extras.
        Activity hub = Robolectric.buildActivity(hubClass, new Intent(RuntimeEnvironment.getApplication(), hubClass))
                .setup().get();
        return follow(hub, button, target);
    }

    /** Taps the view and starts the screen that it started, with the intent it built. */
    public static <T extends Activity> T follow(Activity from, int view, Class<T> target) {
        from.findViewById(view).performClick();
        return start(from, target);
    }

    /** Starts the screen that the activity started last, with the intent it built. */
    public static <T extends Activity> T start(Activity from, Class<T> target) {
        // Takes the intent off the queue of started activities; if nothing was started it is null
        // and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once when the tap started some other screen than the one expected.
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    /** The text a TextView of the screen shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of a row of a RecyclerView, laid out at a phone's width. */
    public static View item(RecyclerView rv, int position) {
        // 480 wide and 4000 tall, so enough rows are laid out; a position that does not fit has no
        // view holder, and the lookup below gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row of a ListView (its adapter's position). */
    public static void clickRow(ListView list, int position) {
        // The item id is given the same value as the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A finger lifted off the view (the screens open their date dialogs on it). */
    public static void touch(View view) {
        // Only the up event is sent, at (0, 0), with no down before it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Picks the date (month 1-12) in the date dialog that is open and confirms it. */
    public static void pickDate(int year, int month, int day, int datePickerId, int okId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(datePickerId)).updateDate(year, month - 1, day);
        dialog.findViewById(okId).performClick();
    }
}
