/*
 * Base activity of the app. It sends requests through HttpUtil with this screen as the owner,
 * reads the signed-in user from RWMApplication, trims number strings, and drives paged lists in a
 * BaseQuickAdapter. A list screen sets nextPage and isRefresh, posts its request, then passes the
 * result to handView on success or calls loadMoreFail on failure; both stop the refresh and
 * loading UI.
 */
package com.valredex.www.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.base.gaom.baselib.httputil.INetCallBack;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.data.UserORM;
import com.valredex.www.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's base screen: requests through HttpUtil tagged with this screen, the signed-in user,
 * and paging for the list screens.
 */
public abstract class BaseActivity extends com.base.gaom.baselib.ui.BaseActivity {

    /**
     * Rows the list screens ask for per page (their "num").
     */
    private static final int PAGE_SIZE = 10;

    public <T> void post(String url, Map<String, String> map, Class<T> clazz, boolean isShowDialog, INetCallBack<T> callBack) {
        // Any Map is accepted and turned into the HashMap HttpUtil takes.
        HttpUtil.post(this, url, toHashMap(map), clazz, isShowDialog, callBack);
    }

    /**
     * Same as post, showing the progress dialog first when showLoading is true; the caller
     * dismisses it (dismissDialog) once the request's outcome is handled.
     */
    public <T> void post(boolean showLoading, String url, Map<String, String> map, Class<T> clazz, boolean isShowDialog, INetCallBack<T> callBack) {
        if (showLoading) {
            // Shown before the request is sent, so the dialog is up while the request runs.
            showProgressDialog1();
        }
        post(url, map, clazz, isShowDialog, callBack);
    }

    static HashMap<String, String> toHashMap(Map<String, String> map) {
        // A HashMap passes through as the same object, so HttpUtil gets the caller's map; other
        // maps are copied, and null stays null.
        if (map == null || map instanceof HashMap) {
            return (HashMap<String, String>) map;
        }
        return new HashMap<>(map);
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public UserORM getUserORM() {
        return RWMApplication.getInstance().getUserORM();
    }

    /**
     * The signed-in user's token, "" when nobody is signed in.
     */
    public String getToken() {
        UserORM userORM = getUserORM();
        // Null user gives "" rather than null, so callers can put it straight into request
        // parameters.
        return userORM == null ? "" : userORM.getToken();
    }

    /**
     * The signed-in user's id, "" when nobody is signed in.
     */
    public String getUid() {
        UserORM userORM = getUserORM();
        return userORM == null ? "" : userORM.getUid();
    }

    /**
     * Drops trailing zeros after a decimal point, then a trailing point: "12.50" gives "12.5",
     * "3.00" gives "3", and "100" stays "100".
     */
    public String subZeroAndDot(String s) {
        return subZero(s);
    }

    static String subZero(String s) {
        // Needs a point after at least one character; "100" and ".50" are left unchanged, and a
        // null string fails here.
        if (s.indexOf(".") > 0) {
            // Removes all zeros at the end: "12.500" becomes "12.5", "3.00" becomes "3.".
            s = s.replaceAll("0+?$", "");
            // Removes a point left at the end: "3." becomes "3".
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * ------------------------------------刷新和分页----------------------------------------------------------------------
     */
    public int nextPage = 1;
    /**
     * nextPage starts at 1 and isRefresh at true, so the first load is treated as a refresh of
     * page 1.
     */
    public boolean isRefresh = true;

    /**
     * A load-more that failed (no answer, or none that could be read): the page number goes back,
     * so the next load-more asks for the same page again. A failed refresh changes nothing.
     */
    public void loadMoreFail(BaseQuickAdapter adapter) {
        if (!isRefresh) {
            // With nextPage 3 a failed load-more sets it to 2; the next load-more advances it to 3
            // again and asks for the same page.
            nextPage--;
            adapter.loadMoreFail();
        }
    }

    /**
     * Shows one page of a list response. The screen sets nextPage and isRefresh before the
     * request (a load-more sets isRefresh false and advances nextPage itself). On code 100 a
     * refresh replaces the rows and an append adds them; a page shorter than PAGE_SIZE ends
     * loading more, a full one allows the next. A first page without rows, or with another code,
     * shows emptyView. The refresh spinner, if any, and the progress dialog are stopped.
     */
    public void handView(BaseQuickAdapter adapter, SwipeRefreshLayout refreshLayout, int code, List list, View emptyView) {
        dismissDialog();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // A null list counts as 0 rows.
        int size = list == null ? 0 : list.size();
        if (code == 100) {
            if (isRefresh) {
                // A null list is replaced by an empty one, so the adapter never holds null.
                adapter.setNewData(list == null ? new ArrayList() : list);
                if (size == 0) {
                    // Only a first page without rows shows the empty view; an empty append keeps
                    // the rows already shown.
                    adapter.setEmptyView(emptyView);
                }
            } else if (size > 0) {
                adapter.addData(list);
            }
            // With PAGE_SIZE 10, a page of 7 rows ends loading more, and a page of 10 lets the
            // next load-more run.
            if (size < PAGE_SIZE) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        } else {
            if (isRefresh) {
                // Any other code on a refresh shows the empty view; the old rows stay in the
                // adapter.
                adapter.setEmptyView(emptyView);
            } else {
                // Any other code on a load-more ends paging, without rolling nextPage back as
                // loadMoreFail does.
                adapter.loadMoreEnd();
            }
        }
    }
}
