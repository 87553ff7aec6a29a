/*
 * Binds InfoActivity's view fields to the views with matching ids and routes clicks on four
 * containers to InfoActivity.onClick, which tells them apart by view id. inject must run before
 * any of those fields or clicks are used, and reset nulls the six fields again.
 */
package com.valredex.www.valredex;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valredex.www.R;

public class InfoActivity$$ViewInjector {
    /**
     * source is whatever the finder searches for the ids. Each lookup is cast straight to the
     * field's declared type, so a layout view of another type fails here. The description string
     * labels the field or method in the finder's report when an id is not found.
     */
    public static void inject(ButterKnife.Finder finder, final InfoActivity target, Object source) {
        target.name = (EditText) finder.findRequiredView(source, R.id.name, "field 'name'");
        target.tel = (TextView) finder.findRequiredView(source, R.id.tel, "field 'tel'");
        target.shengTV = (TextView) finder.findRequiredView(source, R.id.shengTV, "field 'shengTV'");
        target.shiTV = (TextView) finder.findRequiredView(source, R.id.shiTV, "field 'shiTV'");
        target.quTV = (TextView) finder.findRequiredView(source, R.id.quTV, "field 'quTV'");
        target.des = (EditText) finder.findRequiredView(source, R.id.des, "field 'des'");
        View view;
        // The four clickable containers are not stored on the activity. One local variable is
        // reused for each, and every listener forwards the clicked view to the same
        // target.onClick.
        view = finder.findRequiredView(source, R.id.shengRL, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.shiRL, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.quRL, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.fl_up, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Only the six view fields are cleared. The click listeners set in inject stay on their views.
     */
    public static void reset(InfoActivity target) {
        target.name = null;
        target.tel = null;
        target.shengTV = null;
        target.shiTV = null;
        target.quTV = null;
        target.des = null;
    }
}
