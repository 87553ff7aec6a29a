/*
 * Hides the soft keyboard through InputMethodManager, using the window token of either a whole
 * activity or a single edit text.
 */
package com.base.gaom.baselib.baseutil;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard.
 */
public class KeyBoardUtils {

    /**
     * Hides the keyboard of the activity's window, using the focused view when there is one and
     * the window's decor view otherwise.
     */
    public static void closeKeybord(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // The decor view's token lets the call work even when no view has focus.
        IBinder token = focus != null ? focus.getWindowToken()
                : activity.getWindow().getDecorView().getWindowToken();
        // Flags 0: the keyboard is hidden whether it was opened implicitly or explicitly.
        imm.hideSoftInputFromWindow(token, 0);
    }

    /**
     * Hides the keyboard opened for the given edit text.
     */
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // An edit text not attached to a window has no token, and then nothing is hidden.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
