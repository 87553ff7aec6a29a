/*
 * Base fragment of the app. It sends requests through HttpUtil with the host activity as owner,
 * reuses BaseActivity's map conversion and number trimming, reads the signed-in user's token and
 * id from RWMApplication, and sets the head title in its own view.
 */
package com.valredex.www.base;

import android.widget.TextView;

import com.base.gaom.baselib.httputil.INetCallBack;
import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.data.UserORM;
import com.valredex.www.net.HttpUtil;

import java.util.Map;

/**
 * The app's base fragment: requests through HttpUtil tagged with the host activity, the signed-in
 * user's token and id, and the title of the fragment's own head.
 */
public abstract class BaseFragment extends com.base.gaom.baselib.ui.BaseFragment {

    public <T> void post(String url, Map<String, String> map, Class<T> clazz, boolean isShowDialog, INetCallBack<T> callBack) {
        // Uses getActivity(), which is null while the fragment is not attached to an activity.
        HttpUtil.post(getActivity(), url, BaseActivity.toHashMap(map), clazz, isShowDialog, callBack);
    }

    /**
     * The signed-in user's token, "" when nobody is signed in.
     */
    public String getToken() {
        UserORM userORM = RWMApplication.getInstance().getUserORM();
        // Null user gives "", the same as BaseActivity.getToken.
        return userORM == null ? "" : userORM.getToken();
    }

    /**
     * The signed-in user's id, "" when nobody is signed in.
     */
    public String getUid() {
        UserORM userORM = RWMApplication.getInstance().getUserORM();
        return userORM == null ? "" : userORM.getUid();
    }

    /**
     * Same as BaseActivity.subZeroAndDot: "12.50" gives "12.5", "3.00" gives "3".
     */
    public String subZeroAndDot(String s) {
        return BaseActivity.subZero(s);
    }

    /**
     * Sets the text of the head_title view in this fragment's view. Without a view yet, or
     * without such a view in the layout, nothing happens.
     */
    public void setTitle(String titleName) {
        // mView, the fragment's inflated view, can still be null, for example before the view
        // exists.
        if (mView == null) {
            return;
        }
        // Searches only this fragment's view, so a head_title in the host activity is not changed.
        TextView mHeadTitle = (TextView) mView.findViewById(R.id.head_title);
        if (mHeadTitle != null) {
            mHeadTitle.setText(titleName);
        }
    }
}
