/*
 * Lists the user's accepted tasks for the type given in extra t, ten per page, and each row opens
 * SubmitTaskInfoActivity to submit that task. initData fetches the first page; load-more clears
 * isRefresh and advances nextPage, both fields from BaseActivity, before fetching again. Every
 * response is handed to the base class's handView together with an empty view that re-requests
 * when tapped. Failures, and replies that did not parse, go to loadMoreFail.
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
import com.valredex.www.data.SubTaskData;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.glidutil.GlideUtil;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubmitTaskListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter pullToRefreshAdapter;
    private View notDataView;
    /**
     * List type from extra t; it is sent as the type parameter and picks the title.
     */
    String t;

    @Override
    protected int getLayoutId() {
        return R.layout.tasksublist;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this).titleBar(R.id.toolbar).statusBarDarkFont(true).init();
        t = getIntent().getStringExtra("t");
        // "1" and "2" choose two named halls, and any other value gets the third title; t must be
        // non-null for equals to work.
        if (t.equals("1")) {
            setTitle("高级任务大厅");
        } else if (t.equals("2")) {
            setTitle("普通任务大厅");
        } else {
            setTitle("自由任务大厅");
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.main_view);
        // Inflated against the RecyclerView's parent without attaching, so it gets fitting layout
        // params and can be handed to handView as the empty view.
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.empty, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAcceptTaskListRequest();
            }
        });
        initAdapter();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        getAcceptTaskListRequest();
    }

    private void initAdapter() {
        pullToRefreshAdapter = new BaseQuickAdapter<SubTaskData.DataBean, BaseViewHolder>(R.layout.item_subtasklist, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, SubTaskData.DataBean item) {
                TextView name = helper.getView(R.id.name);
                TextView state = helper.getView(R.id.state);
                ImageView image = helper.getView(R.id.image);
                name.setText(item.getTitle());
                state.setText("待提交");
                GlideUtil.getInstance().loadImage(image, HttpService.IMG + item.getUrl());
            }
        };
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        pullToRefreshAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The tid and title are passed to SubmitTaskInfoActivity, which reads them as the
                // task id and displayed name; any exception from the lookup is only printed.
                try {
                    List<SubTaskData.DataBean> date = adapter.getData();
                    readyGoWithValue2(SubmitTaskInfoActivity.class, date.get(position).getTid(), date.get(position).getTitle());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Clears isRefresh before fetching, and nextPage is advanced by one so the request asks
        // for the page after the last one loaded.
        isRefresh = false;
        nextPage++;
        getAcceptTaskListRequest();
    }

    private void getAcceptTaskListRequest() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", "" + getToken());
        // bid carries the user id from getUid; num fixes the page size at 10.
        parameters.put("bid", "" + getUid());
        parameters.put("page", "" + nextPage);
        parameters.put("type", t);
        parameters.put("num", "" + 10);
        post(HttpService.getMyAcceptTaskList, parameters, SubTaskData.class, false, new INetCallBack<SubTaskData>() {
            @Override
            public void onSuccess(SubTaskData pSubTaskData) {
                if (pSubTaskData != null) {
                    // handView receives the response code and data list along with the empty view;
                    // a reply that did not parse closes the dialog and reports a load-more failure
                    // instead.
                    handView(pullToRefreshAdapter, null, pSubTaskData.getCode(), pSubTaskData.getData(), notDataView);
                } else {
                    dismissDialog();
                    loadMoreFail(pullToRefreshAdapter);
                }
            }

            @Override
            public void onError(int pStat, Exception pE) {
                dismissDialog();
                loadMoreFail(pullToRefreshAdapter);
            }

            @Override
            public void onAfter(Object pData) {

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
