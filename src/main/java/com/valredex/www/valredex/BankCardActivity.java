/*
 * Shows the bind-bank-card screen with an immersive status bar and a title, and no listeners or
 * data; onDestroy releases the ImmersionBar set up in initViews.
 */
package com.valredex.www.valredex;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

public class BankCardActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bankcard;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initViews() {

        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();

        setTitle( "绑定银行卡");
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
