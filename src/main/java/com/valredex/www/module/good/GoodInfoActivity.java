/*
 * Shows one item's name, price, photo and spec from a serialized bean passed in the "info" extra.
 * No request is made.
 */
package com.valredex.www.module.good;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.squareup.picasso.Picasso;
import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.GFGoodsData;
import com.valredex.www.net.HttpService;

/**
 * One item's details: name, price, photo and spec, from the "info" extra.
 */
public class GoodInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_good_info;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("商品详情");
    }

    @Override
    protected void initData() {
        GFGoodsData.DataBean.AllBean bean =
                (GFGoodsData.DataBean.AllBean) getIntent().getSerializableExtra("info");
        // Without the extra there is nothing to show, so the screen closes at once.
        if (bean == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.name)).setText(bean.getGoods_name());
        ((TextView) findViewById(R.id.price)).setText("￥" + bean.getPrice());
        ((TextView) findViewById(R.id.guige)).setText(TextUtils.isEmpty(bean.getSpec()) ? "无" : bean.getSpec());
        ImageView image = (ImageView) findViewById(R.id.image);
        String photo = bean.getGoodsphoto();
        if (TextUtils.isEmpty(photo)) {
            image.setImageResource(R.drawable.icon_good);
        } else {
            // For example, "a.jpg" loads from HttpService.IMG plus "a.jpg", while any value
            // starting with "http" is used as it is; the default icon shows while loading and on
            // failure.
            Picasso.with(this).load(photo.startsWith("http") ? photo : HttpService.IMG + photo)
                    .placeholder(R.drawable.icon_good)
                    .error(R.drawable.icon_good)
                    .into(image);
        }
    }

    @Override
    protected void initListener() {
    }
}
