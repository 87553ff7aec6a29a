/*
 * Binds SubmitTaskInfoActivity's views: inject looks up the title and image views and sends clicks
 * on upimg and fl_up to the activity's single onClick, which tells them apart by view id; reset
 * clears only the two field references.
 */
package com.valredex.www.valredex;

import android.view.View;

import butterknife.ButterKnife;

import com.valredex.www.R;

public class SubmitTaskInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valredex.www.valredex.SubmitTaskInfoActivity target, Object source) {
    // findRequiredView fails with an error naming this binding when the id is absent from the
    // layout, so each id must exist in the activity's content view.
    target.title = (android.widget.TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.image = (android.widget.ImageView) finder.findRequiredView(source, R.id.image, "field 'image'");
    View view;
    view = finder.findRequiredView(source, R.id.upimg, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fl_up, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * The click listeners set in inject stay on their views; only the field references are cleared
   * here.
   */
  public static void reset(com.valredex.www.valredex.SubmitTaskInfoActivity target) {
    target.title = null;
    target.image = null;
  }
}
