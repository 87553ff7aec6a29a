/*
 * Robolectric tests of registration on RegisterActivity. One test follows the full path: from the
 * sign-in screen's register entry, through requesting an SMS code and submitting, to signing in
 * with the new password. Another checks the order in which the screen's own checks refuse a
 * submit, and a third shows the server's refusals. The server is reset before each test, so codes
 * and users start empty. The static helper type is shared with other tests in this package and
 * fills an EditText by id.
 */
package com.valredex.www.valredex;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valredex.www.AppTestSupport;
import com.valredex.www.MainActivity;
import com.valredex.www.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.valredex.www.AppTestSupport.PASSWORD;
import static com.valredex.www.AppTestSupport.server;
import static com.valredex.www.AppTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * This phone differs from PasswordLoginTest's and has no user after reset, as
     * fieldChecksRunInOrder's final assertion relies on.
     */
    private static final String PHONE = "13900000001";

    @Before
    public void setUp() {
        server().reset();
    }

    @Test
    public void registerFromSignInThenSignInWithTheNewPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        Intent next = AppTestSupport.awaitNextStarted(login);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = AppTestSupport.open(RegisterActivity.class, next).get();

        type(register, R.id.tel, PHONE);
        TextView getCode = register.findViewById(R.id.tv_get_code_reg);
        getCode.performClick();
        // Sending the code is asynchronous, so the success toast is awaited before the countdown
        // is examined.
        AppTestSupport.awaitToast("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f!");
        // Advancing the main looper by one second lets the countdown tick. The pattern 5\ds
        // accepts anything from 50s to 59s, so the exact starting value does not matter. The
        // button must stay disabled while it counts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(getCode.getText().toString().matches("5\\ds"));
        assertFalse(getCode.isEnabled());
        // The code is taken from the server's record of the last code sent to this phone, standing
        // where a user would read the SMS.
        String code = server().lastCode(PHONE);
        assertNotNull(code);

        type(register, R.id.sms, code);
        type(register, R.id.code, "A10001");
        type(register, R.id.pw, PASSWORD);
        type(register, R.id.pw2, PASSWORD);
        register.findViewById(R.id.fl_up).performClick();
        // A successful submit finishes RegisterActivity. The original login instance is then
        // reused, which is why its fields are typed here.
        AppTestSupport.await(register::isFinishing);

        type(login, R.id.phone, PHONE);
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(),
                AppTestSupport.awaitNextStarted(login).getComponent().getClassName());
    }

    /** Each check stops the submit with its own toast until the next field is filled; nothing is posted. */
    @Test
    public void fieldChecksRunInOrder() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_get_code_reg).performClick();
        assertEquals("\u624b\u673a\u53f7\u7801\u4e3a\u7a7a!", toastText());
        expectOnSubmit(register, "\u624b\u673a\u53f7\u7801\u4e3a\u7a7a!");
        type(register, R.id.tel, PHONE);
        expectOnSubmit(register, "\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801!");
        type(register, R.id.sms, "123456");
        expectOnSubmit(register, "\u8bf7\u8f93\u5165\u9080\u8bf7\u7801!");
        type(register, R.id.code, "A10001");
        expectOnSubmit(register, "\u8bf7\u8f93\u5165\u5bc6\u7801!");
        type(register, R.id.pw, PASSWORD);
        // This expects the same toast as the step before: filling pw alone does not get past it,
        // and pw2 must be filled as well.
        expectOnSubmit(register, "\u8bf7\u8f93\u5165\u5bc6\u7801!");
        type(register, R.id.pw2, "abc124");
        expectOnSubmit(register, "\u5bc6\u7801\u4e0d\u4e00\u81f4!");
        // With equal, digits-only passwords the match check passes. The last check then refuses
        // them with its own toast.
        type(register, R.id.pw, "123456");
        type(register, R.id.pw2, "123456");
        expectOnSubmit(register, "\u5bc6\u7801\u683c\u5f0f\u5e94\u4e3a6-18\u4f4d\u5b57\u6bcd\u548c\u6570\u5b57\u7684\u7ec4\u5408!");
        // No submit passed every check, so the server holds no user for the phone and the screen
        // stays open.
        assertNull(server().store().userByPhone(PHONE));
        assertFalse(register.isFinishing());
    }

    /** The server's refusals are shown; no countdown starts and the screen stays open. */
    @Test
    public void serverRefusalsAreShown() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView getCode = register.findViewById(R.id.tv_get_code_reg);
        // Ten digits instead of eleven. The screen sends the request, and the server's refusal
        // arrives as an awaited toast.
        type(register, R.id.tel, "1390000000");
        getCode.performClick();
        AppTestSupport.awaitToast("手机号码格式不正确");
        // After the refusal, idling a second still finds the code button enabled, which shows no
        // countdown began.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());

        type(register, R.id.tel, PHONE);
        // 000000 was never sent by the server. The submit therefore passes every screen check and
        // is refused by the server instead.
        type(register, R.id.sms, "000000");
        type(register, R.id.code, "A10001");
        type(register, R.id.pw, PASSWORD);
        type(register, R.id.pw2, PASSWORD);
        register.findViewById(R.id.fl_up).performClick();
        AppTestSupport.awaitToast("验证码错误或已过期");
        assertFalse(register.isFinishing());
        assertNull(server().store().userByPhone(PHONE));
    }

    /**
     * Resets ShadowToast first, so toastText can only return the toast produced by this click and
     * not an earlier one.
     */
    private static void expectOnSubmit(RegisterActivity register, String toast) {
        ShadowToast.reset();
        register.findViewById(R.id.fl_up).performClick();
        assertEquals(toast, toastText());
    }

    /**
     * Sets the text directly without key events. A view that is not an EditText makes the cast
     * throw ClassCastException.
     */
    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
