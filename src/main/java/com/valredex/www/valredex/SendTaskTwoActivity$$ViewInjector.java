/*
 * Binds three summary text views into SendTaskTwoActivity and routes clicks on R.id.send to the
 * no-argument target.onClick, dropping the clicked view. The id R.id.zhihang fills the field
 * danbifeiyong. reset nulls the three fields only, and the send listener stays attached.
 */
package com.valredex.www.valredex;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valredex.www.R;

public class SendTaskTwoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valredex.www.valredex.SendTaskTwoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zhihang, "field 'danbifeiyong'");
    target.danbifeiyong = (TextView) view;
    view = finder.findRequiredView(source, R.id.cardnum, "field 'cardnum'");
    target.cardnum = (TextView) view;
    view = finder.findRequiredView(source, R.id.total, "field 'total'");
    target.total = (TextView) view;
    // send has no field; it is found only to attach the click listener.
    view = finder.findRequiredView(source, R.id.send, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
  }

  public static void reset(com.valredex.www.valredex.SendTaskTwoActivity target) {
    target.danbifeiyong = null;
    target.cardnum = null;
    target.total = null;
  }
}
