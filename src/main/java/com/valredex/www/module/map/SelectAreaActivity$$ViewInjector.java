/*
 * Binds the selection screen's views to the activity's fields and sends clicks from six views to
 * the activity's single onClick method. inject looks up every view through the finder on the given
 * source. A missing id therefore fails while binding, not later as a null field, and the quoted
 * description only names the field or method in that failure message. reset clears the sixteen
 * fields that inject assigns but does not remove the click listeners from the views. The target is
 * declared final so the anonymous listeners can capture it and call back into it.
 */
package com.valredex.www.module.map;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valredex.www.R;

public class SelectAreaActivity$$ViewInjector {
    /**
     * Each cast must match the widget type the activity field declares. A layout that uses a
     * different class for one of these ids fails here with a ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final SelectAreaActivity target, Object source) {
        target.service = (TextView) finder.findRequiredView(source, R.id.service, "field 'service'");
        target.task = (TextView) finder.findRequiredView(source, R.id.task, "field 'task'");
        target.service_line = finder.findRequiredView(source, R.id.service_line, "field 'service_line'");
        target.task_line = finder.findRequiredView(source, R.id.task_line, "field 'task_line'");
        target.fl_select = finder.findRequiredView(source, R.id.fl_select, "field 'fl_select'");
        target.ll_nodata = finder.findRequiredView(source, R.id.ll_nodata, "field 'll_nodata'");
        target.etSearch = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
        target.listview_select = (ListView) finder.findRequiredView(source, R.id.listview_select, "field 'listview_select'");
        target.address_search2 = (ListView) finder.findRequiredView(source, R.id.address_search2, "field 'address_search2'");
        target.loadview2 = (LinearLayout) finder.findRequiredView(source, R.id.loadview2, "field 'loadview2'");
        target.empty2 = (LinearLayout) finder.findRequiredView(source, R.id.empty2, "field 'empty2'");
        target.empty3 = (LinearLayout) finder.findRequiredView(source, R.id.empty3, "field 'empty3'");
        target.searchLL = finder.findRequiredView(source, R.id.searchLL, "field 'searchLL'");
        // back is both kept in a field and given a listener, so its description names the field
        // and the method together.
        target.back = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
        // Each listener only forwards the view to target.onClick, which tells the six views apart
        // by their id. Adding a new clickable id therefore also needs a new case in that switch.
        target.back.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v) {

                        target.onClick(v);
                    }
                });
        target.fl_poi_list = finder.findRequiredView(source, R.id.fl_poi_list, "field 'fl_poi_list'");
        target.ll_pi = finder.findRequiredView(source, R.id.ll_pi, "field 'll_pi'");
        // The other five clickable views are not kept in fields. The local view is reused for each
        // lookup, and each only receives a forwarding listener.
        View view;
        view = finder.findRequiredView(source, R.id.head_back, "method 'onClick'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v) {

                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.myLocation, "method 'onClick'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v) {

                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.ll_poi, "method 'onClick'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v) {

                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.ll_select, "method 'onClick'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v) {

                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v) {

                        target.onClick(v);
                    }
                });
    }

    /**
     * Every field is set back to null so the activity no longer holds views from the old layout.
     * Accessing any of them after this and before another inject throws a NullPointerException.
     */
    public static void reset(SelectAreaActivity target) {
        target.service = null;
        target.task = null;
        target.service_line = null;
        target.task_line = null;
        target.fl_select = null;
        target.ll_nodata = null;
        target.etSearch = null;
        target.listview_select = null;
        target.address_search2 = null;
        target.loadview2 = null;
        target.empty2 = null;
        target.empty3 = null;
        target.searchLL = null;
        target.back = null;
        target.fl_poi_list = null;
        target.ll_pi = null;
    }
}
