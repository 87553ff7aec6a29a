/*
 * Binds the wallet screen's two total views into QianbaoListActivity and clears them again. inject
 * looks up each id in source and casts the view to TextView, and reset nulls the same two fields.
 */
package com.valredex.www.valredex;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valredex.www.R;

public class QianbaoListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valredex.www.valredex.QianbaoListActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field text if the id is not in source, so the layout
    // must contain both ids.
    view = finder.findRequiredView(source, R.id.all, "field 'all'");
    target.all = (TextView) view;
    view = finder.findRequiredView(source, R.id.today, "field 'today'");
    target.today = (TextView) view;
  }

  public static void reset(com.valredex.www.valredex.QianbaoListActivity target) {
    target.all = null;
    target.today = null;
  }
}
