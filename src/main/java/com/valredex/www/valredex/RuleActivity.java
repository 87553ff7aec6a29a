/*
 * Shows the static activity_rule layout under a title, with ImmersionBar styling the status bar
 * around the toolbar view. initData and initListener are empty, and onDestroy releases the bar
 * after the base teardown.
 */
package com.valredex.www.valredex;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

public class RuleActivity extends BaseActivity {

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("\u89c4\u5219");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        ImmersionBar.with(this).destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rule;
    }
}
