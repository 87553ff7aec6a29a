/*
 * Abstract base Fragment that wraps the subclass layout in a BaseLoadingPage, built once and kept
 * in mView across view recreation; by default it delays setup until the fragment is first visible.
 * onCreateView marks the view prepared, and visibility comes from onResume (when the user-visible
 * hint is set) or onHiddenChanged, both routed through onVisible to lazyLoad. lazyLoad runs its
 * one-time setup (injection, findView, initListener, loadData) only when the view is prepared,
 * visible and not yet loaded. The loading page calls back initCustomView for its content and
 * initData when it loads. Toast, navigation and progress helpers mirror BaseActivity.
 */
package com.base.gaom.baselib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.base.gaom.baselib.R;
import com.base.gaom.baselib.log.KLog;
import com.base.gaom.baselib.view.BaseLoadingPage;
import com.base.gaom.baselib.view.ProgressView;
import com.gyf.barlibrary.ImmersionBar;
import com.muddzdev.styleabletoastlibrary.StyleableToast;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;

    /**
     * The cast to the caller's type is unchecked, so a mismatch throws at the assignment.
     * mActivity is set in onCreateView, so call this only after that.
     */
    protected <T extends View> T findActivityViewById(@IdRes int id) {
        return (T) mActivity.findViewById(id);
    }

    public View mView;
    private ProgressView pvw;

    public boolean isFirst;
    /**
     * Stays true until the one-time setup in lazyLoad or in the non-lazy branch runs.
     */
    private boolean isFirstLoad = true;
    /**
     * Set once mView exists; lazyLoad refuses to run before then.
     */
    public boolean isPrepared;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 这里我们将onCreateView进行延迟，如果我们预加载的话。
        // 如果不是预加载的话，走该回调的速度会很快
        if (mView == null) {
            KLog.e("gaom", "onCreateView");
            isFirstLoad = true;
            mActivity = getActivity();
            mContext = getActivity();
            mView = initView(inflater);
            isPrepared = true;
            // If isVisible has not been set yet, this call returns early, and setup waits for
            // onResume or onHiddenChanged to reach lazyLoad through onVisible.
            if (setLazy()) {
                lazyLoad();
            }else{
                isFirstLoad = false;
                ButterKnife.inject(this, mView);
                findView(mView);
                initListener();
                // Without lazy loading, setup runs right away, in the same order lazyLoad uses.
                mBaseLoadingPage.loadData();
            }
        } else if (!isFirstLoad) {
            // The kept view comes back after onDestroyView reset the injected views.
            ButterKnife.inject(this, mView);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the injected views when the view is torn down. The cached mView survives and is
        // injected again by onCreateView or lazyLoad.
        ButterKnife.reset(this);
    }

    public void onResumeButFirst() {
    }


    protected abstract void initData();

    protected abstract void findView(View mView);

    protected abstract void initListener();

    protected abstract View initCustomView(LayoutInflater inflater);

    public void showRightPage(BaseLoadingPage.ResultState state) {
        mBaseLoadingPage.showRightPage(state);
    }

    protected BaseLoadingPage mBaseLoadingPage;

    private View initView(final LayoutInflater inflater) {

        // The loading page asks for its content through onCreateSuccessView and fetches data
        // through onLoad, so subclasses supply initCustomView and initData rather than inflating
        // directly.
        mBaseLoadingPage = new BaseLoadingPage(mContext) {
            @Override
            public View onCreateSuccessView() {
                return BaseFragment.this.initCustomView(inflater);
            }

            @Override
            public void onLoad() {
                BaseFragment.this.initData();
            }
        };
        return mBaseLoadingPage;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 显示加载动画
     */
    protected void showProgressDialog1() {
        showProgressDialog1(R.string.loading_msg);
    }

    /**
     * 结束加载
     */
    protected void dismissDialog() {
        hideProgressDialog1();//结束加载动画
    }

    public final void showToast(String message) {
        // Casts the host to BaseActivity. If the host is another type or the fragment is detached,
        // the exception is swallowed and nothing is shown.
        try {
            ((BaseActivity) getActivity()).showToast(message);
        } catch (Exception e) {

        }
    }

    public final void showToastShort(String message) {
        // Follows the same path as showToast, including the null or empty check in
        // BaseActivity.showToast.
        try {
            ((BaseActivity) getActivity()).showToast(message);
        } catch (Exception e) {
        }
    }

    public void showToastStandard(String title) {
        StyleableToast.makeText(getActivity(), title, R.style.toast_standard).show();
    }

    public void showToastSuccess(String title) {
        StyleableToast.makeText(getActivity(), title, R.style.toast_success).show();
    }

    public void showToastError(String title) {
        StyleableToast.makeText(getActivity(), title, R.style.toast_error).show();
    }

    protected void readyGo(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);

    }

    protected void readyGoThenKill(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
        getActivity().finish();
    }

    public void readyGoWithValue(Class<? extends Activity> tClass, String key, String value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setClass(getActivity(), tClass);
        startActivity(intent);
    }


    public void showProgressDialog1(int msgId) {
        try {
            if (pvw != null) {
                // Unlike the BaseActivity version, an existing view is reused: it is shown again
                // if not running, and msgId is ignored, so the first message stays.
                if (!pvw.isIsrun()) {
                    pvw.show();
                }
                return;
            }
            pvw = new ProgressView(getActivity(), getResources().getString(msgId));
            pvw.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressDialog1() {
        if (pvw != null) {
            if (pvw.isIsrun()) {
                try {
                    pvw.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared even if dismiss was skipped or failed, so the next show builds a fresh view.
            pvw = null;
        }
    }

    /**
     * LOG 打印
     */
    public void L(Object str1, Object str2) {

    }

    public void L(Object str1) {

    }


    /**
     * 是否开启懒加载
     */
    public boolean setLazy() {
        return true;
    }


    /**
     * 是否可见
     */
    private boolean isVisible;

    /**
     * 可见状态变化时，已resume则重新走onResume
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KLog.e("vis",""+isVisibleToUser);
        // Becoming visible while already resumed reruns onResume(), which reaches lazyLoad and
        // immersionInit. Since isFirst is already set, this rerun also fires onResumeButFirst.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    private void excVisable() {
        // Records visibility from the user-visible hint and forwards to onVisible or onInvisible.
        if (getUserVisibleHint()) {
            System.out.println("执行一次>>>>>>>>>>>>>>>>>");
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions drive visibility here; showing a fragment that has not yet
        // loaded triggers lazyLoad through onVisible.
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }




    @Override
    public void onResume() {
        super.onResume();
        KLog.e("vis","onResume = "+getUserVisibleHint());
        if (!isFirst) {
            isFirst = true;
        } else {
            onResumeButFirst();
        }
        if (getUserVisibleHint()) {
            excVisable();
        }
        if (getUserVisibleHint()) {
            if (immersionEnabled()) {
                immersionInit();
            }
        }
    }

    /***
     * 开启沉浸式
     */
    protected boolean immersionEnabled() {
        return true;
    }


    protected void onVisible() {
        lazyLoad();
    }

    protected void lazyLoad() {
        // Example: on the first resume after creation with the hint set, prepared, visible and
        // firstLoad are all true, so setup runs once. Later calls find isFirstLoad false and
        // return.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        isFirstLoad = false;

        ButterKnife.inject(this, mView);
        findView(mView);
        initListener();
        mBaseLoadingPage.loadData();
    }

    protected void onInvisible() {

    }


    protected void immersionInit() {
        // Applies ImmersionBar with default settings for this fragment. It is reached only from
        // onResume, and only while immersionEnabled() returns true.
        ImmersionBar.with(this).init();
    }


    /**
     * ------------------------------------刷新和分页----------------------------------------------------------------------
     */
    public int nextPage = 1;
    public boolean isRefresh = true;

}
