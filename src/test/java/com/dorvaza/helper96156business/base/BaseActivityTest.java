/*
 * Robolectric tests of BaseActivity through a minimal subclass whose hooks each append a word to a
 * shared builder, so one string assertion checks the order in which set-up calls them. Other tests
 * check the title text, the Intent and request code that launchActivity builds from typed pairs,
 * and ActivityManager finishing a screen by its class name.
 */
package com.dorvaza.helper96156business.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Pair;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * What the screens rely on in BaseActivity: the order of the set-up steps, the title bar and the
 * typed extras that launchActivity passes on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Public and static so Robolectric can create it like any activity, without an outer test
     * instance.
     */
    public static class Screen extends BaseActivity {
        /**
         * Each hook appends one word and a space, except setValue, which appends none, so the
         * expected string has no trailing space.
         */
        final StringBuilder steps = new StringBuilder();

        @Override
        protected int getContentView() {
            steps.append("content ");
            // The loading dialog's layout is used as content because it holds tv_content, which
            // initView looks up.
            return R.layout.dialog_loading;
        }

        @Override
        protected void getData() {
            steps.append("data ");
        }

        @Override
        protected void initView() {
            // Writing "noview" instead of failing here puts a wrong order into the assertion
            // message.
            steps.append(findViewById(R.id.tv_content) != null ? "view " : "noview ");
        }

        @Override
        protected void initListener() {
            steps.append("listener ");
        }

        @Override
        protected void setValue() {
            steps.append("value");
            setTiTle("标题");
        }
    }

    @Test
    public void setsUpInOrderWithTheContentInsideTheTitleBar() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // getData runs before getContentView, and the view is found in initView, so the content is
        // set before initView runs.
        assertEquals("data content view listener value", screen.steps.toString());
        assertEquals("标题", ((TextView) screen.findViewById(R.id.tv_base_title)).getText().toString());
    }

    @Test
    public void launchActivityPassesTypedExtrasAndRequestCode() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ArrayList<String> list = new ArrayList<>();
        list.add("a");
        // One pair of each value type: String, Integer, Boolean and a Serializable ArrayList, with
        // request code 7.
        screen.launchActivity(Screen.class, 7, new Pair<>("s", "v"), new Pair<>("i", 3),
                new Pair<>("b", true), new Pair<>("list", list));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        Intent intent = started.intent;
        assertEquals("v", intent.getStringExtra("s"));
        assertEquals(3, intent.getIntExtra("i", 0));
        assertTrue(intent.getBooleanExtra("b", false));
        // ArrayList equality compares elements, so this holds even if the extra comes back as a
        // copy.
        assertEquals(list, intent.getSerializableExtra("list"));
    }

    @Test
    public void finishActivityByNameFinishesOnlyThatScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // A name that matches no open screen must leave this one running.
        ActivityManager.getInstance().finishActivityByName("OtherScreen");
        assertFalse(screen.isFinishing());
        // Checked with isFinishing because finishing only marks the activity; it is not destroyed
        // here.
        ActivityManager.getInstance().finishActivityByName("Screen");
        assertTrue(screen.isFinishing());
    }
}
