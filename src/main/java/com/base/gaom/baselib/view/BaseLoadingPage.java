/*
 * FrameLayout that switches between a loading spinner and the subclass's content. The constructor
 * adds both views, asks the subclass for the content through onCreateSuccessView, and starts in
 * the loading state. loadData calls the subclass's onLoad, which must call
 * showRightPage(STATE_SUCCESS) to reveal the content. A null success view is allowed; then only
 * the spinner is ever managed.
 */
package com.base.gaom.baselib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Content frame of a BaseFragment. It holds the success view, built by onCreateSuccessView() in
 * the constructor so the view tree exists (for injection and lookups) as soon as the page does,
 * and a centred progress bar. The page starts in STATE_LOADING, with the progress bar showing
 * and the success view invisible; showRightPage(STATE_SUCCESS) switches to the success view.
 */
public abstract class BaseLoadingPage extends FrameLayout {

    public enum ResultState {
        STATE_LOADING,
        STATE_SUCCESS
    }

    private final View loadingView;
    private final View successView;

    public BaseLoadingPage(Context context) {
        super(context);
        // Added first, so the success view, added after it, draws on top.
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // Runs inside this constructor, before the subclass's own field initializers, so the
        // subclass must not rely on its fields here.
        successView = onCreateSuccessView();
        if (successView != null) {
            addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Sets the starting visibility: spinner shown, content hidden.
        showRightPage(ResultState.STATE_LOADING);
    }

    /**
     * Builds the page's content. Called once, from the constructor.
     */
    public abstract View onCreateSuccessView();

    /**
     * Loads the page's data; the subclass calls showRightPage when it has a result.
     */
    public abstract void onLoad();

    /**
     * Starts loading. The shown state is left as it is, so a page already switched to success
     * stays there.
     */
    public void loadData() {
        onLoad();
    }

    /**
     * Shows the view of the given state and hides the other.
     */
    public void showRightPage(ResultState state) {
        boolean success = state == ResultState.STATE_SUCCESS;
        loadingView.setVisibility(success ? View.GONE : View.VISIBLE);
        if (successView != null) {
            // The content is made INVISIBLE, not GONE, so it keeps its size and layout while
            // loading.
            successView.setVisibility(success ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
