/*
 * Category management screen: getMyCate loads the shop's categories and sets a fresh
 * GoodsGroupHomeAdapter on every load. The adapter calls back into the public deleteCategory and
 * renameCategory, and the title bar's add button opens showAddDialog. Add, rename and delete all
 * go through change(), which posts UpGoodsEvent on a success code and then reloads the list. So
 * the list on screen is always the server's last answer.
 */
package com.valredex.www.module.good;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.gaom.baselib.eventutil.RxBus;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.gyf.barlibrary.ImmersionBar;
import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.CateData;
import com.valredex.www.data.CommonData;
import com.valredex.www.event.UpGoodsEvent;
import com.valredex.www.net.HttpService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Category management: the shop's categories, each with rename and delete (GoodsGroupHomeAdapter),
 * and 添加 in the title bar for a new one. Every change reloads the list and posts UpGoodsEvent.
 */
public class GoodsGroupHomeActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * Replaced rather than refilled on each load, which is why a new adapter is set alongside it.
     */
    private ArrayList<CateData.DataBean> cateDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodgroup_list;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("分类管理");
        setRightText("添加", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.main_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts on the empty list until the first getMyCate answer arrives.
        mRecyclerView.setAdapter(new GoodsGroupHomeAdapter(this, cateDataList));
    }

    @Override
    protected void initData() {
        getMyCate();
    }

    @Override
    protected void initListener() {
    }

    private void getMyCate() {
        HashMap<String, String> param = new HashMap<>();
        param.put("bid", getUid());
        post(HttpService.getMyCate, param, CateData.class, false, new INetCallBack<CateData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(CateData bean) {
                dismissDialog();
                if (bean == null) {
                    return;
                }
                // CateData's code is compared as the string "100", while change() compares
                // CommonData's code with the int 100.
                if ("100".equals(bean.getCode()) && bean.getData() != null) {
                    cateDataList = new ArrayList<>(bean.getData());
                    mRecyclerView.setAdapter(new GoodsGroupHomeAdapter(GoodsGroupHomeActivity.this, cateDataList));
                } else {
                    showToast(bean.getInfo());
                }
            }

            @Override
            public void onError(int errorCode, Exception e) {
                // On error the dialog is dismissed without a message, and the old list stays.
                dismissDialog();
            }

            @Override
            public void onAfter(Object object) {
            }
        });
    }

    /**
     * Name dialog for a new category; an empty name is refused and the dialog stays.
     */
    private void showAddDialog() {
        // Inflated without a parent because the AlertDialog hosts the view.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_g, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        ((TextView) view.findViewById(R.id.dialog_tv_keyword)).setText("添加分类");
        final EditText et = (EditText) view.findViewById(R.id.dialog_et);
        view.findViewById(R.id.dialog_tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et.getText().toString().trim();
                // A blank name, after trimming, returns before dismiss, so the dialog stays open
                // for another try.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入内容!");
                    return;
                }
                // Dismissed before the request, so the dialog is already gone when the reload
                // arrives.
                dialog.dismiss();
                HashMap<String, String> map = new HashMap<>();
                map.put("bid", getUid());
                map.put("name", name);
                change(HttpService.addCate, map);
            }
        });
        dialog.show();
    }

    /**
     * Asks first, then deletes the category at that row; its goods leave the shop with it.
     */
    public void deleteCategory(int position, final CateData.DataBean bean) {
        new AlertDialog.Builder(this)
                .setMessage("删除分类“" + bean.getName() + "”？分类下的商品将一并下架")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("bid", getUid());
                        // The category is sent by its id; the row position is not sent.
                        map.put("cid", bean.getId());
                        change(HttpService.delCate, map);
                    }
                })
                .show();
    }

    /**
     * Renames category id to name (the adapter's dialog has refused an empty name).
     */
    public void renameCategory(String name, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bid", getUid());
        map.put("cid", id);
        map.put("name", name);
        change(HttpService.upCate, map);
    }

    /**
     * Sends one change; on success tells the other screens and reloads the list, which also puts
     * back a name the rename dialog changed locally when the server refused it.
     */
    private void change(String url, HashMap<String, String> map) {
        // Used for add, rename and delete alike; the caller supplies the url and a map that
        // already holds bid.
        post(true, url, map, CommonData.class, false, new INetCallBack<CommonData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(CommonData data) {
                dismissDialog();
                if (data == null) {
                    return;
                }
                showToast(data.getInfo());
                // Only a success code tells other screens that goods or categories changed.
                if (data.getCode() == 100) {
                    RxBus.getDefault().post(new UpGoodsEvent());
                }
                // The list is reloaded even when the server refuses the change, so the screen
                // always matches the server.
                getMyCate();
            }

            @Override
            public void onError(int errorCode, Exception e) {
                // On a network error there is no reload and no message, so the list stays as it
                // was.
                dismissDialog();
            }

            @Override
            public void onAfter(Object object) {
            }
        });
    }
}
