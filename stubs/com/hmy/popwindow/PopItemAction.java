// Stand-in for the pop-menu library's menu row: its text, style and click action.
package com.hmy.popwindow;

/** One row of a PopWindow menu. A tap runs the listener, if any, then closes the menu. */
public class PopItemAction {

    public enum PopItemStyle {
        Normal,
        Cancel
    }

    public interface OnClickListener {
        void onClick();
    }

    final String text;
    final PopItemStyle style;
    final OnClickListener listener;

    public PopItemAction(String text, PopItemStyle style) {
        this(text, style, null);
    }

    public PopItemAction(String text, PopItemStyle style, OnClickListener listener) {
        this.text = text;
        this.style = style;
        this.listener = listener;
    }
}
