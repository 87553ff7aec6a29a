package com.valredex.www.module.good;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;

/**
 * Hosts SelectAllGoodsFragment, the official goods library, in R.id.id_content.
 */
public class SelectAllGoodsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }

    @Override
    protected void initViews() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_content, new SelectAllGoodsFragment())
                .commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
