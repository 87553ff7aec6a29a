/*
 * Dialog that shows a progress spinner and a message on a rounded panel, built in code in
 * onCreate. show and dismiss are overridden to keep the isrun flag, which callers read through
 * isIsrun to avoid showing the same dialog twice or dismissing one that is not showing. The
 * message is fixed at construction.
 */
package com.base.gaom.baselib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinning progress bar above the message, on a dark rounded panel. Touching
 * outside does not close it. isIsrun() tells whether it is showing, from show() until dismiss()
 * (a cancel with the back key also goes through dismiss()).
 */
public class ProgressView extends Dialog {

    /**
     * Fixed at construction; the text cannot be changed afterwards.
     */
    private final String message;
    private boolean isrun;

    public ProgressView(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as Android requires, so the dialog has no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = dp(20);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(8));
        panel.setBackground(background);

        ProgressBar progressBar = new ProgressBar(getContext());
        // The spinner is a 40 dp square.
        panel.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        TextView text = new TextView(getContext());
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        panel.addView(text, textParams);

        setContentView(panel);
        // Only the rounded panel is visible, not the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close it, while the back key still cancels it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show, so the flag turns true only once showing did not throw.
        isrun = true;
    }

    @Override
    public void dismiss() {
        // Cleared before super.dismiss, so the flag is false even when dismissing throws.
        isrun = false;
        super.dismiss();
    }

    public boolean isIsrun() {
        return isrun;
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates; at density 2, dp(20) gives 40 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
