/*
 * Shows the shop's ads in a list, one page of 10 per request to getAdvBannerList, sending the
 * token and the current page. The first page is requested when the screen opens. Scrolling to the
 * end makes the adapter call onLoadMoreRequested, which advances the page counter inherited from
 * BaseActivity and sends the same request again. Each answer is handed to the inherited handView
 * together with the empty view, and failures are reported to the adapter through loadMoreFail.
 */
package com.valredex.www.module.ad;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.AdvBannerData;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.glidutil.GlideUtil;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ad list, shown to users not yet admitted to the main screen. Pages 10 ads per request and loads
 * more on scroll.
 */
public class AdListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter pullToRefreshAdapter;
    private View notDataView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adlist;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("广告");
        mRecyclerView = (RecyclerView) findViewById(R.id.main_view);
        // Inflated against the list's parent for its layout parameters but not attached; it is
        // passed to handView as the empty view.
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.empty, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty view repeats the request for the current page without
                // changing nextPage.
                getAdvBannerListRequest();
            }
        });
        initAdapter();
    }

    @Override
    protected void initData() {
        getAdvBannerListRequest();
    }

    private void initAdapter() {
        // Starts empty; rows arrive only through handView.
        pullToRefreshAdapter = new BaseQuickAdapter<AdvBannerData.DataBean, BaseViewHolder>(R.layout.item_adv_list, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, AdvBannerData.DataBean item) {
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content, item.getContent());
                ImageView image = helper.getView(R.id.image);
                // The ad's url is a path, so it is joined to the image base address.
                GlideUtil.getInstance().loadImage(image, HttpService.IMG + item.getUrl());
            }
        };
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(pullToRefreshAdapter);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page counter is advanced before the request, so the request asks for the next page.
        isRefresh = false;
        nextPage++;
        getAdvBannerListRequest();
    }

    private void getAdvBannerListRequest() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken() + "");
        map.put("page", nextPage + "");
        // Page size is fixed at 10 items per request.
        map.put("num", "10");

        post(HttpService.getAdvBannerList, map, AdvBannerData.class, false, new INetCallBack<AdvBannerData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AdvBannerData data) {
                if (data != null) {
                    // Passes the code, this page's items and the empty view on; null stands for
                    // the absent refresh layout.
                    handView(pullToRefreshAdapter, null, data.getCode(), data.getData(), notDataView);
                } else {
                    // A null body is treated like a network failure, so load-more shows its failed
                    // state.
                    dismissDialog();
                    loadMoreFail(pullToRefreshAdapter);
                }
            }

            @Override
            public void onError(int i, Exception e) {
                dismissDialog();
                loadMoreFail(pullToRefreshAdapter);
            }

            @Override
            public void onAfter(Object o) {
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
