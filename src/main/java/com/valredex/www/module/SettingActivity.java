/*
 * Shop settings screen: getSet loads the intro, rider delivery and covered areas into set, and
 * show() writes them to three rows. Each row opens its editor only once that load has finished.
 * The intro and area editors answer through onActivityResult, whose values set() posts before
 * reloading. The delivery editor is started without a result, and its changes arrive as an
 * UpdateSelectTypeEvent on RxBus, which also triggers a reload. So every change ends in a fresh
 * getSet, and set is replaced only by a server answer.
 */
package com.valredex.www.module;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.gaom.baselib.eventutil.RxBus;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.QuData;
import com.valredex.www.event.UpdateSelectTypeEvent;
import com.valredex.www.module.map.SelectAreaActivity;
import com.valredex.www.module.mine.SetPeisongActivity;
import com.valredex.www.module.mine.SetProfileActivity;
import com.valredex.www.module.mine.Shop2CodeActivity;
import com.valredex.www.net.HttpService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

//店铺设置
public class SettingActivity extends BaseActivity {
    /**
     * Request codes for the two editors started for a result; onActivityResult tells the answers
     * apart by result code instead.
     */
    private static final int REQUEST_PROFILE = 1;
    private static final int REQUEST_AREA = 2;

    Toolbar toolbar;
    TextView tv_profile;
    TextView tv_peisong;
    TextView tv_area;
    /**
     * The settings as last loaded; null until getSet answers.
     */
    SetData.DataBean set;
    /**
     * Kept so onDestroy can dispose the RxBus subscription and stop reloads after the screen is
     * gone.
     */
    Disposable updateSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        setTitle("店铺设置");
    }

    @Override
    protected void initListener() {
        // show() writes to these three views, so they must be found before the first getSet answer
        // is shown.
        tv_profile = (TextView) findViewById(R.id.tv_profile);
        tv_peisong = (TextView) findViewById(R.id.tv_peisong);
        tv_area = (TextView) findViewById(R.id.tv_area);
        findViewById(R.id.rl_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded()) {
                    Intent intent = new Intent(SettingActivity.this, SetProfileActivity.class);
                    // The current intro goes in as "t" so the editor starts from the saved text.
                    intent.putExtra("t", set.desc);
                    startActivityForResult(intent, REQUEST_PROFILE);
                }
            }
        });
        findViewById(R.id.rl_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(Shop2CodeActivity.class);
            }
        });
        findViewById(R.id.rl_peisong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded()) {
                    Intent intent = new Intent(SettingActivity.this, SetPeisongActivity.class);
                    // All three values are passed as the strings the server sent; this editor is
                    // not started for a result.
                    intent.putExtra("freight_mode", set.freight_mode);
                    intent.putExtra("send_price", set.send_price);
                    intent.putExtra("is_openrider", set.is_openrider);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.rl_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded()) {
                    QuData quData = new QuData();
                    // The picker gets its own list, so edits there do not touch set.area before
                    // the server accepts them; a null area becomes an empty list.
                    quData.setDataList(set.area == null ? new ArrayList<QuData.Data>() : new ArrayList<>(set.area));
                    Intent intent = new Intent(SettingActivity.this, SelectAreaActivity.class);
                    intent.putExtra("info", quData);
                    startActivityForResult(intent, REQUEST_AREA);
                }
            }
        });
    }

    /**
     * The rows open their screens only once the settings are loaded; before that a tap loads them.
     */
    private boolean loaded() {
        // With nothing loaded yet, a tap starts a load and opens nothing, so the user has to tap
        // again once the answer has arrived.
        if (set == null) {
            getSet();
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImmersionBar.with(this).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
        // Rider delivery and its freight mode are saved by their own screens, which post this event.
        updateSubscription = RxBus.getDefault().toObservable(UpdateSelectTypeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateSelectTypeEvent>() {
                    @Override
                    public void accept(UpdateSelectTypeEvent event) {
                        // The event's own fields are ignored; a full reload picks up the change.
                        getSet();
                    }
                });
        // First load; the rows show nothing useful until it answers.
        getSet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateSubscription != null) {
            // Disposed so the subscriber stops calling getSet on a destroyed screen.
            updateSubscription.dispose();
        }
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press without a result intent ends here, and nothing is sent.
        if (data == null) {
            return;
        }
        // Branches on the result code the editors set, 102 for the intro and 222 for the areas;
        // the request code is not checked.
        if (resultCode == 102) {
            HashMap<String, String> map = new HashMap<>();
            // The edited intro comes back under "info" and is sent as "desc".
            map.put("desc", data.getStringExtra("info"));
            set(map);
        } else if (resultCode == 222) {
            // The picked areas are sent as a JSON array; a missing list becomes an empty list,
            // which Gson writes as "[]".
            QuData quData = (QuData) data.getSerializableExtra("info");
            HashMap<String, String> map = new HashMap<>();
            // Coordinates and "n" are passed through as the picker returned them; a missing extra
            // puts a null value in the map.
            map.put("lng", data.getStringExtra("lng"));
            map.put("lat", data.getStringExtra("lat"));
            map.put("n", data.getStringExtra("n"));
            map.put("area", new Gson().toJson(quData == null || quData.getDataList() == null
                    ? new ArrayList<QuData.Data>() : quData.getDataList()));
            set(map);
        }
    }

    private void show() {
        // An empty intro shows the placeholder instead of a blank row.
        tv_profile.setText(TextUtils.isEmpty(set.desc) ? "未填写" : set.desc);
        // Only "1" counts as open, so a null or any other value shows as closed.
        tv_peisong.setText("1".equals(set.is_openrider) ? "已开启" : "未开启");
        // For example, 3 areas give "已选3个小区", and a null or empty list gives "未选择".
        int n = set.area == null ? 0 : set.area.size();
        tv_area.setText(n == 0 ? "未选择" : "已选" + n + "个小区");
    }

    /*
     * 获取设置信息
     * */
    private void getSet() {
        HashMap<String, String> map = new HashMap<>();
        // The shop is identified by the signed-in user's id.
        map.put("bid", getUid());
        post(HttpService.getSet, map, SetData.class, false, new INetCallBack<SetData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(SetData data) {
                if (null == data) {
                    return;
                }
                // Code 100 with a data body is the only case that replaces set; any other code
                // shows the server's message and keeps the old values.
                if (data.code == 100 && data.data != null) {
                    set = data.data;
                    show();
                } else {
                    showToast(data.info);
                }
            }

            @Override
            public void onError(int code, Exception ex) {
                // A failed request leaves set as it was, so a later tap on a row retries through
                // loaded().
                showToast("网络异常，请稍后重试");
            }

            @Override
            public void onAfter(Object data) {
            }
        });
    }

    /*
     * 设置基本信息: the fields in map (the intro, or the covered areas), then the settings are reloaded.
     * */
    private void set(HashMap<String, String> map) {
        // bid is always added here, overwriting any bid the caller put in the map.
        map.put("bid", getUid());
        post(true, HttpService.set, map, Data.class, false, new INetCallBack<Data>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Data data) {
                // The dialog is dismissed on both success and error.
                dismissDialog();
                if (null == data) {
                    return;
                }
                // The server's message is shown whether or not the change succeeded.
                showToast(data.getInfo());
                // Only an accepted change is reloaded; on failure the rows keep the last loaded
                // values.
                if (data.getCode() == 100) {
                    getSet();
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

    //-------------------------------接口---------------------------

    /**
     * Answer of the settings calls that carry no data: code 100 is success, info the message to show.
     */
    public static class Data {
        private int code;
        private String info;
        private String desc;

        public int getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }
    }

    /**
     * Answer of getSet: the shop's intro (desc), rider delivery (freight_mode "0" to "5", send_price,
     * is_openrider "0"/"1"), and its covered areas.
     */
    static class SetData {
        int code;
        String info;
        DataBean data;

        static class DataBean {
            String desc;
            String freight_mode;
            String send_price;
            String is_openrider;
            List<QuData.Data> area;
        }
    }
}
