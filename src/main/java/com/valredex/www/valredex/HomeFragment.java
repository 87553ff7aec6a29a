/*
 * Builds the home tab from a static layout whose four tiles each hand a screen class to readyGo
 * when tapped. Nothing is fetched for this tab, so it reports a successful load as soon as its
 * listeners are set, and initData stays empty.
 */
package com.valredex.www.valredex;

import android.view.LayoutInflater;
import android.view.View;

import com.valredex.www.R;
import com.valredex.www.base.BaseFragment;
import com.base.gaom.baselib.view.BaseLoadingPage;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Home tab: entries to placing an ad, the free trials, how commission is earned and the city
 * owner screen.
 */
public class HomeFragment extends BaseFragment {

    public HomeFragment() {
    }

    @Override
    protected void immersionInit() {
        // Treats R.id.toolbar as the title bar under the status bar and switches the status bar
        // icons to dark.
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected View initCustomView(LayoutInflater inflater) {
        // Inflated with no parent, so the root view of fragment_home gets no parent layout params
        // at this point.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    protected void findView(View rootView) {
        rootView.findViewById(R.id.add_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(AddAdActivity.class);
            }
        });
        rootView.findViewById(R.id.lingyong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(LingyongListActivity.class);
            }
        });
        rootView.findViewById(R.id.ruhezuanyong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(RuheZuanyongActivity.class);
            }
        });
        rootView.findViewById(R.id.chengzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(ChengzhuActivity.class);
            }
        });
    }

    @Override
    protected void initListener() {
        // No request backs this tab, so the loading page goes straight to STATE_SUCCESS here.
        showRightPage(BaseLoadingPage.ResultState.STATE_SUCCESS);
    }

    @Override
    protected void initData() {

    }
}
