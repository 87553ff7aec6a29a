/*
 * Runs a countdown on a text view used as a send button. While it runs, the button is disabled and
 * shows the whole seconds left; when it finishes, it is re-enabled with a resend label.
 */
package com.base.gaom.baselib.baseutil;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

public class SendTime extends CountDownTimer {
    private TextView sendButton;
	private FragmentActivity activity;
    public SendTime(long millisInFuture, long countDownInterval, TextView sendButton, FragmentActivity activity) {
        super(millisInFuture, countDownInterval);
        this.sendButton = sendButton;
		this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        sendButton.setBackgroundColor(Color.parseColor("#FFE68687"));		
        // Integer division drops the remainder, so 4500 ms left shows as "4s".
        sendButton.setText(millisUntilFinished / 1000 + "s");
        sendButton.setEnabled(false);
    }

    @Override
    public void onFinish() {
        sendButton.setBackgroundColor(Color.parseColor("#ff3300"));
        sendButton.setText("重新发送");
        sendButton.setEnabled(true);
    }
}
