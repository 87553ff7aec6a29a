/*
 * Shows the signed-in user's team as a list fetched from HttpService.myMemberList, ten members per
 * page. initData asks for the current page, the adapter's load-more hook advances nextPage before
 * asking again, and tapping the empty view repeats the request. Each response goes to handView
 * together with the empty view, while a null response or a network error is passed to
 * loadMoreFail. nextPage and isRefresh are not declared here and come from the base class.
 */
package com.valredex.www.valredex;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.MemberListData;
import com.valredex.www.net.HttpService;
import com.valredex.www.util.TimeUtils;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * My team: pages through the user's team members, 10 per request, loading more on scroll.
 */
public class MyTeamActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter pullToRefreshAdapter;
    private View notDataView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myteam;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("我的团队");
        mRecyclerView = (RecyclerView) findViewById(R.id.main_view);
        // Inflated against the RecyclerView's parent without attaching, so it picks up that
        // parent's layout params while staying detached until it is passed on to handView.
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.empty, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view asks for the same page again, as nextPage is not changed
                // here.
                getMemberListRequest();
            }
        });
        initAdapter();
    }

    @Override
    protected void initData() {
        getMemberListRequest();
    }

    private void initAdapter() {
        pullToRefreshAdapter = new BaseQuickAdapter<MemberListData.DataBean, BaseViewHolder>(R.layout.item_member_list, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, MemberListData.DataBean item) {
                helper.setText(R.id.name, item.getNickname());
                helper.setText(R.id.phone, item.getPhone());
                // A blank join time shows empty text instead of being passed to
                // TimeUtils.stampToDate.
                helper.setText(R.id.time, TextUtils.isEmpty(item.getAdd_time()) ? "" : TimeUtils.stampToDate(item.getAdd_time()));
            }
        };
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end, and that
        // call is what drives paging.
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(pullToRefreshAdapter);
    }

    @Override
    public void onLoadMoreRequested() {
        // isRefresh is cleared and the page advanced before the request, so the request carries
        // the next page, e.g. page 1 becomes 2.
        isRefresh = false;
        nextPage++;
        getMemberListRequest();
    }

    private void getMemberListRequest() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken() + "");
        map.put("page", nextPage + "");
        map.put("num", "10");

        post(HttpService.myMemberList, map, MemberListData.class, false, new INetCallBack<MemberListData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(MemberListData data) {
                if (data != null) {
                    handView(pullToRefreshAdapter, null, data.getCode(), data.getData(), notDataView);
                } else {
                    dismissDialog();
                    // A null body is handled like an error: the dialog is closed and loadMoreFail
                    // is given the adapter.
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
