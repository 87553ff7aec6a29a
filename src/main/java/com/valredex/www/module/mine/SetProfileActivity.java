/*
 * Edits the shop description: the text from extra "t" is prefilled with the cursor at its end, and
 * btn_save returns the edited text as extra "info" with result code 102 after checking that it is
 * 5 to 140 chars long.
 */
package com.valredex.www.module.mine;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

//设置简介
public class SetProfileActivity extends BaseActivity {
    Toolbar toolbar;
    EditText et_des;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_profile;
    }

    @Override
    protected void initViews() {
        setTitle("店铺简介");
    }

    @Override
    protected void initListener() {
        et_des = (EditText) findViewById(R.id.et_des);
        // An empty or missing extra leaves the field blank.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("t"))) {
            et_des.setText(getIntent().getStringExtra("t"));
            et_des.setSelection(getIntent().getStringExtra("t").length());
        }

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_des.getText().toString())) {
                    showToast("请填写简介!");
                    return;
                }
                // Length counts chars: 4 or 141 chars show the range hint and keep the screen
                // open, while 5 and 140 pass.
                if (et_des.getText().toString().length() < 5 || et_des.getText().toString().length() > 140) {
                    showToast("简介，5-140个字");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("info",et_des.getText().toString());
                // Callers must check for result code 102 here, not RESULT_OK.
                setResult(102,intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImmersionBar.with(this).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
