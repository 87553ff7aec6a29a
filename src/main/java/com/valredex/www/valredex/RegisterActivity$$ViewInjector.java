/*
 * Wires RegisterActivity's fields and clicks. inject finds each required view by id in source and
 * casts it into the matching field. It routes clicks on tv_get_code_reg and fl_up to the same
 * target.onClick, which tells them apart by view id. Some field names differ from their ids:
 * R.id.tel fills account, R.id.pw fills password and R.id.sms fills sms. reset nulls the six
 * fields but leaves both click listeners attached.
 */
package com.valredex.www.valredex;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valredex.www.R;

public class RegisterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valredex.www.valredex.RegisterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tel, "field 'account'");
    target.account = (EditText) view;
    view = finder.findRequiredView(source, R.id.sms, "field 'sms'");
    target.sms = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_get_code_reg, "field 'tv_get_code_reg' and method 'onClick'");
    target.tv_get_code_reg = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pw, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.pw2, "field 'pw2'");
    target.pw2 = (EditText) view;
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = (EditText) view;
    // fl_up is looked up only to attach its click listener; no field holds it.
    view = finder.findRequiredView(source, R.id.fl_up, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.valredex.www.valredex.RegisterActivity target) {
    target.account = null;
    target.sms = null;
    target.tv_get_code_reg = null;
    target.password = null;
    target.pw2 = null;
    target.code = null;
  }
}
