/*
 * Signs in through LoginActivity against the test server: requestSmsCode types a phone, taps the
 * code button, waits for the success toast and reads back the code the server recorded, and signIn
 * types that code and taps login. The tests then check the user row stored through UserDao, the
 * application's current user, the next screen started, the countdowns driven by the main looper,
 * and that refusals leave the screen, the stored data and the server's tokens unchanged.
 */
package com.valredex.www.module.login;

import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valredex.www.AppTestSupport;
import com.valredex.www.MainActivity;
import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.data.UserORM;
import com.valredex.www.db.UserDao;
import com.valredex.www.module.ad.AdListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.valredex.www.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    @Before
    public void setUp() {
        // Clears codes and tokens from earlier tests; the null checks on lastCode and tokenOf
        // depend on it.
        server().reset();
    }

    @Test
    public void smsCodeSignsInAndOpensMain() {
        LoginActivity screen = open();
        String code = requestSmsCode(screen, "13800000002");
        TextView getCode = screen.findViewById(R.id.tv_get_code_reg);
        // One second on the main looper starts the countdown, so the label reads 5x seconds and
        // the button is disabled while it runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(getCode.getText().toString().matches("5\\ds"));
        assertFalse(getCode.isEnabled());

        signIn(screen, code);
        // A successful sign-in for this user starts MainActivity.
        assertEquals(MainActivity.class.getName(),
                AppTestSupport.awaitNextStarted(screen).getComponent().getClassName());
        // Exactly one stored user, holding the uid, the token the server issued for this phone,
        // the phone and type "1"; the application's current user is set to the same uid.
        List<UserORM> stored = new UserDao(screen).queryForAll();
        assertEquals(1, stored.size());
        assertEquals("2", stored.get(0).getUid());
        assertEquals(server().tokenOf("13800000002"), stored.get(0).getToken());
        assertEquals("13800000002", stored.get(0).getPhone());
        assertEquals("1", stored.get(0).getType());
        assertEquals("2", RWMApplication.getInstance().getUserORM().getUid());
    }

    @Test
    public void aUserNotYetEnteredGoesToTheAdList() {
        LoginActivity screen = open();
        signIn(screen, requestSmsCode(screen, "13800000003"));
        assertEquals(AdListActivity.class.getName(),
                AppTestSupport.awaitNextStarted(screen).getComponent().getClassName());
    }

    /** The form still works after its view is destroyed and created again (detached, attached). */
    @Test
    public void signsInAfterTheViewIsCreatedAgain() {
        LoginActivity screen = open();
        Fragment form = screen.getSupportFragmentManager().findFragmentById(R.id.login_container);
        // Detaching and attaching again destroys and recreates the fragment's view; commitNow runs
        // each step at once, so the rebuilt form is in place before typing.
        screen.getSupportFragmentManager().beginTransaction().detach(form).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(form).commitNow();
        signIn(screen, requestSmsCode(screen, "13800000003"));
        assertEquals(AdListActivity.class.getName(),
                AppTestSupport.awaitNextStarted(screen).getComponent().getClassName());
    }

    /** An unregistered phone gets no code; a wrong code shows the server's message, closes the loading dialog and signs nobody in. */
    @Test
    public void refusalsKeepTheScreen() {
        LoginActivity screen = open();
        // A phone the server does not know gets only a toast, and no code is recorded for it.
        type(screen, R.id.account, "13900000001");
        screen.findViewById(R.id.tv_get_code_reg).performClick();
        AppTestSupport.awaitToast("该手机号未注册!");
        assertNull(server().lastCode("13900000001"));

        requestSmsCode(screen, "13800000002");
        // A wrong code must leave everything as before: the toast shows, the loading dialog is
        // closed, no screen is started, no token is issued and no user is stored.
        signIn(screen, "000000");
        AppTestSupport.awaitToast("验证码错误或已过期");
        assertFalse("loading dialog left open", ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(server().tokenOf("13800000002"));
        assertTrue(new UserDao(screen).queryForAll().isEmpty());
    }

    /** The voice link sends a voice code; while the countdown runs it names the caller and locks both ways to ask again. */
    @Test
    public void voiceCodeCountsDownThenOffersTheLinkAgain() {
        LoginActivity screen = open();
        type(screen, R.id.account, "13800000002");
        TextView link = screen.findViewById(R.id.tv_result);
        TextView time = screen.findViewById(R.id.tv_time);
        TextView getCode = screen.findViewById(R.id.tv_get_code_reg);
        // The link's text is a Spanned holding a ClickableSpan, and calling that span's onClick
        // does what a tap on the link does.
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);

        AppTestSupport.awaitToast("语音验证码已发送，请注意接听来电");
        assertNotNull(server().lastCode("13800000002"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // While the countdown runs, tv_time names the calling number and the seconds left, the
        // link is hidden and the SMS button is disabled.
        assertTrue(time.getText().toString().matches("请注意接听01012345678的来电\\(5\\ds\\)"));
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(View.GONE, link.getVisibility());
        assertFalse(getCode.isEnabled());

        // Sixty more seconds finish the countdown, which brings back the link and re-enables the
        // SMS button.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.GONE, time.getVisibility());
        assertEquals(View.VISIBLE, link.getVisibility());
        assertTrue(getCode.isEnabled());
    }

    /**
     * setup() takes the activity through create, start and resume, so the form is on screen.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the phone, asks for an SMS code, and returns the code the server sent. */
    private static String requestSmsCode(LoginActivity screen, final String phone) {
        type(screen, R.id.account, phone);
        screen.findViewById(R.id.tv_get_code_reg).performClick();
        AppTestSupport.awaitToast("验证码发送成功!");
        String code = server().lastCode(phone);
        assertNotNull(code);
        return code;
    }

    private static void signIn(LoginActivity screen, String code) {
        type(screen, R.id.code, code);
        screen.findViewById(R.id.login).performClick();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(LoginActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
