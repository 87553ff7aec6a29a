/*
 * Shows each category name in a row with two controls: one opens a rename dialog and the other
 * hands the row's position and bean to the hosting GoodsGroupHomeActivity's deleteCategory.
 * showRenameDialog builds a dialog pre-filled with the bean's name. Its confirm button writes a
 * non-empty name into the bean and passes the new name and the bean's id to the activity's
 * renameCategory. The adapter renders straight from the list reference it was given, and the
 * dialog's buttons reach the current dialog through the shared renameDialog field.
 */
package com.valredex.www.module.good;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valredex.www.R;
import com.valredex.www.data.CateData;
import com.valredex.www.function.helper.ItemTouchHelperViewHolder;
import com.base.gaom.baselib.baseutil.KeyBoardUtils;

import java.util.ArrayList;

public class GoodsGroupHomeAdapter extends RecyclerView.Adapter<GoodsGroupHomeAdapter.ViewHolder> {

  /**
   * Kept as the caller's list reference, not a copy, so changes the activity makes to that list
   * show up on the next bind.
   */
  public ArrayList<CateData.DataBean> mListMenuData;
  /**
   * Typed as GoodsGroupHomeActivity rather than a plain Context because the row and dialog
   * listeners call its deleteCategory, renameCategory and showToast.
   */
  private GoodsGroupHomeActivity mContext;
  private LayoutInflater mLayoutInflater;

  public GoodsGroupHomeAdapter(GoodsGroupHomeActivity context,
      ArrayList<CateData.DataBean> listMenuData) {
    mListMenuData = listMenuData;
    mContext = context;
    mLayoutInflater = LayoutInflater.from(mContext);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = mLayoutInflater.inflate(R.layout.item_goodsgroup_home, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    holder.mTextView.setText(mListMenuData.get(position).getName());
    // Listeners are set again on every bind, so a recycled holder stops acting on the row it
    // showed before.
    holder.et.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showRenameDialog(mListMenuData.get(position));
      }
    });
    holder.del.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mContext.deleteCategory(position, mListMenuData.get(position));
      }
    });
  }

  @Override
  public int getItemCount() {
    return mListMenuData.size();
  }

  /**
   * The ItemTouchHelperViewHolder callbacks are empty, so selecting or releasing a row produces no
   * visual change.
   */
  class ViewHolder extends RecyclerView.ViewHolder  implements
      ItemTouchHelperViewHolder {

    TextView mTextView;
    View et;
    View del;

    public ViewHolder(View view) {
      super(view);
      mTextView = (TextView) view.findViewById(R.id.item_menu_text);
      et = view.findViewById(R.id.et);
      del = view.findViewById(R.id.del);
    }

    @Override
    public void onItemSelected(Context context) {

    }

    @Override
    public void onItemClear(Context context) {

    }
  }


  /**
   * Holds the most recently built dialog; the cancel and confirm listeners dismiss through this
   * field.
   */
  AlertDialog renameDialog;

  /**
   * Builds and shows a rename dialog filled with the category's current name. Each call replaces
   * renameDialog with a new dialog.
   */
  private View showRenameDialog(final CateData.DataBean data) {


    // Inflated with a null parent because the AlertDialog supplies the window that hosts this
    // view.
    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_g, null);

    renameDialog = new AlertDialog.Builder(mContext)
        .setView(view)
        .create();

    TextView dialog_tv_keyword = (TextView) view.findViewById(R.id.dialog_tv_keyword);
    dialog_tv_keyword.setText("编辑名称");
    final EditText dialog_et = (EditText) view.findViewById(R.id.dialog_et);
    dialog_et.setText(data.getName());
    // Selecting the whole current name lets the first keystroke replace it instead of appending.
    dialog_et.setSelection(0, dialog_et.length());

    view.findViewById(R.id.dialog_tv_left).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        renameDialog.dismiss();
      }
    });
    view.findViewById(R.id.dialog_tv_right).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String string = dialog_et.getText().toString();
        // Empty input is refused with a toast and the dialog stays open. The name changes locally
        // and is sent through renameCategory only when it is non-empty.
        if (TextUtils.isEmpty(string)) {
          mContext.showToast("请输入内容!");
          return;
        }
        data.setName(string);
        mContext.renameCategory(string, data.getId());
        renameDialog.dismiss();
      }
    });

    // 弹出键盘
    renameDialog.getWindow()
        .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    // Focus must be on the EditText before the delayed showSoftInput runs, or the keyboard has no
    // target; clearing FLAG_ALT_FOCUSABLE_IM above lets the dialog window's field receive
    // input-method focus.
    dialog_et.setFocusableInTouchMode(true);
    dialog_et.requestFocus();
    // The Handler is created on the calling thread, so the runnable runs at least 100 ms later,
    // after show() has put the dialog on screen.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        InputMethodManager inputManager =
            (InputMethodManager) dialog_et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(dialog_et, 0);
      }
    }, 100);
    renameDialog.show();
    // Registered after show() but still fires on every later dismiss, whether from cancel, confirm
    // or a back press, so the keyboard is closed in each case.
    renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        KeyBoardUtils.closeKeybord(mContext);
      }
    });
    // Returns the dialog's inflated content view.
    return view;
  }
}
