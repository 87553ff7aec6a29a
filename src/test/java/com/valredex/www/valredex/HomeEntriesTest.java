/*
 * Drives the home tab's free-trial list and three static screens through Robolectric. Each test
 * opens an activity from an intent built by TaskHallTest.entry, waits for rows or dialogs, and
 * compares the shown text with fixed values from the test server. setUp resets the server before
 * signing in and pins the default time zone. tearDown restores the saved zone, so the times
 * rendered on rows do not depend on the machine running the tests.
 */
package com.valredex.www.valredex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valredex.www.AppTestSupport;
import com.valredex.www.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import static com.valredex.www.valredex.TaskHallTest.awaitRows;
import static com.valredex.www.valredex.TaskHallTest.entry;
import static com.valredex.www.valredex.TaskHallTest.row;
import static com.valredex.www.valredex.TaskHallTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free trials and the static pages opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
    /**
     * Default zone captured before each test so tearDown can put it back; without this, other test
     * classes in the same JVM would inherit the pinned zone.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Fixes the zone used to format row times, so the time column of the first expected row
        // matches on any build machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Reset comes before signIn so this test sees the server's initial data and not changes
        // left by an earlier test.
        AppTestSupport.server().reset();
        AppTestSupport.signIn("13800000001");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void freeTrialsShowEveryStatusLabel() {
        LingyongListActivity trials = AppTestSupport.open(LingyongListActivity.class, entry(0, R.id.lingyong)).get();
        assertEquals("免费试用", text(trials, R.id.head_title));
        RecyclerView rows = trials.findViewById(R.id.main_view);
        // Blocks until the list has ten rows, so positions up to 7 exist before row() reads them.
        awaitRows(rows, 10);
        // Each entry holds a name, a status label and, for the first entry only, a time; the loop
        // checks the time column only when a third value is present.
        String[][] expected = {
                {"面膜免费试用", "未支付", "2019-01-10 14:00"},
                {"鼠标垫免费试用", "已发货"},
                {"雨伞免费试用", "超时支付关闭"},
                {"坚果礼盒免费试用", "已下单"},
                {"护手霜免费试用", "已送达"}};
        // Positions 4 to 6 are skipped and position 7 pairs with the fifth expected entry, so
        // expected[i] and positions[i] must stay aligned by index.
        int[] positions = {0, 1, 2, 3, 7};
        for (int i = 0; i < positions.length; i++) {
            View row = row(rows, positions[i]);
            assertEquals(expected[i][0], text(row, R.id.name));
            assertEquals(expected[i][1], text(row, R.id.state));
            if (expected[i].length > 2) assertEquals(expected[i][2], text(row, R.id.time));
        }
    }

    @Test
    public void staticPagesAndTheCityOwnerDialog() {
        RuleActivity rule = AppTestSupport.open(RuleActivity.class, new Intent()).get();
        assertEquals("\u89c4\u5219", text(rule, R.id.head_title));
        // entry builds the intent the home tab sends for that id; checking its target class first
        // proves the tab points at the right screen before that screen is opened.
        Intent how = entry(0, R.id.ruhezuanyong);
        assertEquals(RuheZuanyongActivity.class.getName(), how.getComponent().getClassName());
        RuheZuanyongActivity howTo = AppTestSupport.open(RuheZuanyongActivity.class, how).get();
        assertEquals("\u5982\u4f55\u8d5a\u4f63", text(howTo, R.id.head_title));

        ChengzhuActivity owner = AppTestSupport.open(ChengzhuActivity.class, entry(0, R.id.chengzhu)).get();
        assertEquals("城主", text(owner, R.id.head_title));
        // The me button only raises a toast, while sure opens a dialog; awaitToast waits for that
        // exact text.
        owner.findViewById(R.id.me).performClick();
        AppTestSupport.awaitToast("请先升级为城主!");
        owner.findViewById(R.id.sure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.sure) != null);
        // The dialog is closed through its own sure button, and the main looper is idled so the
        // dismissal posted there runs before isShowing is checked.
        dialog.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A second tap must produce a showing dialog again, proving the dialog can be reopened
        // after it was dismissed.
        owner.findViewById(R.id.sure).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
