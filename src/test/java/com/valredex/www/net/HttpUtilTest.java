/*
 * Signs in, drops that user's token on the test server, and opens a screen that makes a request;
 * the refused request must clear the current user and the stored users and start LoginActivity
 * with exactly the NEW_TASK and CLEAR_TOP flags.
 */
package com.valredex.www.net;

import android.content.Intent;

import com.valredex.www.AppTestSupport;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.data.UserORM;
import com.valredex.www.db.UserDao;
import com.valredex.www.module.login.LoginActivity;
import com.valredex.www.valredex.CWGLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void anyRequestAnswered310SignsOutToLogin() {
        UserORM user = AppTestSupport.signIn("13800000001");
        // After the token is dropped, the next request the screen makes is refused.
        AppTestSupport.server().store().dropToken(user.getToken());
        CWGLActivity screen = AppTestSupport.open(CWGLActivity.class, null).get();
        // Polls until the refused answer has cleared the current user.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RWMApplication.getInstance().getUserORM() == null;
            }
        });
        assertTrue(new UserDao(RWMApplication.getInstance()).queryForAll().isEmpty());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Compares all flags, so an extra flag on the intent also fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
    }
}
