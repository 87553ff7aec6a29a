/*
 * Binds the fragment's menu and content RecyclerView fields to the views with those ids inside the
 * given source, and reset sets both fields back to null, which lets later code test a field for
 * null to tell the view is gone.
 */
package com.valredex.www.module.good;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valredex.www.R;

public class SelectAllGoodsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valredex.www.module.good.SelectAllGoodsFragment target, Object source) {
    target.mRecyclerMenu = (RecyclerView) finder.findRequiredView(source, R.id.m_list_menu, "field 'mRecyclerMenu'");
    target.mRecyclerContent = (RecyclerView) finder.findRequiredView(source, R.id.m_list_content, "field 'mRecyclerContent'");
  }

  public static void reset(com.valredex.www.module.good.SelectAllGoodsFragment target) {
    target.mRecyclerMenu = null;
    target.mRecyclerContent = null;
  }
}
