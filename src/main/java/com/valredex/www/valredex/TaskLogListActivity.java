/*
 * Shows the user's task records as a paged RecyclerView of title, status and time. initViews sets
 * the title, prepares an empty view whose tap re-sends the request, and builds the adapter;
 * initData sends the first request with only the token, page and page size. Load-more requests
 * advance the inherited nextPage and clear isRefresh before asking again. Successful responses go
 * to the inherited handView, and null responses or errors call dismissDialog and loadMoreFail. Row
 * taps have no effect.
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
import com.valredex.www.data.TaskLogData;
import com.valredex.www.net.HttpService;
import com.valredex.www.util.TimeUtils;
import com.base.gaom.baselib.glidutil.GlideUtil;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskLogListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initViews.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tasksublist;
    }

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter pullToRefreshAdapter;
    private View notDataView;

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();

        setTitle("任务记录");

        mRecyclerView = (RecyclerView) findViewById(R.id.main_view);
        // Inflated against the RecyclerView's parent without attaching it, so its layout
        // parameters resolve; tapping it re-sends the request with the current nextPage.
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.empty, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTaskLogRequest();
            }
        });
        initAdapter();
    }

    @Override
    protected void initData() {
        getTaskLogRequest();
    }

    private void initAdapter() {
        pullToRefreshAdapter = new BaseQuickAdapter<TaskLogData.DataBean, BaseViewHolder>(R.layout.item_taskloglist, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, final TaskLogData.DataBean item) {
                TextView name1 = helper.getView(R.id.name1);
                TextView name2 = helper.getView(R.id.name2);
                TextView name3 = helper.getView(R.id.name3);
                ImageView image = helper.getView(R.id.image);

                name1.setText(item.getTitle());
                // add_time is turned into display text by TimeUtils.stampToDate.
                name3.setText(TimeUtils.stampToDate(item.getAdd_time()));

                // Status 0, 1 and 2 map to not-submitted, awaiting review and completed; any other
                // status leaves name2 unchanged.
                switch (item.getStatus()) {
                    case 0://0=未提交
                        name2.setText("未提交");
                        break;

                    case 1://1=待审核
                        name2.setText("待审核");
                        break;

                    case 2://2=已完成
                        name2.setText("已完成");
                        break;
                }

                // The image path is appended to HttpService.IMG; unlike the detail screen, an
                // empty path is not skipped.
                GlideUtil.getInstance().loadImage(image, HttpService.IMG + item.getUrl());
            }
        };
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        pullToRefreshAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Sets isRefresh false and advances nextPage before requesting, so each load-more asks for
        // the page after the last one requested.
        isRefresh = false;
        nextPage++;
        getTaskLogRequest();
    }

    private void getTaskLogRequest() {

        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken() + "");
        // Only the token, page and page size are sent; no type or user id is included, unlike the
        // task hall request.
        map.put("page", nextPage + "");
        map.put("num", "10");

        post(HttpService.getTaskLog, map, TaskLogData.class, false, new INetCallBack<TaskLogData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TaskLogData taskLogData) {
                if (taskLogData != null) {
                    // The response code and record list go to the inherited handView together with
                    // the adapter and the empty view.
                    handView(pullToRefreshAdapter,null,taskLogData.getCode(),taskLogData.getData(),notDataView);
                } else {
                    // A null body takes the same path as an error: the dialog is closed and
                    // loadMoreFail is called on the adapter.
                    dismissDialog();
                    loadMoreFail(pullToRefreshAdapter);
                }
            }

            @Override
            public void onError(int statuc, Exception e) {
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
}
