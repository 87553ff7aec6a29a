/*
 * Hosts a GoodsFragment in R.id.id_content, committed from initViews with replace so any fragment
 * already in that container is removed; initData and initListener do nothing, leaving all
 * behaviour to the fragment.
 */
package com.valredex.www.module.good;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.module.home.GoodsFragment;

public class GoodsManageActivity extends BaseActivity {

	private FragmentManager fragmentManager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_custom;
	}

	@Override
	protected void initViews() {
		fragmentManager = getSupportFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		GoodsFragment goodsFragment = new GoodsFragment();
		transaction.replace(R.id.id_content, goodsFragment);
		transaction.commit();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

}
