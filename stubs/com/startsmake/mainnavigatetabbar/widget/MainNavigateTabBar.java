// Stand-in for the bottom tab bar library: one cell and one support fragment per tab, shown in the layout's main_container.
package com.startsmake.mainnavigatetabbar.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar of tab cells. Each tab owns a fragment class; selecting a tab adds its fragment
 * (once, tagged with the class name) to the view with id name "main_container" in the same
 * activity and hides the other tabs' fragments. The selected cell is marked selected (so a colour
 * selector on its title follows) and shows its selected icon.
 */
public class MainNavigateTabBar extends LinearLayout {

    private static final String KEY_CURRENT_TAB = "MainNavigateTabBar.currentTab";
    /**
     * This stub always shows fragments in the view with id name main_container, while the library
     * takes the container from the bar's containerId attribute.
     */
    private static final String CONTAINER_ID_NAME = "main_container";

    private final List<Tab> tabs = new ArrayList<>();
    private int currentIndex = -1;

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates tabLayoutRes as the tab's cell; its first ImageView takes the icon and its first
     * TextView the title. The first tab added is selected at once.
     */
    public void addTab(Class fragmentClass, TabParam tabParam, int tabLayoutRes) {
        View cell = LayoutInflater.from(getContext()).inflate(tabLayoutRes, this, false);
        Tab tab = new Tab(fragmentClass, tabParam, cell,
                findFirst(cell, ImageView.class), findFirst(cell, TextView.class));
        if (tab.title != null) {
            tab.title.setText(tabParam.title);
        }
        final int index = tabs.size();
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentSelectedTab(index);
            }
        });
        tabs.add(tab);
        addView(cell);
        showState(tab, false);
        if (currentIndex < 0) {
            setCurrentSelectedTab(0);
        }
    }

    /** Shows the fragment of the tab at index and marks that tab selected. */
    public void setCurrentSelectedTab(int index) {
        if (index < 0 || index >= tabs.size() || index == currentIndex) {
            return;
        }
        FragmentManager fm = findActivity(getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            Fragment fragment = fm.findFragmentByTag(tab.tag());
            if (i == index) {
                if (fragment == null) {
                    ft.add(containerId(), newFragment(tab.fragmentClass), tab.tag());
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        ft.commit();
        if (currentIndex >= 0) {
            showState(tabs.get(currentIndex), false);
        }
        currentIndex = index;
        showState(tabs.get(index), true);
    }

    /** Saves the selected tab's index. */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_TAB, currentIndex);
    }

    private int containerId() {
        return getResources().getIdentifier(CONTAINER_ID_NAME, "id", getContext().getPackageName());
    }

    private static Fragment newFragment(Class fragmentClass) {
        try {
            return (Fragment) fragmentClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create tab fragment " + fragmentClass.getName(), e);
        }
    }

    private static void showState(Tab tab, boolean selected) {
        tab.cell.setSelected(selected);
        if (tab.icon != null) {
            tab.icon.setImageResource(selected ? tab.param.selectedIconResId : tab.param.iconResId);
        }
    }

    private static FragmentActivity findActivity(Context context) {
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    private static <V extends View> V findFirst(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static final class Tab {
        final Class fragmentClass;
        final TabParam param;
        final View cell;
        final ImageView icon;
        final TextView title;

        Tab(Class fragmentClass, TabParam param, View cell, ImageView icon, TextView title) {
            this.fragmentClass = fragmentClass;
            this.param = param;
            this.cell = cell;
            this.icon = icon;
            this.title = title;
        }

        String tag() {
            return fragmentClass.getName();
        }
    }

    /** A tab's normal icon, selected icon and title. */
    public static class TabParam {
        final int iconResId;
        final int selectedIconResId;
        final String title;

        public TabParam(int iconResId, int selectedIconResId, String title) {
            this.iconResId = iconResId;
            this.selectedIconResId = selectedIconResId;
            this.title = title;
        }
    }
}
