/*
 * Robolectric tests of password sign-in on LoginActivity against the test server reached through
 * AppTestSupport.server(). One test drives a successful sign-in and checks what ends up in the
 * local database and in the application object. The other checks the screen's own empty-field
 * checks and then the server's refusal of a wrong password. Both tests reset the server first, so
 * users and tokens left by another test cannot leak in. Fields are filled with RegisterTest.type,
 * which sets EditText text directly.
 */
package com.valredex.www.valredex;

import com.valredex.www.AppTestSupport;
import com.valredex.www.MainActivity;
import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.data.UserORM;
import com.valredex.www.db.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.valredex.www.AppTestSupport.PASSWORD;
import static com.valredex.www.AppTestSupport.server;
import static com.valredex.www.valredex.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    /**
     * A phone different from RegisterTest's. The assertions below expect the server's record for
     * it to carry uid "2" and type "1" and to accept AppTestSupport.PASSWORD.
     */
    private static final String PHONE = "13800000002";

    @Before
    public void setUp() {
        server().reset();
    }

    @Test
    public void signInStoresTheUserAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, PHONE);
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.login).performClick();

        // Sign-in answers asynchronously, so the started intent is awaited rather than read at
        // once. The main screen opening and the login screen finishing are checked together.
        assertEquals(MainActivity.class.getName(),
                AppTestSupport.awaitNextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        List<UserORM> stored = new UserDao(login).queryForAll();
        assertEquals(1, stored.size());
        assertEquals("2", stored.get(0).getUid());
        assertEquals(PHONE, stored.get(0).getPhone());
        assertEquals("1", stored.get(0).getType());
        // The token in the local UserDao row must equal both the one the server issued and the one
        // RWMApplication holds in memory, so success has to write both.
        assertEquals(server().tokenOf(PHONE), stored.get(0).getToken());
        assertEquals(server().tokenOf(PHONE), RWMApplication.getInstance().getUserORM().getToken());
    }

    /** Empty fields are refused on the screen, a wrong password by the server; nobody is signed in. */
    @Test
    public void refusalsAreShownAndNobodyIsSignedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty the phone check fires first. toastText reads the latest toast at
        // once, so these refusals happen on the screen without any request.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号", AppTestSupport.toastText());
        type(login, R.id.phone, PHONE);
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", AppTestSupport.toastText());

        type(login, R.id.password, "abc124");
        login.findViewById(R.id.login).performClick();
        // Only the wrong password reaches the server, so its toast has to be awaited. Afterwards
        // there must be no started intent, no server token and no local user row.
        AppTestSupport.awaitToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(server().tokenOf(PHONE));
        assertTrue(new UserDao(login).queryForAll().isEmpty());
    }
}
