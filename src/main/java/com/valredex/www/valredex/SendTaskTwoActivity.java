/*
 * Confirms a task order and pays for it through Alipay. It shows the unit price, amount and total
 * passed in the intent. onClick posts task_code to createOrder, and a code of 100 with a non-empty
 * order string starts payV2 on a background thread. The SDK result comes back to mHandler, which
 * maps resultStatus to a path number and then to a toast or to success. success closes this screen
 * and AddAdActivity. isPaying is shared by payV2, mHandler and success, and keeps one payment
 * running at a time.
 */
package com.valredex.www.valredex;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.PayData;
import com.valredex.www.function.alipay.PayResult;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.base.gaom.baselib.log.KLog;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public class SendTaskTwoActivity extends BaseActivity {

    String unit_price;
    String amount;
    String total_price;
    String task_code;

    @InjectView(R.id.zhihang)
    TextView danbifeiyong;
    @InjectView(R.id.cardnum)
    TextView cardnum;
    @InjectView(R.id.total)
    TextView total;


    @Override
    protected void initViews() {
        // All four extras are read as strings and shown as given, with no parsing. A missing extra
        // leaves its view empty.
        task_code = getIntent().getStringExtra("task_code");
        unit_price = getIntent().getStringExtra("unit_price");
        amount = getIntent().getStringExtra("amount");
        total_price = getIntent().getStringExtra("total_price");
        danbifeiyong.setText(unit_price);

        cardnum.setText(amount);
        total.setText(total_price);


        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();

        setTitle("\u53d1\u5e03\u4efb\u52a1");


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

    @OnClick(R.id.send)
    public void onClick() {
        /**
         * 发送支付信息
         */

        doAlipayOrderRequest(task_code);
    }

    /**
     * type is fixed at 3, and order_id is the task_code from the intent.
     */
    public void doAlipayOrderRequest(String orderId) {

        Map<String, String> map = new HashMap<>();

        map.put("token", getToken());
        map.put("type", "3");
        map.put("order_id", orderId);

        post(true, HttpService.createOrder, map, PayData.class, false, new INetCallBack<PayData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int errorCode, Exception e) {
                dismissDialog();

            }

            @Override
            public void onSuccess(PayData data) {
                if (data != null) {
                    if (data.getCode() == 100) {
                        // An empty order string with code 100 starts no payment.
                        if (!TextUtils.isEmpty(data.getData().getData())) {

                            payV2(data.getData().getData());
                        }

                    } else {
                        SendTaskTwoActivity.this.showToast(data.getInfo());
                    }
                }
            }

            @Override
            public void onAfter(Object tag) {
            }
        });
    }


    private static final int SDK_PAY_FLAG = 1;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // isPaying and the dialog are cleared for every message, before its contents are read.
            isPaying = false;
            dismissDialog();

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    KLog.e("gaom ", "resultInfo  " + resultInfo);
                    KLog.e("gaom ", "resultStatus  " + resultStatus);

                    // The listed resultStatus codes map to path 0 to 6 in order, and any other
                    // value maps to -1. For example, "6001" gives path 4 and that branch's toast.
                    switch (resultStatus) {
                        case "9000":
                            path = 0;
                            break;
                        case "8000":
                            path = 1;
                            break;
                        case "4000":
                            path = 2;
                            break;
                        case "5000":
                            path = 3;
                            break;
                        case "6001":
                            path = 4;

                            break;
                        case "6002":
                            path = 5;

                            break;
                        case "6004":
                            path = 6;

                            break;
                        default:
                            path = -1;
                            break;
                    }

                    // path is a field, so it still holds the last outcome after the handler
                    // returns.
                    switch (path) {
                        // 判断resultStatus 为9000则代表支付成功
                        case 0:
                            success();
                            break;
                        case 1:
                            showToast("\u6b63\u5728\u5904\u7406\u4e2d!");
                            break;
                        case 2:
                            showToastError("\u8ba2\u5355\u652f\u4ed8\u5931\u8d25!");
                            break;
                        case 3:
                            showToastError("\u91cd\u590d\u8bf7\u6c42!");
                            break;
                        case 4:
                            showToast("\u5df2\u53d6\u6d88\u652f\u4ed8!");
                            break;
                        case 5:
                            showToastError("\u7f51\u7edc\u8fde\u63a5\u51fa\u9519!");
                            break;
                        case 6:
                            showToast("\u6b63\u5728\u5904\u7406\u4e2d!");
                            break;
                        default:
                            showToastError("\u652f\u4ed8\u5931\u8d25!");
                            break;
                    }

                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Starts at -1, the same value the default branch uses.
     */
    private int path = -1;
    boolean isPaying;

    public void payV2(final String finalOrderInfo) {
        // One payment flow at a time; mHandler clears the flag when its result comes back.
        if (isPaying) {
            return;
        }
        isPaying = true;


        // PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread. It hands
        // the result map back through mHandler with what set to SDK_PAY_FLAG.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SendTaskTwoActivity.this);
                Map<String, String> result = alipay.payV2(finalOrderInfo, true);
                KLog.e("orderInfo b ", finalOrderInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }





    /**
     * Clears isPaying as well, then finishes this screen and, through finishActivity,
     * AddAdActivity, so both screens close after a paid order.
     */
    private void success(){
        isPaying = false;
        showToastSuccess("\u652f\u4ed8\u6210\u529f!");
        finish();
        finishActivity(AddAdActivity.class);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sendtask2;
    }
}
