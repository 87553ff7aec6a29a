package com.valredex.www.module.mine;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.base.gaom.baselib.httputil.INetCallBack;
import com.gyf.barlibrary.ImmersionBar;
import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.event.UpdateSelectTypeEvent;
import com.valredex.www.module.SettingActivity;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.eventutil.RxBus;

import java.util.HashMap;

//选择运费分摊方式
public class SelectPeisongTypeActivity extends BaseActivity {
    /**
     * Rows of freight modes "1" to "5", in that order; their labels are the ones SetPeisongActivity shows.
     */
    private static final int[] MODE_ROWS = {R.id.tv_mode1, R.id.tv_mode2, R.id.tv_mode3, R.id.tv_mode4, R.id.tv_mode5};
    Toolbar toolbar;
    String freight_mode;
    String is_openrider;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_peisong_type;
    }

    @Override
    protected void initViews() {
        setTitle("运费分摊方式");
    }

    @Override
    protected void initListener() {
        freight_mode = getIntent().getStringExtra("freight_mode");
        is_openrider = getIntent().getStringExtra("is_openrider");
        for (int i = 0; i < MODE_ROWS.length; i++) {
            final String mode = String.valueOf(i + 1);
            TextView row = (TextView) findViewById(MODE_ROWS[i]);
            // The mode in force stands out.
            row.setTextColor(ContextCompat.getColor(this, mode.equals(freight_mode) ? R.color.colorPrimary : R.color.text_main));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFeeType(mode);
                }
            });
        }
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

    /*
     * 设置配送费类型: saved, then handed back with result 201 under "freight_mode".
     * */
    private void setFeeType(final String mode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bid", getUid());
        map.put("freight_mode", mode);
        post(true, HttpService.setFeeType, map, SettingActivity.Data.class, false, new INetCallBack<SettingActivity.Data>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(SettingActivity.Data data) {
                dismissDialog();
                if (null == data) {
                    return;
                }
                showToast(data.getInfo());
                if (data.getCode() == 100) {
                    RxBus.getDefault().post(new UpdateSelectTypeEvent(mode, is_openrider));
                    Intent intent = new Intent();
                    intent.putExtra("freight_mode", mode);
                    setResult(201, intent);
                    finish();
                }
            }

            @Override
            public void onError(int code, Exception ex) {
                dismissDialog();
                showToast("网络异常，请稍后重试");
            }

            @Override
            public void onAfter(Object data) {
            }
        });
    }
}
