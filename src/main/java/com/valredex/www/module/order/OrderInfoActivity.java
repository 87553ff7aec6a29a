package com.valredex.www.module.order;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.gaom.baselib.httputil.INetCallBack;
import com.gyf.barlibrary.ImmersionBar;
import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.OrderInfoData;
import com.valredex.www.net.HttpService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * One order's details, loaded with findOrderInfo. JPushReceiver opens it: from its own
 * notification with type "notify", the order number in extra "id" and the notification's id in
 * "tag"; from a tapped push notification with type "0" and the push extras, the order number being
 * "ordernum" of the extra JSON.
 */
public class OrderInfoActivity extends BaseActivity {

    private TextView tvOrdernum;
    private TextView tvStatus;
    private TextView tvGoods;
    private TextView tvTotal;
    private TextView tvAddress;
    private TextView tvTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_info;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("订单详情");
        tvOrdernum = (TextView) findViewById(R.id.tv_ordernum);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvGoods = (TextView) findViewById(R.id.tv_goods);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        getOrderInfo(getIntent());
    }

    /** The notification's intent is single-top: a newer order replaces the one shown. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getOrderInfo(intent);
    }

    /** The order number the intent carries, "" when it has none. */
    static String orderNumOf(Intent intent) {
        if ("notify".equals(intent.getStringExtra("type"))) {
            String id = intent.getStringExtra("id");
            return id == null ? "" : id;
        }
        String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
        if (TextUtils.isEmpty(extra)) {
            return "";
        }
        try {
            return new JSONObject(extra).optString("ordernum");
        } catch (JSONException e) {
            return "";
        }
    }

    private void getOrderInfo(Intent intent) {
        int tag = intent.getIntExtra("tag", 0);
        if (tag != 0) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tag);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("oid", orderNumOf(intent));
        post(true, HttpService.findOrderInfo, map, OrderInfoData.class, false, new INetCallBack<OrderInfoData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(OrderInfoData data) {
                if (data != null && data.getCode() == 100 && data.getData() != null) {
                    show(data.getData());
                } else if (data != null) {
                    showToast(data.getInfo());
                }
            }

            @Override
            public void onError(int requestCode, Exception e) {
                showToast("订单详情加载失败");
            }

            @Override
            public void onAfter(Object reqCode) {
                dismissDialog();
            }
        });
    }

    private void show(OrderInfoData.DataBean order) {
        tvOrdernum.setText("订单号：" + order.getOrdernum());
        tvStatus.setText("订单状态：" + order.getStatus());
        StringBuilder goods = new StringBuilder();
        if (order.getGoods() != null) {
            for (OrderInfoData.DataBean.GoodsBean g : order.getGoods()) {
                if (goods.length() > 0) {
                    goods.append('\n');
                }
                goods.append(g.getName()).append(" x").append(g.getNum()).append("  ￥").append(g.getPrice());
            }
        }
        tvGoods.setText(goods.toString());
        tvTotal.setText("合计：￥" + order.getTotal());
        tvAddress.setText("收货地址：" + order.getAddress());
        tvTime.setText("下单时间：" + order.getAdd_time());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
