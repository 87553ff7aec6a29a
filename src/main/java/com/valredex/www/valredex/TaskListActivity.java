/*
 * Lists tasks of one kind, chosen by intent extra "t", in a paged RecyclerView. initViews sets the
 * title from t, prepares an empty view that retries the request, and builds the adapter; initData
 * sends the first request. Each load-more call advances the inherited nextPage and clears
 * isRefresh before requesting again. Every response goes to the inherited handView along with the
 * adapter and empty view, while failures call loadMoreFail. Tapping a row opens TaskInfoActivity
 * with t and the task's id.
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
import com.valredex.www.data.TaskListData;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.glidutil.GlideUtil;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initViews.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tasklist;
    }

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter pullToRefreshAdapter;
    private View notDataView;
    /**
     * Keeps the most recent successful response.
     */
    TaskListData taskListData;
    String t;
    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();

        // t is also sent as the request's type and passed on to TaskInfoActivity, so the list and
        // detail screens use the same kind code; any value other than "1" or "2" gets the
        // free-task title.
        t = getIntent().getStringExtra("t");
        if (t.equals("1")) {
            setTitle("高级任务大厅");
        }else if (t.equals("2")){
            setTitle("普通任务大厅");
        }else{
            setTitle("自由任务大厅");
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.main_view);
        // Inflated against the RecyclerView's parent without attaching it, so its layout
        // parameters resolve without adding it to the hierarchy here.
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.empty, (ViewGroup) mRecyclerView.getParent(), false);
        // Tapping the empty view re-sends the request with the current nextPage.
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTaskListRequest();
            }
        });
        initAdapter();
    }

    @Override
    protected void initData() {
        getTaskListRequest();
    }

    private void initAdapter() {
        pullToRefreshAdapter = new BaseQuickAdapter<TaskListData.DataBean, BaseViewHolder>(R.layout.item_tasklist, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, final TaskListData.DataBean item) {
                TextView count = helper.getView(R.id.count);
                TextView name = helper.getView(R.id.name);
                TextView state = helper.getView(R.id.state);
                ImageView image = helper.getView(R.id.image);
                TextView money = helper.getView(R.id.money);

                name.setText(item.getTitle());
                money.setText(item.getUnit_price());
                // accept equal to 1 shows the not-claimed text; any other value shows claimed.
                if (item.getAccept()==1) {
                    state.setText("未领取");
                }else{
                    state.setText("已领取");
                }

                // Only status 3 shows the remaining count; every other status shows the
                // all-claimed text.
                if (item.getStatus()==3) {
                    count.setText(item.getSurplus());
                }else{
                    count.setText("已领完");
                }

                GlideUtil.getInstance().loadImage(image, HttpService.IMG+item.getUrl());
            }
        };
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        pullToRefreshAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Positions index the adapter's data directly because this list has no header;
                    // the catch absorbs an out-of-range position or a failing item instead of
                    // crashing.
                    List<TaskListData.DataBean> data = adapter.getData();
                    readyGoWithValue2(TaskInfoActivity.class,t,data.get(position).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onLoadMoreRequested() {
        // isRefresh is set to false to mark a load-more request, and nextPage is advanced before
        // the request, so each load-more asks for the page after the last one requested.
        isRefresh = false;
        nextPage++;
        getTaskListRequest();
    }

    private void getTaskListRequest() {

        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken() + "");
        map.put("bid", getUid() + "");
        // The page comes from the inherited nextPage, and num requests 10 items per page.
        map.put("page", nextPage + "");
        map.put("type", t);
        map.put("num", "10");

        post(HttpService.getTaskList, map, TaskListData.class, false, new INetCallBack<TaskListData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TaskListData taskListData) {
                if (taskListData != null) {
                    TaskListActivity.this.taskListData = taskListData;
                    // The response code and task list go to the inherited handView together with
                    // the adapter and the empty view.
                    handView(pullToRefreshAdapter,null,taskListData.getCode(),taskListData.getData(),notDataView);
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
