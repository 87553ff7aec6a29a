package com.valredex.www.valredex;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.WithdrawLogData;
import com.valredex.www.net.HttpService;
import com.valredex.www.util.TimeUtils;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finance: pages through the user's withdrawal records, 10 per request, loading more on scroll.
 * Status 0 is under review, 1 paid out, 2 refused.
 */
public class CWGLActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter pullToRefreshAdapter;
    private View notDataView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cwgl;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("财务管理");
        mRecyclerView = (RecyclerView) findViewById(R.id.main_view);
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.empty, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWithdrawLogListRequest();
            }
        });
        initAdapter();
    }

    @Override
    protected void initData() {
        getWithdrawLogListRequest();
    }

    private void initAdapter() {
        pullToRefreshAdapter = new BaseQuickAdapter<WithdrawLogData.DataBean, BaseViewHolder>(R.layout.item_withdraw_log, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, WithdrawLogData.DataBean item) {
                helper.setText(R.id.money, TextUtils.isEmpty(item.getMoney()) ? "" : subZeroAndDot(item.getMoney()));
                helper.setText(R.id.time, TextUtils.isEmpty(item.getAdd_time()) ? "" : TimeUtils.stampToDate(item.getAdd_time()));
                switch (item.getStatus()) {
                    case 0:
                        helper.setText(R.id.state, "审核中");
                        break;
                    case 1:
                        helper.setText(R.id.state, "已到账");
                        break;
                    case 2:
                        helper.setText(R.id.state, "已拒绝");
                        break;
                    default:
                        helper.setText(R.id.state, "");
                        break;
                }
            }
        };
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(pullToRefreshAdapter);
    }

    @Override
    public void onLoadMoreRequested() {
        isRefresh = false;
        nextPage++;
        getWithdrawLogListRequest();
    }

    private void getWithdrawLogListRequest() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken() + "");
        map.put("page", nextPage + "");
        map.put("num", "10");

        post(HttpService.withdrawLogList, map, WithdrawLogData.class, false, new INetCallBack<WithdrawLogData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(WithdrawLogData data) {
                if (data != null) {
                    handView(pullToRefreshAdapter, null, data.getCode(), data.getData(), notDataView);
                } else {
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
