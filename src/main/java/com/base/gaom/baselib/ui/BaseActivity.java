/*
 * Abstract base Activity that fixes a portrait, title-less window, registers itself with
 * ActivityCollector and drives setup through subclass hooks. The setup order is getLayoutId, view
 * injection, initViews, initListener and then initData. It also supplies shared helpers: header
 * title and right-button setters keyed to fixed view ids, password and email checks, styled
 * toasts, navigation shortcuts, a single progress dialog held in pvw, and stubs for logging and
 * result callbacks. onResume skips the first resume, and onDestroy hands the activity back to
 * ActivityCollector.
 */
package com.base.gaom.baselib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.base.gaom.baselib.R;
import com.base.gaom.baselib.baseutil.ActivityCollector;
import com.base.gaom.baselib.baseutil.KeyBoardUtils;
import com.base.gaom.baselib.view.ProgressView;
import com.muddzdev.styleabletoastlibrary.StyleableToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseActivity extends AppCompatActivity {
    public Context mContext;
    private ProgressView pvw;
    /**
     * Holds the last standard toast shown, so the next one can cancel it first.
     */
    StyleableToast styleableToast;

    @Override
    public void onResume() {
        super.onResume();
        // isFirst starts false, so the first onResume only sets it; each later resume calls
        // onResumeButFirst().
        if (!isFirst) {
            isFirst = true;
        } else {
            onResumeButFirst();
        }
    }
    /**
     * Empty hook for subclasses, run on every resume except the first.
     */
    public void onResumeButFirst() {
    }

    public boolean isFirst;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this stays ahead of the
        // setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        super.onCreate(savedInstanceState);
        //将Activity设置为竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registers the activity with ActivityCollector, which backs finishAll,
        // finishOtherButMain, finishActivity and getStackSize.
        ActivityCollector.addActivity(this);
        mContext = this;
        setContentView(getLayoutId());
        // Injection needs the layout inflated first, and the init hooks after it rely on injected
        // views; reordering these lines would leave fields unbound.
        ButterKnife.inject(this);
        initViews();
        initListener();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initListener();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * True for null or zero length; a string holding only a space counts as not empty.
     */
    public boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }


    public boolean isNotEmpty(@Nullable CharSequence str) {
        return str != null && str.length() != 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * 返回
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * 设置标题
     *
     * @param titleName
     */
    public void setTitle(String titleName) {
        TextView mHeadTitle = (TextView) findViewById(R.id.head_title);
        if (mHeadTitle != null) {
            // A null name falls back to the activity's own title. Nothing happens if the layout
            // has no head_title view.
            mHeadTitle.setText(titleName == null ? getTitle() : titleName);
        }
    }

    /**
     * 设置标题
     *
     * @param titleId
     */
    @Override
    public void setTitle(int titleId) {
        TextView mHeadTitle = (TextView) findViewById(R.id.head_title);
        if (mHeadTitle != null) {
            // A titleId of 0 falls back to getTitle(). Any other id is resolved with getString,
            // which throws if it is not a valid string resource.
            mHeadTitle.setText(titleId == 0 ? getTitle() : getString(titleId));
        }
    }

    /**
     * 设置右边的文字
     *
     * @param titleId
     */
    public View setRightText(int titleId, View.OnClickListener onClickListener) {
        // Looks up the header's right text view. If the layout has none, nothing is set and null
        // is returned.
        TextView rightText = (TextView) findViewById(R.id.image_sure_tv);
        if (rightText != null) {
            // Passing 0 shows the activity title, as setTitle(int) does.
            rightText.setText(titleId == 0 ? getTitle() : getString(titleId));
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(onClickListener);

        }
        return rightText;
    }
    /**
     * 设置右边的文字
     *
     * @param titleName
     */
    public View setRightText(String titleName, View.OnClickListener onClickListener) {
        TextView rightText = (TextView) findViewById(R.id.image_sure_tv);
        if (rightText != null) {
            rightText.setText(titleName);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(onClickListener);

        }
        return rightText;
    }

    /**
     * 设置右边的ICON图片
     *
     * @param onClickListener
     */
    public void setRightImg(int imgId, View.OnClickListener onClickListener) {
        // Shows the icon and wires the click only when the layout has an image_sure view;
        // otherwise the call has no effect.
        ImageView mImageSure = (ImageView) findViewById(R.id.image_sure);
        if (mImageSure != null) {
            mImageSure.setImageResource(imgId);
            mImageSure.setVisibility(View.VISIBLE);
            mImageSure.setOnClickListener(onClickListener);
        }

    }

    /**
     * 判断密码的合法性(6-12位)
     *
     * @param pw 密码编辑框
     * @return 是否合法
     */
    public boolean passwordIsLegal(EditText pw) {
        // Counts the characters of the field's text, and 6 to 12 inclusive is legal. So abcdef
        // passes, while abcde or any 13-character value fails.
        int length = pw.getText().toString().length();
        if (length < 6) {
            return false;
        }
        if (length > 12) {
            return false;
        }
        return true;
    }

    /**
     * 判断邮箱的合法性
     *
     * @param editable 邮箱
     * @return 返回是否合法
     */
    public boolean emailsLegal(Editable editable) {
        boolean emailIsLegal = true; // 邮箱是否合法
        char[] emailChar = editable.toString().toCharArray();
        // 获取@符号在数组中的位置
        int atIndex = getIndexFromArrays(emailChar, '@');
        // 获取最后一个点符号在数组中的位置
        int pointIndex = editable.toString().lastIndexOf('.');
        // @符号不在第一位
        if (atIndex == -1 || atIndex == 0) {
            // Rejected when there is no '@' or when it is the first character, as in @b.c.
            emailIsLegal = false;
            return false;
        }
        // ...@...是否合法
        else if (atIndex + 1 >= pointIndex) {
            // Requires at least one character between '@' and the last dot. A missing dot
            // (pointIndex -1) also lands here, since atIndex + 1 is then at least 2.
            emailIsLegal = false;
            return false;
        } else {
            // 符号"."是不是在@的后面,最后一位
            if (pointIndex == -1 || pointIndex == emailChar.length - 1) {
                // A last dot at the very end, as in a@b., is rejected.
                emailIsLegal = false;
                return false;
            }
        }

        return emailIsLegal;
    }
    /**
     * 根据值获取下标
     *
     * @param str     字符数组
     * @param findStr 寻找的字符
     * @return 下标
     */
    public int getIndexFromArrays(char[] str, char findStr) {
        // A linear scan that returns the first match; an empty array or no match gives -1, and a
        // null array throws.
        if (str.length == 0) {
            return -1;
        }
        for (int j = 0; j < str.length; j++) {
            if (str[j] == findStr) {
                return j;
            }
        }
        return -1;
    }



    /**
     * Accepts 6 to 18 letters or digits, with at least one of each ("abc123" passes, "123456" and
     * "abcdef" fail). A null argument throws.
     */
    public static boolean checkPw(String password) {
        Pattern pattern = Pattern
                .compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$");
        Matcher matcher = pattern.matcher(password);
        // The pattern is anchored with ^ and $, so find() succeeds only if the whole string
        // matches.
        boolean pw = matcher.find();
        if (pw) {
            if (password.length() < 6) {
                pw = false;
            } else if ((password.length() > 18)) {
                pw = false;
            }
        }
        return pw;
    }

    public static boolean checkPhoneNum(String phoneNum) {
        // Accepts every input, including null, without looking at it.
        return true;
    }


    /**
     * 结束加载
     */
    protected void dismissDialog() {
        // Same as hideProgressDialog1(): dismisses the current progress view if one is held.
        hideProgressDialog1();//结束加载动画
    }

    public void showToast(String message) {
        // Null or empty messages are dropped; any other message goes out as a standard toast.
        // showToastShort behaves identically.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        showToastStandard(message);
    }

    public void showToastShort(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        showToastStandard(message);
    }

    public void showToastStandard(String title) {
        if(styleableToast!=null){
            // Cancelling the previous standard toast first means at most one standard toast is
            // tracked. Error and success toasts are not tracked and are not cancelled here.
            styleableToast.cancel();
        }
        styleableToast=StyleableToast.makeText(this, title,R.style.toast_standard);
        styleableToast.show();
    }
    public void showToastError(String title) {
        StyleableToast.makeText(this, title,R.style.toast_error).show();
    }
    public void showToastSuccess(String title) {
        StyleableToast.makeText(this, title,R.style.toast_success).show();
    }





    /**
     * 跳转
     *
     * @param clazz 目标页面
     */
    protected void readyGo(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        // finish() right after startActivity removes this screen, so pressing back from the target
        // does not return here.
        finish();
    }

    public void readyGoWithValue(Class<? extends Activity> tClass, String key, String value) {
        Intent intent = new Intent();
        // readyGoWithValue2 instead stores its two values under the fixed keys "a" and "b".
        intent.putExtra(key, value);
        intent.setClass(BaseActivity.this, tClass);
        startActivity(intent);
    }

    public void readyGoWithValue2(Class<? extends Activity> tClass, String a, String b) {
        Intent intent = new Intent();
        intent.putExtra("a", a);
        intent.putExtra("b", b);
        intent.setClass(BaseActivity.this, tClass);
        startActivity(intent);
    }

    /**
     * 销毁全部activity
     */
    protected void finishAll() {
        ActivityCollector.finishAll();
    }

    /**
     * 销毁activity 保留主页面
     */
    protected void finishOtherButMain(String str) {
        ActivityCollector.finishOtherButMain(str);
    }

    /**
     * 结束某个activity
     */
    public void finishActivity(Class<?> cls) {
        ActivityCollector.finishActivity(cls);
    }

    /**
     * activity管理器大小
     */
    public int getStackSize() {
        // Reads the size of ActivityCollector's activityStack directly.
        return ActivityCollector.activityStack.size();
    }

    @Override
    protected void onDestroy() {
        // Hands this activity to ActivityCollector, where onCreate added it. Any exception from
        // closing the keyboard is ignored so that super.onDestroy still runs.
        ActivityCollector.finishActivity(this);
        try {
            KeyBoardUtils.closeKeybord(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public void showProgressDialog1() {
        showProgressDialog1(R.string.loading_msg);
    }

    public void showProgressDialog1UpImg() {showProgressDialog1(R.string.up_loading_msg);
    }

    public void showProgressDialog1(int msgId) {
        if (pvw != null) {
            // An existing progress view is dismissed and dropped before a new one is made, so pvw
            // holds at most one at a time.
            hideProgressDialog1();
        }
        try {
            // Failures while creating or showing the view are ignored. If show() throws, pvw still
            // holds the new view for hideProgressDialog1 to clear.
            pvw = new ProgressView(this, getResources().getString(msgId));
            pvw.show();
        }catch ( Exception e){}
    }

    public void hideProgressDialog1() {
        if (pvw != null) {
            // dismiss is attempted only while isIsrun() reports the view as running; pvw is
            // cleared either way.
            if (pvw.isIsrun()) {
                try {
                    pvw.dismiss();
                }catch ( Exception e){}
            }
            pvw = null;
        }
    }

    /**
     * LOG 打印
     */
    public void L(Object str1, Object str2) {
    }

    /**
     * Logging stub with an empty body, as is the two-argument form above; subclasses can override
     * both.
     */
    public void L(Object str1) {

    }


    /**
     * Empty here; subclasses can override it.
     */
    public void callBackError(String msg) {

    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public Object callBackSuccess(Object o, String tag) {
        return null;
    }

}
