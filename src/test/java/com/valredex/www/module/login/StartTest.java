/*
 * Checks where the splash screen leads after its delay: to sign-in when no user is stored, and to
 * MainActivity when one is, in which case MainActivity built from the splash's intent shows three
 * tabs. The main looper's clock is advanced by hand, so the delay is pinned between the two idle
 * steps.
 */
package com.valredex.www.module.login;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valredex.www.AppTestSupport;
import com.valredex.www.MainActivity;
import com.valredex.www.R;
import com.valredex.www.valredex.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Called before each test without reset, unlike the setUp of the other tests.
        AppTestSupport.server();
    }

    @Test
    public void splashGoesToSignInWithoutAStoredUser() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started after 2400 ms, yet something has by 2600 ms, so the splash's switch
        // happens in that window.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("screen reached: " + next.getComponent().getClassName());
        // The target is the LoginActivity imported from the valredex package.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashGoesToMainWithAStoredUser() {
        // Stores a signed-in user, which sends the splash to MainActivity.
        AppTestSupport.signIn("13800000002");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("screen reached: " + next.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the splash sent, so MainActivity gets the extras the splash put
        // there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mainTabBar);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by a space, which is why the expected string ends with one.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(((TextView) tabs.getChildAt(i).findViewById(R.id.tab_title)).getText()).append(' ');
        }
        System.out.println("tabs: " + titles);
        assertEquals("首页 任务中心 个人中心 ", titles.toString());
    }
}
