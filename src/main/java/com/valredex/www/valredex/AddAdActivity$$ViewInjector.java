/*
 * Binds AddAdActivity's views: inject casts five looked-up views into the activity's fields and
 * sends clicks on the send view to its onClick, and reset clears those fields again.
 */
package com.valredex.www.valredex;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valredex.www.R;

public class AddAdActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final AddAdActivity target, Object source) {
    // findRequiredView fails with the given description if the id is absent from source.
    target.name = (EditText) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.des = (EditText) finder.findRequiredView(source, R.id.des, "field 'des'");
    // The danbifeiyong field is bound to the zhihang id.
    target.danbifeiyong = (EditText) finder.findRequiredView(source, R.id.zhihang, "field 'danbifeiyong'");
    target.cardnum = (EditText) finder.findRequiredView(source, R.id.cardnum, "field 'cardnum'");
    target.total = (TextView) finder.findRequiredView(source, R.id.total, "field 'total'");
    finder.findRequiredView(source, R.id.send, "method 'onClick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick();
        }
      });
  }

  public static void reset(AddAdActivity target) {
    // Only the fields are cleared; the click listener on the send view stays set.
    target.name = null;
    target.des = null;
    target.danbifeiyong = null;
    target.cardnum = null;
    target.total = null;
  }
}
