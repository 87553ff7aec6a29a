/*
 * Wires the task tab's tiles: six of them share one helper that opens a list screen with an extra
 * "t", and the record tile opens TaskLogListActivity with no extra. Like the home tab, it loads
 * nothing and reports success as soon as its listeners are set.
 */
package com.valredex.www.valredex;

import android.view.LayoutInflater;
import android.view.View;

import com.valredex.www.R;
import com.valredex.www.base.BaseFragment;
import com.base.gaom.baselib.view.BaseLoadingPage;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Task centre tab: entries to the three task halls ("t" 1 high, 2 normal, 3 free), the accepted
 * tasks of each kind to submit, and the task records.
 */
public class TaskFragment extends BaseFragment {

    public TaskFragment() {
    }

    @Override
    protected void immersionInit() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected View initCustomView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_task, null);
    }

    @Override
    protected void findView(View rootView) {
        // The hall tiles and the submit tiles use the same t values, so each list screen learns
        // the kind from t alone, 1 to 3.
        setEntry(rootView, R.id.task_high, TaskListActivity.class, "1");
        setEntry(rootView, R.id.task_normal, TaskListActivity.class, "2");
        setEntry(rootView, R.id.task_free, TaskListActivity.class, "3");
        setEntry(rootView, R.id.submit_high, SubmitTaskListActivity.class, "1");
        setEntry(rootView, R.id.submit_normal, SubmitTaskListActivity.class, "2");
        setEntry(rootView, R.id.submit_free, SubmitTaskListActivity.class, "3");
        rootView.findViewById(R.id.task_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(TaskLogListActivity.class);
            }
        });
    }

    /**
     * clazz and t are final so the anonymous listener can capture them; each call makes its own
     * listener bound to that pair.
     */
    private void setEntry(View rootView, int id, final Class<? extends android.app.Activity> clazz, final String t) {
        rootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGoWithValue(clazz, "t", t);
            }
        });
    }

    @Override
    protected void initListener() {
        showRightPage(BaseLoadingPage.ResultState.STATE_SUCCESS);
    }

    @Override
    protected void initData() {

    }
}
