/*
 * Binds the views of a MeFragment layout to its fields and sends clicks from eight views to its
 * single onClick(View) handler. inject looks up each id in source through the Finder, casts the
 * view to the field's type and stores it on target. Views that only need a listener are fetched
 * into the reused local and are not kept. reset undoes the field binding once the fragment's view
 * is gone, so inject must run again for each new view.
 */
package com.valredex.www.valredex;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valredex.www.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment$$ViewInjector {
  /**
   * Every lookup is required, so the layout passed as source must contain all thirteen ids. The
   * quoted text names the field or method, and it appears in the failure message when an id is
   * missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.valredex.www.valredex.MeFragment target, Object source) {
    View view;
    // The header image is the only view that is both kept in a field and given a click listener.
    // Its listener passes the clicked view through, so onClick can switch on its id.
    view = finder.findRequiredView(source, R.id.servicelist_header, "field 'circleImageView' and method 'onClick'");
    target.circleImageView = (CircleImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    target.phoneTv = (TextView) finder.findRequiredView(source, R.id.servicelist_thr_name, "field 'phoneTv'");
    target.vipTv = (TextView) finder.findRequiredView(source, R.id.shopstate, "field 'vipTv'");
    target.all = (TextView) finder.findRequiredView(source, R.id.all, "field 'all'");
    target.today = (TextView) finder.findRequiredView(source, R.id.today, "field 'today'");
    target.last = (TextView) finder.findRequiredView(source, R.id.last, "field 'last'");
    // From here on, views are wired for clicks only. Each anonymous listener forwards to the same
    // target.onClick, which tells the views apart by id.
    view = finder.findRequiredView(source, R.id.ziliao, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.tuandui, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.yinhangka, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.qianbao, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.caiwu, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.gengxin, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.qiehuan, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Only the six fields are cleared. The click listeners stay on the old views, which target can
   * no longer reach after this.
   */
  public static void reset(com.valredex.www.valredex.MeFragment target) {
    target.circleImageView = null;
    target.phoneTv = null;
    target.vipTv = null;
    target.all = null;
    target.today = null;
    target.last = null;
  }
}
