/*
 * Lets the user reorder categories by dragging, then saves the new order. getCate posts the user
 * id to getMyCate, replaces cateDataList with the result and rebuilds the adapter and drag helper.
 * The adapter reorders its list while rows are dragged. Tapping the right-hand title text runs
 * trimCateOrd, which sends the category ids, comma-joined in the adapter's order, to trimCateOrd.
 * On code 100 it posts UpGoodsEvent and finishes. The RxBus subscription from initData calls
 * getCate on every such event until onDestroy disposes it.
 */
package com.valredex.www.module.good;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.InjectView;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.CateData;
import com.valredex.www.event.UpGoodsEvent;
import com.valredex.www.function.helper.SimpleItemTouchHelperCallback;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.eventutil.RxBus;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsGroupListActivity extends BaseActivity  implements
    GoodsGroupListAdapter.OnStartDragListener{

    /**
     * Filled by GoodsGroupListActivity$$ViewInjector from R.id.main_view.
     */
    @InjectView(R.id.main_view)
    RecyclerView mRecyclerMenu;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Replaced on every setMenuCommonadapter call; trimCateOrd reads the saved order from this
     * instance's list.
     */
    private GoodsGroupListAdapter mRecyclerViewMenuCommonadapter = null;
    /**
     * Kept so onDestroy can dispose the subscription and stop reloads after the screen is gone.
     */
    private Disposable upGoods;

    /**
     * Starts empty so initViews can attach an adapter before any data arrives; a successful fetch
     * replaces the reference rather than filling this list.
     */
    ArrayList<CateData.DataBean> cateDataList=new ArrayList<>();

    @Override
    protected void initViews() {
        mContext = this;
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("分类排序");
        setRightText("保存", new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                trimCateOrd();
            }
        });
        // Vertical list with no reversal, so row 0 is the first id in the string sent on save.
        mRecyclerMenu.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Attaches an adapter on the still-empty list, so the RecyclerView and the drag helper
        // exist before getCate returns.
        setMenuCommonadapter();
    }

    @Override
    protected void initData() {
        getCate();

        // Every UpGoodsEvent reloads the categories, including the one this screen posts after a
        // successful save, until this screen is destroyed.
        upGoods = RxBus.getDefault().toObservable(UpGoodsEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpGoodsEvent>() {
                    @Override
                    public void accept(UpGoodsEvent event) throws Exception {
                        try {
                            getCate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (upGoods != null) {
            upGoods.dispose();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodgroup_list;
    }

    @Override
    protected void initListener() {
    }




    /**
     * Only a response whose code equals the string "100" replaces the list. Any other code, a null
     * body or an error only dismisses the progress dialog and leaves the current rows as they are.
     */
    private void getCate() {
        showProgressDialog1();
        HashMap<String, String> param = new HashMap<>();
        param.put("bid", getUid());
        post(HttpService.getMyCate,
                param, CateData.class, false, new INetCallBack<CateData>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(@Nullable CateData bean) {
                        dismissDialog();
                        if (bean != null) {
                            if (bean.getCode().equals("100")){
                                // The parsed list must be an ArrayList for this cast to succeed.
                                cateDataList= (ArrayList<CateData.DataBean>) bean.getData();
                                setMenuCommonadapter();
                            }
                        }else {
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        dismissDialog();
                    }

                    @Override
                    public void onAfter(@Nullable Object object) {

                    }
                });
    }


    /**
     * Every call builds a new adapter and a new ItemTouchHelper on the current cateDataList; the
     * previous helper is detached first.
     */
    private void setMenuCommonadapter() {
        // Detaching the old helper removes its touch handling from the RecyclerView; otherwise two
        // helpers would react to the same drag.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mRecyclerViewMenuCommonadapter = new GoodsGroupListAdapter(mContext, this, cateDataList);
        mRecyclerMenu.setAdapter(mRecyclerViewMenuCommonadapter);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mRecyclerViewMenuCommonadapter,this);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerMenu);
    }

    /**
     * Called by GoodsGroupListAdapter on ACTION_DOWN on a row's drag handle; mItemTouchHelper is
     * already set because initViews calls setMenuCommonadapter.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Joins ids with a comma and no trailing separator: ids 3, 7 and 5 in display order give
     * "3,7,5", one id gives "3", and an empty list sends "".
     */
    public void trimCateOrd() {
        ArrayList<CateData.DataBean> listMenuData = mRecyclerViewMenuCommonadapter.mListMenuData;
        String str="";
        for (int i = 0; i < listMenuData.size(); i++) {
            if (i==listMenuData.size()-1){
                str=str+listMenuData.get(i).getId();

            }else {
                str=str+listMenuData.get(i).getId()+",";
            }
        }

        showProgressDialog1();
        HashMap<String, String> map = new HashMap<>();
        map.put("cids", str);
        map.put("bid", getUid());
        post(HttpService.trimCateOrd, map, Data.class, false, new com.base.gaom.baselib.httputil.INetCallBack<Data>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@Nullable Data data) {
                dismissDialog();

                if (data != null) {
                    // The response code here is an int, unlike the string code checked in getCate.
                    // The server's info text is toasted whether or not the code is 100.
                    if (data.getCode()==100){
                        // Posting the event also reaches this screen's own subscription, so
                        // getCate runs once before the screen finishes.
                        RxBus.getDefault().post(new UpGoodsEvent());
                        finish();
                    }
                    showToast(data.getInfo());
                }else {
                    dismissDialog();
                }
            }

            @Override
            public void onError(int errorCode, Exception e) {
                dismissDialog();
            }

            @Override
            public void onAfter(@Nullable Object object) {

            }
        });
    }


    /**
     * Response body for the save call: a numeric code plus desc and info texts.
     */
    static class Data {

        private String desc;
        private String info;
        private int code;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
