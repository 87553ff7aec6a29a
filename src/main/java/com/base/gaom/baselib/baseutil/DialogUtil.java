/*
 * Shows alert dialogs built on the support AlertDialog for a given activity.
 */
package com.base.gaom.baselib.baseutil;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Simple message dialogs.
 */
public class DialogUtil {

    /**
     * Shows a dialog with the message and a single button labelled buttonText; tapping the button
     * calls onClickListener and closes the dialog.
     */
    public static void show1Btn(Activity activity, String message, String buttonText,
                                DialogInterface.OnClickListener onClickListener) {
        // A null onClickListener is allowed; then the button only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(buttonText, onClickListener)
                .show();
    }
}
