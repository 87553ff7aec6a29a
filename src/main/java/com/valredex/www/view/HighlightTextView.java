/*
 * Collects click styles and colour ranges in two lists; build then turns the stored content into a
 * SpannableString carrying them and sets it as the text. Click styles are resolved at build time
 * by searching for each key, while colour styles use fixed character positions. The movement
 * method is switched to LinkMovementMethod only when click styles exist, since ClickableSpan
 * receives no taps without it.
 */
package com.valredex.www.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView whose text is built in steps: addContent sets the text, the add...Style calls mark
 * parts of it, and build shows the result. For example
 * addContent("a key b key").addClickStyleByKey(listener, true, "key").build() makes both "key"s
 * clickable, reporting index 0 and 1.
 */
public class HighlightTextView extends TextView {

    public interface OnHighlightClickListener {
        /**
         * @param index which occurrence of the key was tapped, counting from 0
         */
        void onTextClick(int index, View view);
    }

    private String content = "";
    private final List<ClickStyle> clickStyles = new ArrayList<>();
    /**
     * Each entry is {color, start, end}, in the order addFontColorStyle received them.
     */
    private final List<int[]> fontColorStyles = new ArrayList<>();

    public HighlightTextView(Context context) {
        super(context);
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the text to build. Styles added for an earlier text are dropped, as their positions
     * belong to that text.
     */
    public HighlightTextView addContent(String content) {
        this.content = content;
        clickStyles.clear();
        fontColorStyles.clear();
        return this;
    }

    /**
     * Makes every occurrence of key clickable, underlined or not. The colour is left to
     * addFontColorStyle.
     */
    public HighlightTextView addClickStyleByKey(OnHighlightClickListener listener, boolean underline, String key) {
        clickStyles.add(new ClickStyle(listener, underline, key));
        return this;
    }

    /**
     * Colours the characters from start (inclusive) to end (exclusive).
     */
    public HighlightTextView addFontColorStyle(int color, int start, int end) {
        fontColorStyles.add(new int[]{color, start, end});
        return this;
    }

    /**
     * Shows the content with its styles.
     */
    public void build() {
        SpannableString spannable = new SpannableString(content);
        for (final ClickStyle style : clickStyles) {
            // An empty key is skipped: its indexOf would keep returning the same position, because
            // the search never moves past a zero-length match.
            if (style.key == null || style.key.length() == 0) {
                continue;
            }
            int index = 0;
            int from = content.indexOf(style.key);
            while (from >= 0) {
                // Copied to a final local so each span reports its own occurrence number, not the
                // counter's final value.
                final int occurrence = index;
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        style.listener.onTextClick(occurrence, widget);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Only the underline flag is set; the paint keeps its current colour,
                        // which is why colour comes from addFontColorStyle.
                        ds.setUnderlineText(style.underline);
                    }
                }, from, from + style.key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index++;
                // The search resumes after the whole match, so occurrences never overlap: the key
                // "aa" in "aaa" is found once, at 0.
                from = content.indexOf(style.key, from + style.key.length());
            }
        }
        // Colour spans are set after the click spans, on the same text; a start or end outside the
        // content makes setSpan throw.
        for (int[] style : fontColorStyles) {
            spannable.setSpan(new ForegroundColorSpan(style[0]), style[1], style[2],
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        if (!clickStyles.isEmpty()) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static class ClickStyle {
        final OnHighlightClickListener listener;
        final boolean underline;
        final String key;

        ClickStyle(OnHighlightClickListener listener, boolean underline, String key) {
            this.listener = listener;
            this.underline = underline;
            this.key = key;
        }
    }
}
