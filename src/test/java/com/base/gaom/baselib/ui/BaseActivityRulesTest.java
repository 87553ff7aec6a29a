/*
 * Checks BaseActivity's input rules without ever starting an activity. The anonymous subclass only
 * fills the abstract hooks so that an instance exists for the non-static checks. Each assertion
 * pins a boundary: a length limit, a missing character class or a missing part of an address.
 */
package com.base.gaom.baselib.ui;

import android.text.SpannableStringBuilder;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityRulesTest {

    /**
     * This instance never goes through the lifecycle, so onCreate never runs and layout id 0 is
     * never used.
     */
    private final BaseActivity activity = new BaseActivity() {
        @Override protected int getLayoutId() { return 0; }
        @Override protected void initListener() { }
        @Override protected void initViews() { }
        @Override protected void initData() { }
    };

    @Test
    public void checkPwWantsLettersAndDigits() {
        assertTrue(BaseActivity.checkPw("abc123"));
        // These set the length bounds of checkPw: 18 characters pass and 19 fail. "ab12" fails at
        // 4 characters, and "abc12!" fails on the punctuation even though it has letters and
        // digits.
        assertTrue(BaseActivity.checkPw("a1b2c3d4e5f6g7h8i9"));
        assertFalse(BaseActivity.checkPw("a1b2c3d4e5f6g7h8i9j"));
        assertFalse(BaseActivity.checkPw("123456"));
        assertFalse(BaseActivity.checkPw("abcdef"));
        assertFalse(BaseActivity.checkPw("ab12"));
        assertFalse(BaseActivity.checkPw("abc12!"));
    }

    @Test
    public void passwordIsLegalFromSixToTwelve() {
        // passwordIsLegal reads the EditText's current text. Lengths 6 and 12 pass, while 5 and 13
        // fail.
        EditText pw = new EditText(RuntimeEnvironment.getApplication());
        pw.setText("abcde");
        assertFalse(activity.passwordIsLegal(pw));
        pw.setText("abcdef");
        assertTrue(activity.passwordIsLegal(pw));
        pw.setText("abcdefghijkl");
        assertTrue(activity.passwordIsLegal(pw));
        pw.setText("abcdefghijklm");
        assertFalse(activity.passwordIsLegal(pw));
    }

    @Test
    public void emailsLegalNeedsTextAroundAtAndPoint() {
        // emailsLegal needs text before '@', text between '@' and a point, and text after the
        // point. The second address shows that points before '@' and more than one point after it
        // are accepted.
        assertTrue(activity.emailsLegal(new SpannableStringBuilder("a@b.cn")));
        assertTrue(activity.emailsLegal(new SpannableStringBuilder("li.si@mail.b.cn")));
        assertFalse(activity.emailsLegal(new SpannableStringBuilder("@b.cn")));
        assertFalse(activity.emailsLegal(new SpannableStringBuilder("a@.cn")));
        assertFalse(activity.emailsLegal(new SpannableStringBuilder("a@bcn.")));
        assertFalse(activity.emailsLegal(new SpannableStringBuilder("ab.cn")));
        // getIndexFromArrays returns -1 when the character is not found, including for an empty
        // array.
        assertEquals(-1, activity.getIndexFromArrays(new char[0], '@'));
    }
}
