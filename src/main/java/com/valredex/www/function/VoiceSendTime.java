/*
 * Runs a CountDownTimer over three views. Each tick hides the voice-code link, disables the SMS
 * code button and rewrites the time view's text, so the view always shows the current second.
 * onFinish undoes all three changes. The caller picks the length and tick interval and must start
 * the timer itself.
 */
package com.valredex.www.function;

import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.valredex.www.R;
import com.valredex.www.view.HighlightTextView;

/**
 * Countdown after a voice code was requested. While it runs, the "use a voice code" link is
 * hidden and the SMS code button disabled, so neither code can be asked for again, and the time
 * view tells which number will call and how many seconds are left. At the end the link and the
 * button come back and the time view goes.
 */
public class VoiceSendTime extends CountDownTimer {
    private HighlightTextView highlightView;
    private HighlightTextView timeView;
    private TextView getCodeView;
    private FragmentActivity activity;
    private String beginTel;

    public VoiceSendTime(long millisInFuture, long countDownInterval, HighlightTextView highlightView,
                         HighlightTextView timeView, TextView getCodeView, FragmentActivity activity,
                         String beginTel) {
        super(millisInFuture, countDownInterval);
        this.highlightView = highlightView;
        this.timeView = timeView;
        this.getCodeView = getCodeView;
        this.activity = activity;
        this.beginTel = beginTel;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // These are repeated on every tick rather than once at the start, so each tick leaves the
        // views in the same state.
        highlightView.setVisibility(View.GONE);
        getCodeView.setEnabled(false);
        String before = "请注意接听";
        // Integer division truncates the seconds, e.g. 59400 ms left shows "59s" and 999 ms shows
        // "0s".
        String text = before + beginTel + "的来电(" + millisUntilFinished / 1000 + "s)";
        // The colored span runs from the end of the fixed prefix to the end of prefix plus number,
        // so only beginTel is blue; the offsets follow the number's length.
        timeView.addContent(text)
                .addFontColorStyle(ContextCompat.getColor(activity, R.color.haodian_blue),
                        before.length(), (before + beginTel).length())
                .build();
        timeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        timeView.setVisibility(View.GONE);
        highlightView.setVisibility(View.VISIBLE);
        getCodeView.setEnabled(true);
    }
}
