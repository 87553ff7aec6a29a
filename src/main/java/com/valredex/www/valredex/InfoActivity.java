/*
 * Shows the user's profile form, filled from the server, and a three-level region picker built
 * from a local JSON table. A background DataThread parses the table and then signals dataHandler,
 * which keeps all records and collects the top-level ones into shengList. Picking at level 0 fills
 * shiList from the chosen record's children, and picking at level 1 fills quList, so the pickers
 * only offer choices in that order. pid, cid and did hold the chosen ids and are sent with the
 * edited text fields by setPersonal.
 */
package com.valredex.www.valredex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.CityAreaData;
import com.valredex.www.data.CommonData;
import com.valredex.www.data.PersonalData;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.base.gaom.baselib.log.KLog;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoActivity extends BaseActivity {

    @InjectView(R.id.name)
    EditText name;
    @InjectView(R.id.tel)
    TextView tel;
    @InjectView(R.id.shengTV)
    TextView shengTV;
    @InjectView(R.id.shiTV)
    TextView shiTV;
    @InjectView(R.id.quTV)
    TextView quTV;
    @InjectView(R.id.des)
    EditText des;

    /**
     * Ids of the records picked at each level in this session. Empty means nothing has been picked
     * there yet, and they are posted as-is.
     */
    String pid = "";
    String cid = "";
    String did = "";
    /**
     * Written by DataThread on its own thread and read by dataHandler only after DataThread has
     * sent its message.
     */
    CityAreaData cityAreaData;

    /**
     * Name of the region table file that DataThread passes to AppJsonFileReader.getJson.
     */
    private static final String fileName = "chengshi22.json";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("个人资料");

        // Parsing runs off the main thread. Until dataHandler runs, shengList is empty and the
        // region pickers return without opening a dialog.
        DataThread dataThread = new DataThread();
        dataThread.start();
    }


    @Override
    protected void initData() {
        getPersonalRequest();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    /**
     * A reply code of 100 fills the region texts, address and name from the response. The phone
     * comes from getUserORM(), not the reply. Any other code shows the server's info text. A null
     * reply only dismisses the dialog.
     */
    private void getPersonalRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        post(HttpService.getPersonal, params, PersonalData.class, false, new INetCallBack<PersonalData>() {
            @Override
            public void onSuccess(PersonalData data) {
                dismissDialog();
                if (data != null) {
                    if (data.getCode() == 100) {
                        shengTV.setText(data.getData().getProvince());
                        shiTV.setText(data.getData().getCity());
                        quTV.setText(data.getData().getDistrict());
                        des.setText(data.getData().getAddress());
                        name.setText(data.getData().getName());
                        tel.setText(getUserORM().getPhone());
                    } else {
                        showToast(data.getInfo());
                    }
                }
            }

            @Override
            public void onError(int i, Exception e) {
                dismissDialog();
                showToast("网络异常，请稍后重试");
            }

            @Override
            public void onAfter(Object o) {
            }

            @Override
            public void onStart() {
            }
        });

    }

    /**
     * The region texts are sent as names, together with the picked ids. If the user kept the
     * server-loaded regions and picked nothing, pid, cid and did go out empty. The server's info
     * text is shown whatever the code.
     */
    private void setPersonal() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("name", name.getText().toString());
        params.put("province", shengTV.getText().toString());
        params.put("city", shiTV.getText().toString());
        params.put("district", quTV.getText().toString());
        params.put("address", des.getText().toString());

        params.put("pid", pid);
        params.put("cid", cid);
        params.put("did", did);
        post(HttpService.setPersonal, params, CommonData.class, false, new INetCallBack<CommonData>() {
            @Override
            public void onSuccess(CommonData data) {
                dismissDialog();
                if (data != null) {
                    data.getCode();
                    showToast(data.getInfo());

                }
            }

            @Override
            public void onError(int i, Exception e) {
                dismissDialog();
                showToast("网络异常，请稍后重试");
            }

            @Override
            public void onAfter(Object o) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    // Which level the picker dialog edits: 0 province, 1 city, 2 district
    int pickLevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
    }

    /**
     * Raw index last reported by the wheel. Each picker resets it to 0, and the OK handler adjusts
     * it before indexing a list.
     */
    int selectedIndex;

    @OnClick({R.id.shengRL, R.id.shiRL, R.id.quRL, R.id.fl_up})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shengRL:
                // stringList must list names in the same order as the list chosen by pickLevel, so
                // that a wheel index maps to a record in that list.
                if (shengList.size() == 0) return;
                selectedIndex = 0;
                stringList.clear();
                for (int i = 0; i < shengList.size(); i++) {
                    stringList.add(shengList.get(i).getName());
                }
                pickLevel = 0;
                showView();

                break;
            case R.id.shiRL:
                if (shiList.size() == 0) return;
                selectedIndex = 0;
                stringList.clear();
                for (int i = 0; i < shiList.size(); i++) {
                    // With no province id picked, the dialog is not opened. shiList only holds
                    // children of pid, so the filter below keeps each entry and the indexes stay
                    // aligned with shiList.
                    if (TextUtils.isEmpty(pid)) {
                        return;
                    }
                    if (shiList.get(i).getPid().equals(pid)) {
                        stringList.add(shiList.get(i).getName());
                    }
                }
                pickLevel = 1;
                showView();

                break;
            case R.id.quRL:
                if (quList.size() == 0) return;
                selectedIndex = 0;
                stringList.clear();
                for (int i = 0; i < quList.size(); i++) {
                    // Same as the level above, keyed on cid and quList.
                    if (TextUtils.isEmpty(cid)) {
                        return;
                    }
                    if (quList.get(i).getPid().equals(cid)) {
                        stringList.add(quList.get(i).getName());
                    }
                }
                pickLevel = 2;
                showView();

                break;
            case R.id.fl_up:
                // All five fields must be non-empty before saving. tel is not checked because it
                // cannot be edited here.
                if (TextUtils.isEmpty(shengTV.getText().toString())
                        || TextUtils.isEmpty(shiTV.getText().toString())
                        || TextUtils.isEmpty(quTV.getText().toString())
                        || TextUtils.isEmpty(name.getText().toString())
                        || TextUtils.isEmpty(des.getText().toString())) {
                    showToast("请填写完整信息!");
                    return;
                }
                setPersonal();

                break;
        }
    }


    /**
     * data holds every record. shengList holds records with pid "0", shiList the children of pid,
     * quList the children of cid, and stringList the names currently shown in the wheel.
     */
    List<CityAreaData.RECORDSBean> data = new ArrayList<>();
    List<CityAreaData.RECORDSBean> shengList = new ArrayList<>();
    List<CityAreaData.RECORDSBean> shiList = new ArrayList<>();
    List<CityAreaData.RECORDSBean> quList = new ArrayList<>();
    List<String> stringList = new ArrayList<>();

    /**
     * Builds a wheel over stringList inside a dialog. The wheel listener only records the index,
     * and nothing changes on screen or in the ids until OK is pressed.
     */
    private void showView() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        final WheelView wv = (WheelView) inflate.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(stringList);
        wv.setSeletion(0);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                InfoActivity.this.selectedIndex = selectedIndex;
            }
        });
        new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setView(inflate)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KLog.e("onClick", "i=" + pickLevel);
                        // The wheel reports indices shifted by its offset
                        if (selectedIndex - 2 >= 0) {
                            selectedIndex = selectedIndex - 2;
                        }
                        // Level 0 rebuilds shiList from every record whose pid equals the new id.
                        // quList is left empty until a city is picked.
                        if (pickLevel == 0) {
                            pid = shengList.get(selectedIndex).getId();
                            shengTV.setText(shengList.get(selectedIndex).getName());
                            // A new province clears the city and district chosen under the old one.
                            cid = "";
                            did = "";
                            shiTV.setText("");
                            quTV.setText("");
                            quList.clear();
                            shiList.clear();
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getPid().equals(pid)) {
                                    shiList.add(data.get(i));
                                }
                            }
                        } else if (pickLevel == 1) {
                            // Picking a city clears only the district, and quList is rebuilt from
                            // the records whose pid equals the new cid.
                            cid = shiList.get(selectedIndex).getId();
                            shiTV.setText(shiList.get(selectedIndex).getName());
                            did = "";
                            quTV.setText("");
                            quList.clear();
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getPid().equals(cid)) {
                                    quList.add(data.get(i));
                                }
                            }
                        } else {
                            // The last level has no children, so only its id and text are set.
                            did = quList.get(selectedIndex).getId();
                            quTV.setText(quList.get(selectedIndex).getName());
                        }
                        KLog.e("onClick", "pid=" + pid);
                        KLog.e("onClick", "cid=" + cid);
                        KLog.e("onClick", "did=" + did);
                    }
                }).show();


    }


    /**
     * Reads the region file and parses it into cityAreaData, then posts an empty message so the
     * list work happens on the main thread.
     */
    class DataThread extends Thread {
        @Override
        public void run() {
            String json = AppJsonFileReader.getJson(InfoActivity.this, fileName);
            cityAreaData = AppJsonFileReader.setListData(json, CityAreaData.class);
            dataHandler.sendMessage(dataHandler.obtainMessage());
        }
    }

    /**
     * A Handler built without a Looper uses the constructing thread's Looper. This field is set
     * while the activity is constructed, so it runs on the main thread, where the views and lists
     * are touched.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            data = cityAreaData.getRECORDS();
            fillProvinceList();
        }
    };

    /**
     * Top-level records are those whose pid is the string "0". The list is appended to, never
     * cleared.
     */
    private void fillProvinceList() {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getPid().equals("0")) {
                shengList.add(data.get(i));
            }
        }

    }
}
