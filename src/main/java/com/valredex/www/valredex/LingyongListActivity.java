/*
 * Shows the user's records from getMyFreeTrialList as a paged list, 10 per request. initData asks
 * for the page in nextPage, and each load-more request increments nextPage and fetches again with
 * isRefresh false. Replies go to handView together with the adapter and the empty-state view. A
 * null reply or a network error marks the load-more as failed instead.
 */
package com.valredex.www.valredex;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.LingyongListData;
import com.valredex.www.net.HttpService;
import com.valredex.www.util.TimeUtils;
import com.base.gaom.baselib.glidutil.GlideUtil;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

public class LingyongListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView mRecyclerView;
    /**
     * Empty-state view handed to handView. Tapping it repeats the request for the current
     * nextPage.
     */
    private View notDataView;


    @Override
    protected int getLayoutId() {
        return R.layout.tasksublist;
    }


    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("免费试用");
        mRecyclerView = (RecyclerView) findViewById(R.id.main_view);
        // The RecyclerView's parent is passed only for layout parameters. With attach set to
        // false, the view is not added to it here.
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.empty, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFreeTrialListRequest();
            }
        });
        initAdapter();
    }

    @Override
    protected void initData() {
        getFreeTrialListRequest();
    }

    @Override
    protected void initListener() {

    }

    /**
     * 列表
     */

    private BaseQuickAdapter pullToRefreshAdapter;

    private void initAdapter() {
        // Starts with an empty list. Rows arrive only through handView.
        pullToRefreshAdapter = new BaseQuickAdapter<LingyongListData.DataBean, BaseViewHolder>(R.layout.item_lingyonglist, new ArrayList<LingyongListData.DataBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, LingyongListData.DataBean item) {
                TextView name = helper.getView(R.id.name);
                TextView time = helper.getView(R.id.time);
                TextView state = helper.getView(R.id.state);
                ImageView image = helper.getView(R.id.image);
                name.setText(item.getTitle());
                time.setText(TimeUtils.stampToDate(item.getAdd_time()));
                // Status codes: -1 closed after payment timed out, 0 unpaid, 1 ordered, 2 shipped,
                // 3 delivered. Any other code sets no text.
                switch (item.getStatus()) {
                    case -1:
                        state.setText("超时支付关闭");
                        break;
                    case 0:
                        state.setText("未支付");
                        break;
                    case 1:
                        state.setText("已下单");
                        break;
                    case 2:
                        state.setText("已发货");
                        break;
                    case 3:
                        state.setText("已送达");
                        break;
                }

                // The image address is HttpService.IMG followed by the item's url.
                GlideUtil.getInstance().loadImage(image, HttpService.IMG + item.getUrl());
            }
        };
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        // Item clicks are registered but do nothing.
        pullToRefreshAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }


    /**
     * nextPage is incremented before the request, so after page 1 this asks for page 2. Setting
     * isRefresh to false is what tells handView to append rather than replace.
     */
    @Override
    public void onLoadMoreRequested() {
        isRefresh = false;
        nextPage++;
        getFreeTrialListRequest();

    }

    private void getFreeTrialListRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken() + "");
        params.put("page", nextPage + "");
        // Page size is fixed at 10 per request.
        params.put("num", "10");
        post(HttpService.getMyFreeTrialList, params, LingyongListData.class, false, new INetCallBack<LingyongListData>() {
            @Override
            public void onSuccess(LingyongListData data) {
                if (data != null) {
                    // A non-null reply is passed whole to handView, whatever its code.
                    handView(pullToRefreshAdapter, null, data.getCode(), data.getData(), notDataView);
                } else {
                    // With no reply, the load-more is marked failed so the adapter can offer to
                    // retry.
                    dismissDialog();
                    loadMoreFail(pullToRefreshAdapter);
                }
            }

            @Override
            public void onError(int i, Exception e) {
                // A network error is handled the same way as a null reply.
                dismissDialog();
                loadMoreFail(pullToRefreshAdapter);
            }

            @Override
            public void onAfter(Object o) {
            }

            @Override
            public void onStart() {
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }


}
