/*
 * Shows a fixed page from activity_ruhezuanyong under a title, with a dark-font status bar tied to
 * the head view. It loads no data and sets no listeners, and onDestroy releases the ImmersionBar.
 */
package com.valredex.www.valredex;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

public class RuheZuanyongActivity extends BaseActivity {

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.head)
                .statusBarDarkFont(true)
                .init();
        setTitle("\u5982\u4f55\u8d5a\u4f63");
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
        return R.layout.activity_ruhezuanyong;
    }
}
