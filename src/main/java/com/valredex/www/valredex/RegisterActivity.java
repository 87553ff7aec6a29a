/*
 * Registers a new account by phone number. The get-code button checks the phone and calls
 * sendCodeRequest, which on code 100 starts a 60-second SendTime countdown on that button. The
 * submit button checks phone, SMS code, invite code, both passwords and the password format in
 * turn, then doRegisterRequest posts the form. The first failing check shows a toast and stops, so
 * each tap shows at most one message. A registration answered with code 100 closes the screen.
 */
package com.valredex.www.valredex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.CommonData;
import com.base.gaom.baselib.baseutil.SendTime;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {
    @InjectView(R.id.tel)
    EditText account;
    @InjectView(R.id.sms)
    EditText sms;
    @InjectView(R.id.tv_get_code_reg)
    TextView tv_get_code_reg;
    @InjectView(R.id.pw)
    EditText password;
    @InjectView(R.id.pw2)
    EditText pw2;
    @InjectView(R.id.code)
    EditText code;

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle("\u6ce8\u518c");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @InjectView fields and @OnClick handlers after the base onCreate has run.
        // onClick reads these fields, so it depends on this step.
        ButterKnife.inject(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_a;
    }

    /**
     * Only a code of 100 counts as sent. Any other code shows the server's info text, and a null
     * response shows nothing.
     */
    private void sendCodeRequest(String phone) {
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("phone", phone);


        post(HttpService.sendCode, hashMap, CommonData.class, false,
                new INetCallBack<CommonData>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(int code, Exception errorMsg) {
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(CommonData loginRsData) {
                        dismissDialog();
                        if (loginRsData != null) {
                            if (loginRsData.getCode() == 100) {
                                // Counts 60 000 ms in 1 000 ms ticks, which is 60 ticks, on
                                // tv_get_code_reg.
                                new SendTime(60 * 1000, 1000, tv_get_code_reg, RegisterActivity.this).start();
                                RegisterActivity.this.showToast("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f!");
                            } else {
                                RegisterActivity.this.showToast(loginRsData.getInfo());
                            }
                        }
                    }

                    @Override
                    public void onAfter(Object tag) {

                    }
                });
    }

    /**
     * Both buttons share this handler and are told apart by view id. Any other id falls to default
     * and does nothing.
     */
    @OnClick({R.id.fl_up, R.id.tv_get_code_reg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_up:
                String s = account.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(RegisterActivity.this, "\u624b\u673a\u53f7\u7801\u4e3a\u7a7a!", Toast.LENGTH_SHORT).show();
                } else {
                    boolean b = checkPhoneNum(s);
                    if (!b) {
                        Toast.makeText(RegisterActivity.this, "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The checks run in a fixed order: SMS code, invite code, password, then
                        // confirmation. For example, with a valid phone and an empty SMS code,
                        // only the SMS prompt shows, even if the other fields are empty too.
                        if (TextUtils.isEmpty(sms.getText().toString())) {
                            showToast("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801!");
                        } else if (TextUtils.isEmpty(code.getText().toString())) {
                            showToast("\u8bf7\u8f93\u5165\u9080\u8bf7\u7801!");
                        } else if (TextUtils.isEmpty(password.getText().toString())) {
                            Toast.makeText(RegisterActivity.this, "\u8bf7\u8f93\u5165\u5bc6\u7801!", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(pw2.getText().toString())) {
                            Toast.makeText(RegisterActivity.this, "\u8bf7\u8f93\u5165\u5bc6\u7801!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Equality is tested before checkPw, so mismatched passwords are
                            // reported before a bad format.
                            if (!password.getText().toString().equals(pw2.getText().toString())) {
                                Toast.makeText(RegisterActivity.this, "\u5bc6\u7801\u4e0d\u4e00\u81f4!", Toast.LENGTH_SHORT).show();

                            } else {
                                boolean b1 = checkPw(password.getText().toString());
                                if (!b1) {
                                    Toast.makeText(RegisterActivity.this, "\u5bc6\u7801\u683c\u5f0f\u5e94\u4e3a6-18\u4f4d\u5b57\u6bcd\u548c\u6570\u5b57\u7684\u7ec4\u5408!", Toast.LENGTH_LONG).show();
                                } else {
                                    doRegisterRequest();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.tv_get_code_reg:
                // Getting a code needs only a valid phone; no other field is read.
                String s1 = account.getText().toString();
                if (TextUtils.isEmpty(s1)) {
                    Toast.makeText(RegisterActivity.this, "\u624b\u673a\u53f7\u7801\u4e3a\u7a7a!", Toast.LENGTH_SHORT).show();
                } else {
                    boolean b = checkPhoneNum(s1);
                    if (!b) {
                        Toast.makeText(RegisterActivity.this, "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e!", Toast.LENGTH_SHORT).show();
                    } else {
                        sendCodeRequest(account.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void doRegisterRequest() {
        // Shows the progress dialog that both onError and onSuccess dismiss.
        showProgressDialog1();

        HashMap hashMap = new HashMap();
        // Keys map across fields: the sms field feeds code, and the code field feeds invite_code.
        hashMap.put("phone", account.getText().toString());
        hashMap.put("invite_code", code.getText().toString());
        hashMap.put("code", sms.getText().toString());
        hashMap.put("password", password.getText().toString());

        post(HttpService.register, hashMap, CommonData.class, false,
                new INetCallBack<CommonData>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(int code, Exception errorMsg) {
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(CommonData data) {
                        dismissDialog();
                        if (data != null) {

                            // On 100 the screen finishes, but the info text is still shown. Any
                            // other code keeps the form open and shows the server message.
                            if (data.getCode() == 100) {
                                finish();
                            }
                            RegisterActivity.this.showToast(data.getInfo());
                        }
                    }

                    @Override
                    public void onAfter(Object tag) {

                    }
                });
    }
}
