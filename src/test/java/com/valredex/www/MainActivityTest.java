/*
 * Tests MainActivity against the stub server, which is reset before each test. After `signIn`
 * seeds a user, opening the screen makes it check the stored token with the server. An accepted
 * token is written back to the local database, while a token the server no longer knows signs the
 * user out to LoginActivity and clears both the app's user and the database. The tab test clicks
 * each bar child in turn and checks that exactly one fragment is visible and exactly one tab is
 * selected.
 */
package com.valredex.www;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.valredex.www.app.RWMApplication;
import com.valredex.www.data.UserORM;
import com.valredex.www.db.UserDao;
import com.valredex.www.valredex.HomeFragment;
import com.valredex.www.valredex.LoginActivity;
import com.valredex.www.valredex.MeFragment;
import com.valredex.www.valredex.TaskFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server().reset();
    }

    @Test
    public void tokenCheckKeepsTheUserAndStoresTheToken() {
        UserORM user = AppTestSupport.signIn("13800000002");
        final UserDao dao = new UserDao(RWMApplication.getInstance());
        // Overwriting the local token with "stale" lets the wait below tell when the screen has
        // written the server's token back.
        dao.setToken("stale");
        MainActivity main = AppTestSupport.open(MainActivity.class, null).get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // get(0) relies on `signIn` leaving exactly one row in the database.
                return !dao.queryForAll().get(0).getToken().equals("stale");
            }
        });
        assertEquals(user.getToken(), dao.queryForAll().get(0).getToken());
        assertNotNull(RWMApplication.getInstance().getUserORM());
        assertFalse(main.isFinishing());
    }

    @Test
    public void tokenTheServerDidNotIssueSignsOut() {
        UserORM user = AppTestSupport.signIn("13800000002");
        // The device keeps the issued token, but the server no longer accepts it.
        AppTestSupport.server().store().dropToken(user.getToken());
        final MainActivity main = AppTestSupport.open(MainActivity.class, null).get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.isFinishing();
            }
        });
        AppTestSupport.awaitToast("登录已失效，请重新登录");
        // No wait is needed here, because the screen was already finishing, so the LoginActivity
        // start has been recorded.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(RWMApplication.getInstance().getUserORM());
        assertTrue(new UserDao(RWMApplication.getInstance()).queryForAll().isEmpty());
    }

    @Test
    public void tabsSwitchTheirFragments() {
        AppTestSupport.signIn("13800000002");
        MainActivity main = AppTestSupport.open(MainActivity.class, null).get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mainTabBar);
        assertShown(main, HomeFragment.class, tabs, 0);
        tabs.getChildAt(1).performClick();
        // A newly shown fragment may start requests, so they are left to finish before its state
        // is checked.
        AppTestSupport.awaitRequests();
        assertShown(main, TaskFragment.class, tabs, 1);
        tabs.getChildAt(2).performClick();
        AppTestSupport.awaitRequests();
        assertShown(main, MeFragment.class, tabs, 2);
        tabs.getChildAt(0).performClick();
        AppTestSupport.awaitRequests();
        assertShown(main, HomeFragment.class, tabs, 0);
    }

    /**
     * Every fragment the manager holds must be hidden unless its class is the expected one, and
     * the class name is given in the failure message. The expected fragment must also be found
     * under its class name as tag, and only the bar child at `tab` may be selected.
     */
    private static void assertShown(MainActivity main, Class<? extends Fragment> shown, ViewGroup tabs, int tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertEquals(f.getClass().getSimpleName(), f.getClass() == shown, !f.isHidden());
        }
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(shown.getName()));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(i == tab, tabs.getChildAt(i).isSelected());
        }
    }
}
