/*
 * Shows and toggles rider delivery for the shop, along with the freight split mode shown in
 * wx_state. The starting state comes from the intent extras freight_mode, send_price and
 * is_openrider. The rl_wx row opens SelectPeisongTypeActivity, and a new freight_mode comes back
 * through onActivityResult. btn_save chooses to open or close from the current tv_save text, and
 * it asks for confirmation first when opening with send_price under 10. setThirdDistribution posts
 * the change, updates the labels on a code 100 reply and posts an UpdateSelectTypeEvent, which the
 * RxBus subscription in initData also receives to refresh wx_state.
 */
package com.valredex.www.module.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.event.UpdateSelectTypeEvent;
import com.valredex.www.module.SettingActivity;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.baseutil.KeyBoardUtils;
import com.base.gaom.baselib.eventutil.RxBus;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

//设置配送
public class SetPeisongActivity extends BaseActivity {
    /**
     * Shows the freight split label; btn_save treats the "请选择" text as no mode chosen, so this
     * label doubles as state.
     */
    TextView wx_state;
    /**
     * Its text is the only record of whether the next press opens or closes rider delivery;
     * btn_save compares it with the exact open and close labels.
     */
    TextView tv_save;
    /**
     * Mode code "0" to "5" as sent to the server; set from the intent or the picker result, and
     * reset to "0" after a successful close.
     */
    String freight_mode;
    Toolbar toolbar;
    /**
     * Minimum order amount from the send_price extra; stays 0.0 when the extra is absent or not a
     * number, so an open request then goes through the confirm dialog.
     */
    double send_price;
    /**
     * "0" means rider delivery is off on entry; any other value is shown as on.
     */
    String is_openrider;
    AlertDialog alertDialog;
    /**
     * Kept so onDestroy can stop the event subscription.
     */
    Disposable updateSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_peisong;
    }

    @Override
    protected void initViews() {
        setTitle("骑手送货");
    }

    @Override
    protected void initListener() {
        wx_state = (TextView) findViewById(R.id.wx_state);
        tv_save = (TextView) findViewById(R.id.tv_save);
        // Without a freight_mode extra the whole block is skipped: send_price stays 0.0,
        // is_openrider stays null and both labels keep their layout text.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("freight_mode"))) {
            try {
                // A parse failure is only logged, leaving send_price at 0.0.
                send_price = Double.parseDouble(getIntent().getStringExtra("send_price"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            freight_mode = getIntent().getStringExtra("freight_mode");
            is_openrider = getIntent().getStringExtra("is_openrider");
            // Codes outside "0" to "5" leave the label unchanged; the same code-to-text mapping is
            // repeated in initData and onActivityResult, so a new mode must be added in all three
            // places.
            switch (freight_mode) {
                case "0":
                    wx_state.setText("请选择");
                    break;
                case "1":
                    wx_state.setText("店主承担全部运费");
                    break;
                case "2":
                    wx_state.setText("顾客承担全部运费");
                    break;
                case "3":
                    wx_state.setText("顾客承担2元，其余运费店主承担");
                    break;
                case "4":
                    wx_state.setText("顾客承担3元，其余运费店主承担");
                    break;
                case "5":
                    wx_state.setText("顾客承担4元，其余运费店主承担");
                    break;
            }
            // The right-hand toolbar text only shows status; its click listener does nothing.
            if (is_openrider.equals("0")) {
                tv_save.setText("开启骑手送货");
                setRightText("未开启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                tv_save.setText("关闭骑手送货");
                setRightText("已开启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            }
        }


        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the button text, so it must match the strings set here
                // and in setThirdDistribution exactly; any other text makes the press do nothing.
                if (tv_save.getText().toString().equals("关闭骑手送货")) {
                    setThirdDistribution(0);
                } else if (tv_save.getText().toString().equals("开启骑手送货")) {
                    // Opening requires a chosen freight split; the check reads the label, so mode
                    // "0" blocks it with a toast.
                    if (wx_state.getText().toString().equals("请选择")) {
                        showToast("请选择运费分摊方式!");
                        return;
                    }
                    // Example: with send_price 15, the open request with 1 goes out at once; with
                    // 8, or with no price, the confirm dialog opens, and its right button sends
                    // the same request.
                    if (send_price >= 10) {
                        setThirdDistribution(1);
                    } else {
                        // The dialog buttons built in getConfirmView dismiss through this field, so
                        // it is assigned before any button can be clicked.
                        alertDialog = new AlertDialog.Builder(SetPeisongActivity.this).setView(getConfirmView("开启骑手送货，起送金额须≥10元\n确认开启，将自动设置10元起送", "确认开启")).create();
                        alertDialog.show();
                        // Whenever the dialog goes away, by either button or by cancelling, the
                        // soft keyboard is closed.
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                KeyBoardUtils.closeKeybord(SetPeisongActivity.this);
                            }
                        });
                    }
                }
            }
        });
        findViewById(R.id.rl_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current mode and rider state to the picker; its reply is handled in
                // onActivityResult.
                Intent intent = new Intent(SetPeisongActivity.this, SelectPeisongTypeActivity.class);
                intent.putExtra("freight_mode", freight_mode);
                intent.putExtra("is_openrider", is_openrider);
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * Builds the dialog body: the message and the right button label. Left only dismisses;
     * right opens rider delivery with 1, then dismisses.
     */
    private View getConfirmView(String message, String confirmLabel) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_onekey, null);
        TextView dialog_tv_right = (TextView) view.findViewById(R.id.dialog_tv_right);
        TextView dialog_tv_keyword = (TextView) view.findViewById(R.id.dialog_tv_keyword);
        dialog_tv_right.setText(confirmLabel);
        dialog_tv_keyword.setText(message);
        view.findViewById(R.id.dialog_tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the open request before dismissing; the labels change later, when the
                // reply reaches setThirdDistribution's callback.
                setThirdDistribution(1);
                alertDialog.dismiss();
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // Refreshes only the wx_state label from posted events, including the one this activity
        // posts after a save, until it is destroyed. The freight_mode field is not changed here.
        updateSubscription = RxBus.getDefault().toObservable(UpdateSelectTypeEvent.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateSelectTypeEvent>() {
                    @Override
                    public void accept(UpdateSelectTypeEvent t) throws Exception {
                        try {
                            // A null freight_mode in the event makes the switch throw; the catch
                            // only logs it and leaves the label as it was.
                            switch (t.freight_mode) {
                                case "0":
                                    wx_state.setText("请选择");
                                    break;
                                case "1":
                                    wx_state.setText("店主承担全部运费");
                                    break;
                                case "2":
                                    wx_state.setText("顾客承担全部运费");
                                    break;
                                case "3":
                                    wx_state.setText("顾客承担2元，其余运费店主承担");
                                    break;
                                case "4":
                                    wx_state.setText("顾客承担3元，其余运费店主承担");
                                    break;
                                case "5":
                                    wx_state.setText("顾客承担4元，其余运费店主承担");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // ImmersionBar places the toolbar below the status bar with dark status-bar text;
        // onDestroy releases it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImmersionBar.with(this).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops later events from touching this activity's views after it is destroyed.
        if (updateSubscription != null) {
            updateSubscription.dispose();
        }
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 201 with data counts as a pick; the new mode is used by the next
        // setThirdDistribution call and is not sent to the server here.
        if (null != data && resultCode == 201) {
            freight_mode = data.getStringExtra("freight_mode");
            switch (freight_mode) {
                case "0":
                    wx_state.setText("请选择");
                    break;
                case "1":
                    wx_state.setText("店主承担全部运费");
                    break;
                case "2":
                    wx_state.setText("顾客承担全部运费");
                    break;
                case "3":
                    wx_state.setText("顾客承担2元，其余运费店主承担");
                    break;
                case "4":
                    wx_state.setText("顾客承担3元，其余运费店主承担");
                    break;
                case "5":
                    wx_state.setText("顾客承担4元，其余运费店主承担");
                    break;

            }
        }
    }


    /*
     * 设置第三方配送
     * */
    public void setThirdDistribution(final int isOpenrider) {
        // Always sends bid, the requested on/off flag and the current freight_mode, so a close
        // request also carries the last chosen mode.
        HashMap<String, String> map = new HashMap<>();
        map.put("bid", getUid());
        map.put("is_openrider", isOpenrider + "");
        map.put("freight_mode", freight_mode);
        post(HttpService.setThirdDistribution, map, SettingActivity.Data.class, false, new INetCallBack<SettingActivity.Data>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(SettingActivity.Data data) {
                if (null != data) {
                    // Labels change only on code 100; any other code still shows the server's info
                    // text but keeps the current state.
                    if (data.getCode() == 100) {
                        if (isOpenrider == 0) {
                            tv_save.setText("开启骑手送货");
                            setRightText("未开启", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            // Closing resets the split to "0", so opening again first needs a new
                            // pick.
                            freight_mode = "0";
                            wx_state.setText("请选择");
                        } else {
                            tv_save.setText("关闭骑手送货");
                            setRightText("已开启", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }
                        // Broadcasts the new mode and flag; this activity's own subscription also
                        // receives the event and rewrites wx_state with the same text.
                        RxBus.getDefault().post(new UpdateSelectTypeEvent(freight_mode, isOpenrider + ""));
                    }
                    showToast(data.getInfo());
                } else {
                    // A null reply only dismisses the progress dialog, with no message.
                    dismissDialog();
                }
            }

            @Override
            public void onError(int code, Exception ex) {
                dismissDialog();
            }

            @Override
            public void onAfter(Object data) {

            }
        });
    }

}
