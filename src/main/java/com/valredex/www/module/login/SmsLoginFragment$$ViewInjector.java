/*
 * Binds the SmsLoginFragment views found in a layout source and wires their clicks, in the way
 * ButterKnife's @InjectView and @OnClick annotations expect. inject looks up each required view
 * through the Finder and assigns it to the fragment's package-visible field. For account,
 * tv_get_code_reg, del_fl and login it also installs a listener that sends the click to the
 * fragment's single onClick, which then branches on the view id. reset undoes the field
 * assignments.
 */
package com.valredex.www.module.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valredex.www.R;
import com.valredex.www.view.HighlightTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class SmsLoginFragment$$ViewInjector {
    /**
     * findRequiredView fails with an error that quotes the description string when the id is
     * absent, so every id used here must exist in the inflated layout.
     */
    public static void inject(ButterKnife.Finder finder, final SmsLoginFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.account, "field 'account' and method 'onClick'");
        target.account = (MaterialEditText) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // code, tv_time and highlighttextView are only stored here; no listener is attached to
        // them.
        target.code = (MaterialEditText) finder.findRequiredView(source, R.id.code, "field 'code'");
        view = finder.findRequiredView(source, R.id.tv_get_code_reg, "field 'tv_get_code_reg' and method 'onClick'");
        target.tv_get_code_reg = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.tv_time = (HighlightTextView) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
        target.highlighttextView = (HighlightTextView) finder.findRequiredView(source, R.id.tv_result, "field 'highlighttextView'");
        view = finder.findRequiredView(source, R.id.del_fl, "field 'del_fl' and method 'onClick'");
        target.del_fl = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // login has no field, so only its listener is attached, and reset has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.login, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Only the fields are cleared. The listeners stay on the views, and each listener still
     * captures target until those views are dropped.
     */
    public static void reset(SmsLoginFragment target) {
        target.account = null;
        target.code = null;
        target.tv_get_code_reg = null;
        target.tv_time = null;
        target.highlighttextView = null;
        target.del_fl = null;
    }
}
