/*
 * Checks that logout from MainActivity's third tab clears the sign-in everywhere it is kept: the
 * server token, the application's cached user, the local user table and the push alias preference.
 * It then expects MainActivity to finish and LoginActivity to start. The test polls for
 * isFinishing because logout completes after the click returns.
 */
package com.valredex.www.valredex;

import android.content.Context;
import android.view.ViewGroup;

import com.valredex.www.AppTestSupport;
import com.valredex.www.MainActivity;
import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.db.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutSignsOutOnTheServerAndTheDevice() {
        AppTestSupport.signIn("13800000002");
        final MainActivity main = AppTestSupport.open(MainActivity.class, null).get();
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(2).performClick();
        // Waits for the tab's pending requests so they have completed before logout is pressed.
        AppTestSupport.awaitRequests();
        main.findViewById(R.id.logout).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.isFinishing();
            }
        });
        assertNull(AppTestSupport.server().tokenOf("13800000002"));
        assertNull(RWMApplication.getInstance().getUserORM());
        assertTrue(new UserDao(main).queryForAll().isEmpty());
        // The alias must be blanked to an empty string rather than removed; a missing key would
        // yield null here and fail.
        assertEquals("", main.getSharedPreferences("cn.jpush.android.alias", Context.MODE_PRIVATE).getString("alias", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
