// Stand-in for the pop-menu library: a menu of text rows in a dialog at the bottom of the window.
package com.hmy.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A bottom menu: one row per action, Cancel rows set apart below the others. */
public class PopWindow {

    public enum PopWindowStyle {
        PopUp
    }

    private final Dialog dialog;

    private PopWindow(Activity activity, List<PopItemAction> actions) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#EEEEEE"));
        for (PopItemAction action : actions) {
            if (action.style != PopItemAction.PopItemStyle.Cancel) {
                content.addView(row(activity, action), rowParams(activity, 0));
            }
        }
        for (PopItemAction action : actions) {
            if (action.style == PopItemAction.PopItemStyle.Cancel) {
                content.addView(row(activity, action), rowParams(activity, 6));
            }
        }
        dialog.setContentView(content);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        dialog.show();
    }

    private TextView row(Activity activity, final PopItemAction action) {
        TextView row = new TextView(activity);
        row.setText(action.text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(action.style == PopItemAction.PopItemStyle.Cancel
                ? Color.parseColor("#666666") : Color.parseColor("#333333"));
        row.setBackgroundColor(Color.WHITE);
        int padding = dp(activity, 14);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action.listener != null) {
                    action.listener.onClick();
                }
                dialog.dismiss();
            }
        });
        return row;
    }

    private static LinearLayout.LayoutParams rowParams(Activity activity, int topMarginDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMarginDp == 0 ? 1 : dp(activity, topMarginDp);
        return params;
    }

    private static int dp(Activity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final Activity activity;
        private final List<PopItemAction> actions = new ArrayList<>();
        private PopWindowStyle style = PopWindowStyle.PopUp;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** PopUp, the only style: the menu rises from the bottom. */
        public Builder setStyle(PopWindowStyle style) {
            // This stub stores the style but never reads it, so the menu is always laid out at the
            // bottom of the window, while the library lays out the menu according to the chosen
            // style.
            this.style = style;
            return this;
        }

        public Builder addItemAction(PopItemAction action) {
            actions.add(action);
            return this;
        }

        public PopWindow create() {
            return new PopWindow(activity, actions);
        }
    }
}
