/*
 * Binds the R.id.main_view RecyclerView into GoodsListChangeActivity.mRecyclerMenu on inject and
 * clears the field on reset; the description string labels the field for findRequiredView.
 */
package com.valredex.www.module.good;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valredex.www.R;

public class GoodsListChangeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GoodsListChangeActivity target, Object source) {
    View view;
  
    	view = finder.findRequiredView(source, R.id.main_view, "field 'mRecyclerMenu'");
		target.mRecyclerMenu = (RecyclerView) view;
	  
  }

  public static void reset(GoodsListChangeActivity target) {
    target.mRecyclerMenu = null;
   
  }
}
