// Stand-in for ImmersionBar (com.gyf.barlibrary): written from this app's callers, status bar set-up on the window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Immersive status bar for an activity or fragment. Settings are chained and applied by init():
 * the content is laid out under a transparent status bar, and the title bar view, if set, is
 * pushed down (top padding, and height when fixed) by the status bar height so its content stays
 * below the status bar. Each activity or fragment keeps one instance, so settings made earlier
 * stay until reset(); destroy() drops the instance.
 */
public class ImmersionBar {

    private static final Map<Object, ImmersionBar> BARS = new WeakHashMap<>();
    // Title bar views already pushed down, so a repeated init() does not push them again.
    private static final Set<View> PADDED_VIEWS = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    // Weak, so that the map entry keyed by the host does not keep the host alive.
    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private int titleBarId;
    private WeakReference<View> titleBarView;
    private boolean darkFont;
    private float darkFontAlpha;
    private boolean transparentNavigationBar;

    private ImmersionBar(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity, null);
            BARS.put(activity, bar);
        }
        return bar;
    }

    public static ImmersionBar with(Fragment fragment) {
        ImmersionBar bar = BARS.get(fragment);
        if (bar == null) {
            bar = new ImmersionBar(fragment.getActivity(), fragment);
            BARS.put(fragment, bar);
        }
        return bar;
    }

    /**
     * The title bar, by id: looked up in the fragment's view for a fragment, in the activity
     * otherwise.
     */
    public ImmersionBar titleBar(int viewId) {
        this.titleBarId = viewId;
        this.titleBarView = null;
        return this;
    }

    public ImmersionBar titleBar(View view) {
        this.titleBarView = new WeakReference<>(view);
        this.titleBarId = 0;
        return this;
    }

    /**
     * Dark status bar icons and text, for light title bars.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * Dark status bar icons and text. Where the system cannot draw dark icons (before Android
     * 6.0) the status bar is instead darkened with black at the given alpha (0 to 1), so the light
     * icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        this.darkFont = isDarkFont;
        this.darkFontAlpha = alpha;
        return this;
    }

    /**
     * Transparent status bar and navigation bar, with the content laid out under both.
     */
    public ImmersionBar transparentBar() {
        this.transparentNavigationBar = true;
        return this;
    }

    /**
     * Applies the settings to the window and the title bar.
     */
    public void init() {
        Activity host = activity.get();
        if (host == null) {
            return;
        }
        Window window = host.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int statusBarColor = Color.TRANSPARENT;
            // Before Android 6.0 this stub only tints the status bar with black at darkFontAlpha,
            // while ImmersionBar also turns the icons dark on MIUI and Flyme through those
            // systems' own window flags.
            if (darkFont) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    statusBarColor = Color.argb(Math.round(255 * darkFontAlpha), 0, 0, 0);
                }
            }
            if (transparentNavigationBar) {
                uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
            window.getDecorView().setSystemUiVisibility(uiFlags);
            window.setStatusBarColor(statusBarColor);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (transparentNavigationBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        View titleBar = findTitleBar(host);
        if (titleBar != null) {
            pushBelowStatusBar(host, titleBar);
        }
    }

    /**
     * Returns the settings to the defaults: no title bar, light status bar font, navigation bar
     * left as it is. The window keeps what the last init() applied until the next init().
     */
    public ImmersionBar reset() {
        titleBarId = 0;
        titleBarView = null;
        darkFont = false;
        darkFontAlpha = 0f;
        transparentNavigationBar = false;
        return this;
    }

    /**
     * Drops the instance kept for this activity or fragment; the next with() starts afresh.
     */
    public void destroy() {
        Fragment f = fragment.get();
        if (f != null) {
            BARS.remove(f);
            return;
        }
        Activity a = activity.get();
        if (a != null) {
            BARS.remove(a);
        }
    }

    private View findTitleBar(Activity host) {
        if (titleBarView != null) {
            return titleBarView.get();
        }
        if (titleBarId == 0) {
            return null;
        }
        Fragment f = fragment.get();
        if (f != null && f.getView() != null) {
            View view = f.getView().findViewById(titleBarId);
            if (view != null) {
                return view;
            }
        }
        return host.findViewById(titleBarId);
    }

    private static void pushBelowStatusBar(Activity host, View titleBar) {
        if (PADDED_VIEWS.contains(titleBar)) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(host);
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        PADDED_VIEWS.add(titleBar);
    }

    private static int getStatusBarHeight(Activity host) {
        int resId = host.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? host.getResources().getDimensionPixelSize(resId) : 0;
    }
}
