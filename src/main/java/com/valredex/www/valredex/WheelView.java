/*
 * Hosts a vertical LinearLayout of centred TextViews inside a ScrollView and sizes itself to
 * exactly offset * 2 + 1 rows. setItems pads the list and rebuilds the rows, and every scroll
 * change recolours the row nearest the middle. After the finger lifts, scrollerTask polls
 * getScrollY every NEW_CHECK ms until two reads match, then snaps to the nearest row boundary and
 * reports the selection. All positions are reckoned in itemHeight, which is measured from the
 * first row, so nothing snaps or highlights before setItems has run.
 */
package com.valredex.www.valredex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a column of rows of which offset * 2 + 1 are visible, the middle one being the
 * selected row. The items are padded with offset empty rows at the top and bottom, so the first
 * item can reach the middle; indices reported to the listener are positions in that padded list
 * (with offset 2, the first item is 2). When scrolling stops, the row nearest the middle is
 * snapped to it, highlighted and reported.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#BBBBBB");
    /**
     * How often, in ms, the scroll position is checked after the finger lifts.
     */
    private static final int NEW_CHECK = 50;

    private Context context;
    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    /**
     * setItems reads this value when it pads the list, so changing it afterwards does not re-pad
     * rows already built.
     */
    private int offset = 1;
    private int displayItemCount;
    private int selectedIndex = 1;
    /**
     * Stays 0 until the first row is measured, which also blocks snapping and highlighting before
     * setItems.
     */
    private int itemHeight;
    /**
     * Scroll position last seen by scrollerTask, compared with the current one to tell whether
     * scrolling has settled.
     */
    private int initialY;
    private Runnable scrollerTask;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);

        scrollerTask = new Runnable() {
            @Override
            public void run() {
                int newY = getScrollY();
                if (initialY != newY) {
                    // Still moving: look again later.
                    initialY = newY;
                    postDelayed(scrollerTask, NEW_CHECK);
                    return;
                }
                // With no rows there is no row height to divide by, so the task stops.
                if (itemHeight == 0) {
                    return;
                }
                // Splits the settled position into whole rows and leftover pixels, e.g. itemHeight
                // 100 and y 260 give divided 2 and remainder 60.
                final int remainder = initialY % itemHeight;
                final int divided = initialY / itemHeight;
                if (remainder == 0) {
                    selectedIndex = divided + offset;
                    onSeletedCallBack();
                } else if (remainder > itemHeight / 2) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollTo(0, initialY - remainder + itemHeight);
                            selectedIndex = divided + offset + 1;
                            onSeletedCallBack();
                        }
                    });
                } else {
                    // Half a row or less snaps back, e.g. y 240 scrolls to 200 and selects 2 +
                    // offset.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollTo(0, initialY - remainder);
                            selectedIndex = divided + offset;
                            onSeletedCallBack();
                        }
                    });
                }
            }
        };
    }

    /**
     * Number of rows shown above and below the selected one. Set it before setItems.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Copies the list, then adds offset blank strings at each end, e.g. offset 2 with items a and
     * b gives "", "", a, b, "", "".
     */
    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        // Must be set before the rows are created, because createView sizes the view from it when
        // it builds the first row.
        displayItemCount = offset * 2 + 1;

        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // Highlights as for scroll position 0, which is the row at index offset, the first real
        // item.
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = dip2px(15);
        tv.setPadding(padding, padding, padding, padding);
        // Only the first row ever created is measured; its height, padding included, fixes
        // itemHeight, and the view's height becomes itemHeight * displayItemCount, e.g. 5 rows of
        // 60 px give 300 px. Later setItems calls keep that height.
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            int height = itemHeight * displayItemCount;
            if (lp != null) {
                lp.height = height;
                setLayoutParams(lp);
            } else {
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        }
        return tv;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    /**
     * Highlights the row nearest the middle for scroll position y.
     */
    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // Uses the same rounding as the snap in scrollerTask, so the highlighted row is the one a
        // release would settle on: y 160 with rows of 100 gives 2 + offset.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position++;
        }
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            itemView.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    /**
     * Scrolls so that the item at position (counted in the list given to setItems) is selected,
     * then reports it.
     */
    public void setSeletion(int position) {
        final int p = position;
        // position counts real items, so offset is added to make a padded index, while the scroll
        // target needs no offset: real item p sits in the middle when the view is scrolled by p
        // rows.
        selectedIndex = p + offset;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, p * itemHeight);
                refreshItemView(p * itemHeight);
                onSeletedCallBack();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a finger lift starts the settle check; a fling keeps moving afterwards, which is
        // why the task polls until the position stops changing.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    private void startScrollerTask() {
        initialY = getScrollY();
        postDelayed(scrollerTask, NEW_CHECK);
    }

    private void onSeletedCallBack() {
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to nearest, e.g. 15 dp at density 1.5 is
        // 22.5 and becomes 23.
        return (int) (dpValue * scale + 0.5f);
    }
}
