/*
 * Lets the user reorder the goods of one category by dragging, then saves the order. initData
 * reads a serialized GFGoodsData from the intent extra "data" and takes the entry at
 * GoodsFragment.SELECTPOSITION. That entry supplies the goods list, the name in the title and
 * gcid. The list goes into a GoodsGoodsListAdapter with an ItemTouchHelper. The "保存" right-hand
 * text runs trimGoodsOrd, which sends the comma-joined gids from the adapter to trimGoodsOrd. On
 * code 100 it posts UpGoodsEvent and, unlike the category screen, stays open.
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
import com.valredex.www.data.GFGoodsData;
import com.valredex.www.event.UpGoodsEvent;
import com.valredex.www.function.helper.SimpleItemTouchHelperCallback;
import com.valredex.www.module.home.GoodsFragment;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.eventutil.RxBus;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsListChangeActivity extends BaseActivity implements
        GoodsGoodsListAdapter.OnStartDragListener {

    /**
     * Filled by GoodsListChangeActivity$$ViewInjector from R.id.main_view.
     */
    @InjectView(R.id.main_view)
    RecyclerView mRecyclerMenu;
    private ItemTouchHelper mItemTouchHelper;
    private GoodsGoodsListAdapter mRecyclerViewContentCommonadapter = null;
    /**
     * Taken from the intent payload and handed to the adapter.
     */
    public ArrayList<GFGoodsData.DataBean.AllBean> mListContentData;
    GFGoodsData gfGoodsData;
    /**
     * The category id of the selected entry, read in initData.
     */
    String gcid;

    @Override
    protected void initViews() {
        mContext = this;
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trimGoodsOrd();
            }
        });
        // No adapter is attached here; initData attaches one after the intent has been read.
        mRecyclerMenu.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData() {
        // The caller must put a GFGoodsData under "data", and SELECTPOSITION must be a valid index
        // into its data list, or these lines throw.
        gfGoodsData = (GFGoodsData) getIntent().getSerializableExtra("data");
        // The goods list inside the payload must be an ArrayList for this cast to succeed.
        mListContentData = (ArrayList<GFGoodsData.DataBean.AllBean>) gfGoodsData.getData().get(GoodsFragment.SELECTPOSITION).getData();
        setMenuCommonadapter();
        String name = gfGoodsData.getData().get(GoodsFragment.SELECTPOSITION).getName();
        gcid = gfGoodsData.getData().get(GoodsFragment.SELECTPOSITION).getGcid();
        setTitle("商品排序(" + name + ")");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodgroup_list;
    }

    @Override
    protected void initListener() {
    }

    /**
     * Called once from initData, so there is no earlier ItemTouchHelper to detach, unlike in the
     * category screen.
     */
    private void setMenuCommonadapter() {
        mRecyclerViewContentCommonadapter = new GoodsGoodsListAdapter(this, this, mListContentData);
        mRecyclerMenu.setAdapter(mRecyclerViewContentCommonadapter);
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(mRecyclerViewContentCommonadapter, this);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerMenu);
    }

    /**
     * Called by the adapter when a row's drag handle is pressed; mItemTouchHelper is set in
     * initData, before any row is shown.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    public void trimGoodsOrd() {
        // The order sent is whatever that adapter's list holds at save time.
        ArrayList<GFGoodsData.DataBean.AllBean> listMenuData = mRecyclerViewContentCommonadapter.mListContentData;
        String str = "";
        // Gids 12, 4 and 9 in that order give "12,4,9"; one item gives its gid alone, and an empty
        // list sends "".
        for (int i = 0; i < listMenuData.size(); i++) {
            if (i == listMenuData.size() - 1) {
                str = str + listMenuData.get(i).getGid();

            } else {
                str = str + listMenuData.get(i).getGid() + ",";
            }
        }

        showProgressDialog1();
        HashMap<String, String> map = new HashMap<>();
        map.put("gids", str);
        map.put("bid", getUid());
        post(HttpService.trimGoodsOrd, map, Data.class, false,
                new com.base.gaom.baselib.httputil.INetCallBack<Data>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(@Nullable Data data) {
                        dismissDialog();

                        if (data != null) {
                            // A successful save notifies UpGoodsEvent subscribers without closing
                            // this screen; the info text is toasted for any non-null response.
                            if (data.getCode() == 100) {
                                RxBus.getDefault().post(new UpGoodsEvent());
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
