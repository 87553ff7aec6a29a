/*
 * Shows the user's wallet as a paged list of money log entries plus two totals. initViews builds
 * the empty-state view and the adapter, and initData then fires the first getWalletRequest. Each
 * later page comes from onLoadMoreRequested, which moves nextPage before calling the same request.
 * A response is passed to handView with the adapter, the log list and the empty view, and its user
 * block fills the all and today views. nextPage and isRefresh are inherited fields that this
 * screen shares with the base class.
 */
package com.valredex.www.valredex;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.QianbaoData;
import com.valredex.www.data.TaskListData;
import com.valredex.www.net.HttpService;
import com.valredex.www.util.TimeUtils;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QianbaoListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private View notDataView;
    private BaseQuickAdapter pullToRefreshAdapter;
    private RecyclerView mRecyclerView;
    @InjectView(R.id.all)
    TextView all;
    @InjectView(R.id.today)
    TextView today;

    @Override
    protected void initViews() {

        ImmersionBar.with(this)
                .titleBar(R.id.head)
                .statusBarDarkFont(true)
                .init();
        mRecyclerView = (RecyclerView) findViewById(R.id.main_view);
        // Inflated against the list's parent for layout params but not attached (false). It is
        // passed to handView on every successful response.
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.empty, (ViewGroup) mRecyclerView.getParent(), false);
        // Tapping the empty view repeats the request with the current nextPage.
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWalletRequest();
            }
        });

        initAdapter();
        setTitle("\u6211\u7684\u94b1\u5305");
    }

    @Override
    protected void initData() {
        getWalletRequest();
    }

    private void initAdapter() {
        // Rows bind QianbaoData log entries into item_zhuan_list. The adapter starts with an empty
        // list and is filled later through handView.
        pullToRefreshAdapter = new BaseQuickAdapter<QianbaoData.DataBean.LogBean, BaseViewHolder>(R.layout.item_zhuan_list, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, QianbaoData.DataBean.LogBean item) {
                TextView view = baseViewHolder.getView(R.id.price);
                // The time is set only when add_time is non-empty, and TimeUtils.stampToDate does
                // the formatting.
                if (!TextUtils.isEmpty(item.getAdd_time())) {
                    baseViewHolder.setText(R.id.time, TimeUtils.stampToDate(item.getAdd_time()));
                }
                TextView view1 = baseViewHolder.getView(R.id.name);
                view1.setText(item.getRemark());

                // type only picks the price colour: 1 uses colorPrimary, 2 uses oldColorPrimary,
                // and any other value uses text_color_five. The money text is set the same way in
                // every branch, and only when it is non-empty.
                switch (item.getType()) {
                    case 1:
                        view.setTextColor(ContextCompat.getColor(QianbaoListActivity.this, R.color.colorPrimary));
                        if (!TextUtils.isEmpty(item.getMoney())) {
                            baseViewHolder.setText(R.id.price, "" + item.getMoney());
                        }
                        break;
                    case 2:
                        view.setTextColor(ContextCompat.getColor(QianbaoListActivity.this, R.color.oldColorPrimary));
                        if (!TextUtils.isEmpty(item.getMoney())) {
                            baseViewHolder.setText(R.id.price, "" + item.getMoney());
                        }
                        break;
                    default:
                        view.setTextColor(ContextCompat.getColor(QianbaoListActivity.this, R.color.text_color_five));
                        if (!TextUtils.isEmpty(item.getMoney())) {
                            baseViewHolder.setText(R.id.price, "" + item.getMoney());
                        }
                        break;
                }
            }
        };

        // The activity itself receives the adapter's load-more callbacks; see onLoadMoreRequested.
        pullToRefreshAdapter.setOnLoadMoreListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        pullToRefreshAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any exception from reading the clicked row is caught and printed, so the click
                // then does nothing.
                try {
                    List<TaskListData.DataBean> list = adapter.getData();
                    readyGoWithValue(TaskInfoActivity.class, "id", list.get(position).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onLoadMoreRequested() {
        // Marks this fetch as an appended page rather than a refresh, then requests the next page.
        // For example, if nextPage was 1, this call asks for page 2.
        isRefresh = false;
        nextPage++;
        getWalletRequest();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Posts token, page and a fixed page size of 10 to myWallet. The page comes straight from
     * nextPage, so callers must move nextPage before calling.
     */
    private void getWalletRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken() + "");
        map.put("page", "" + (nextPage));
        map.put("num", "10");

        post(HttpService.myWallet, map, QianbaoData.class, false, new INetCallBack<QianbaoData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int i, Exception errorMsg) {
                dismissDialog();
                // Reports the failed load to the adapter through loadMoreFail.
                loadMoreFail(pullToRefreshAdapter);
            }

            @Override
            public void onSuccess(QianbaoData data) {
                dismissDialog();
                try {
                    if (data != null) {
                        // handView gets the response code and the log list, and the totals are
                        // then formatted by subZeroAndDot. Any exception here, such as from a null
                        // data block, is swallowed and leaves the totals unchanged.
                        handView(pullToRefreshAdapter, null, data.getCode(), data.getData().getLog(), notDataView);
                        all.setText(subZeroAndDot(data.getData().getUser().getMoney()));
                        today.setText(subZeroAndDot(data.getData().getUser().getWithout()));
                    } else {
                        dismissDialog();
                        loadMoreFail(pullToRefreshAdapter);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAfter(Object tag) {
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qianbaolist;
    }
}
