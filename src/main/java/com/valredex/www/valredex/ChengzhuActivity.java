/*
 * Shows the city-lord screen. Tapping the me view only shows a toast saying to upgrade to city
 * lord first. Tapping sure opens a dialog built from dialog_chengzhu, whose own sure button closes
 * it.
 */
package com.valredex.www.valredex;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

public class ChengzhuActivity extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chengzhu;
    }

    @Override
    protected void initListener() {
         View me=findViewById(R.id.me);
         me.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 showToast("请先升级为城主!");
             }
         });

         View sure=findViewById(R.id.sure);
         sure.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 showChengzhuDialog();
             }
         });

    }


    /**
     * The last dialog built; showChengzhuDialog reads it to avoid stacking a second dialog while
     * one is showing.
     */
    AlertDialog chengzhuDialog ;
    /**
     * Builds and shows the dialog. While it is still showing, a call only inflates a new view and
     * shows nothing more.
     */
    private View showChengzhuDialog() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_chengzhu, null);
        if (chengzhuDialog != null && chengzhuDialog.isShowing()) {
            return dialogView;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setView(dialogView);
        // Each call that gets past the showing check replaces the field with a new dialog.
        chengzhuDialog = dialog.create();


        // The dialog's own confirm button dismisses it; the next tap on confirm builds a new one.
        View sure=dialogView.findViewById(R.id.sure);
        // This sure view is looked up inside dialogView, apart from the activity's view with the
        // same id.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog消失
                chengzhuDialog.dismiss();
            }
        });


        chengzhuDialog.show();
        return dialogView;
    }


    @Override
    protected void initViews() {

        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();

        setTitle( "城主");
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in initViews.
        ImmersionBar.with(this).destroy();
    }
}
