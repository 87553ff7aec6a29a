/*
 * Checks that each entry on MainActivity's three tabs starts the expected screen with the expected
 * "t" extra. setUp signs in, opens the main screen and waits for its startup requests. assertOpens
 * selects a tab by its index in mainTabBar and waits for that tab's requests. It then taps the
 * entry and checks the next started intent.
 */
package com.valredex.www.valredex;

import android.content.Intent;
import android.view.ViewGroup;

import com.valredex.www.AppTestSupport;
import com.valredex.www.MainActivity;
import com.valredex.www.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The entries of the main screen's three tabs open their screens. */
@RunWith(RobolectricTestRunner.class)
public class TabEntriesTest {

    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.signIn("13800000001");
        main = AppTestSupport.open(MainActivity.class, null).get();
        AppTestSupport.awaitRequests();
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        assertOpens(0, R.id.add_ad, AddAdActivity.class, null);
        assertOpens(0, R.id.lingyong, LingyongListActivity.class, null);
        assertOpens(0, R.id.ruhezuanyong, RuheZuanyongActivity.class, null);
        assertOpens(0, R.id.chengzhu, ChengzhuActivity.class, null);
    }

    @Test
    public void taskEntriesOpenTheHallsOfTheirKind() {
        // Each task kind passes its own "t" value, 1 to 3, to both the hall and the submit screen.
        // Entries without a kind expect null from getStringExtra.
        assertOpens(1, R.id.task_high, TaskListActivity.class, "1");
        assertOpens(1, R.id.task_normal, TaskListActivity.class, "2");
        assertOpens(1, R.id.task_free, TaskListActivity.class, "3");
        assertOpens(1, R.id.submit_high, SubmitTaskListActivity.class, "1");
        assertOpens(1, R.id.submit_normal, SubmitTaskListActivity.class, "2");
        assertOpens(1, R.id.submit_free, SubmitTaskListActivity.class, "3");
        assertOpens(1, R.id.task_log, TaskLogListActivity.class, null);
    }

    @Test
    public void meEntriesOpenTheirScreens() {
        assertOpens(2, R.id.ziliao, InfoActivity.class, null);
        assertOpens(2, R.id.tuandui, MyTeamActivity.class, null);
        assertOpens(2, R.id.yinhangka, BankCardActivity.class, null);
        assertOpens(2, R.id.qianbao, QianbaoListActivity.class, null);
        assertOpens(2, R.id.caiwu, CWGLActivity.class, null);
    }

    private void assertOpens(int tab, int entry, Class<?> screen, String t) {
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(tab).performClick();
        AppTestSupport.awaitRequests();
        main.findViewById(entry).performClick();
        // getNextStartedActivity removes the intent it returns. Each check therefore sees only the
        // intent started by its own tap, not one left from an earlier entry.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(t, next.getStringExtra("t"));
    }
}
