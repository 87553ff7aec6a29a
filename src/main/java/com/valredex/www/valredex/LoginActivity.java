/*
 * Reads the phone and password fields, checks that both are non-empty when login is tapped, then
 * posts them to HttpService.login while a progress dialog is shown. An accepted response replaces
 * every stored user with one built from the returned data, publishes it through RWMApplication,
 * registers the user id as the alias and hands over to MainActivity. Any other outcome closes the
 * dialog and keeps the user on this screen with a toast.
 */
package com.valredex.www.valredex;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valredex.www.MainActivity;
import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.LoginData;
import com.valredex.www.data.UserORM;
import com.valredex.www.db.UserDao;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;

/**
 * Sign-in with phone and password (login type "1"). On code 100 the user is stored like the SMS
 * sign-in does and the main screen opens; otherwise the server's info is shown.
 */
public class LoginActivity extends BaseActivity {

    private EditText phone;
    private EditText password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("登录");
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone is checked before password, so only one toast shows when both are empty;
                // the request starts only when both have text.
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    showToast("请输入手机号");
                } else if (TextUtils.isEmpty(password.getText().toString())) {
                    showToast("请输入密码");
                } else {
                    loginRequest();
                }
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(RegisterActivity.class);
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void loginRequest() {
        // The typed phone is kept in a final local so that the callback can fall back to it if the
        // response carries no phone.
        final String phoneText = phone.getText().toString();
        showProgressDialog1();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneText);
        params.put("password", password.getText().toString());
        params.put("type", "1");
        post(HttpService.login, params, LoginData.class, false, new INetCallBack<LoginData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(LoginData result) {
                // The dialog opened before the request is closed first on every success path,
                // whether or not the login is accepted.
                dismissDialog();
                if (result != null) {
                    // Code 100 alone is not enough: a null data block falls to the else branch and
                    // shows the server's info text.
                    if (result.getCode() == 100 && result.getData() != null) {
                        LoginData.DataBean data = result.getData();
                        UserDao userDao = new UserDao(mContext);
                        // Existing rows are cleared before the add, so only this user's row is
                        // written after this step.
                        userDao.deleteAll();

                        UserORM userORM = new UserORM();
                        userORM.setUid(data.getId());
                        userORM.setToken(data.getToken());
                        // An empty or missing phone in the response falls back to the typed
                        // number, e.g. a response phone of "" with 123 typed stores 123.
                        userORM.setPhone(TextUtils.isEmpty(data.getPhone()) ? phoneText : data.getPhone());
                        userORM.setType(data.getType());
                        userORM.setIs_enter(data.getIs_enter());
                        userORM.setHead_pic(data.getPhoto());
                        userORM.setNick_name(data.getNickname());
                        userORM.setIs_delivery(data.getIs_delivery());
                        userORM.setSend_price(data.getSend_price());
                        userDao.add(userORM);
                        // The in-memory user on the application object is set after the database
                        // row, so both agree before MainActivity opens.
                        RWMApplication.getInstance().setUserORM(userORM);
                        RWMApplication.getInstance().setAlias(userORM.getUid());
                        RWMApplication.getInstance().setAlias(userORM.getUid(), RWMApplication.getInstance()
                                .getApplicationContext());

                        readyGoThenKill(MainActivity.class);
                    } else {
                        showToast(result.getInfo());
                    }
                } else {
                    showToast("登录失败!");
                }
            }

            @Override
            public void onError(int type, Exception e) {
                dismissDialog();
                // Network or parse failures show the same generic message as a null response.
                showToast("登录失败!");
            }

            @Override
            public void onAfter(Object responseInfo) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in initViews for this activity.
        ImmersionBar.with(this).destroy();
    }
}
