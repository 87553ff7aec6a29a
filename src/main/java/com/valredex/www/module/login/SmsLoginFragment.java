/*
 * Lets a user log in with a phone number and a one-time code sent either by SMS or by voice call.
 * Each path starts in onClick or in the highlighted voice link, which check the number locally
 * first. checkPhoneThenSendCode then asks the server whether the number is registered and,
 * depending on its argument, goes on to sendCodeRequest (1) or sendVoiceCodeRequest (2); either
 * one starts a 60-second countdown when it succeeds. codeLoginRequest posts the number, the code
 * and device details taken from the hosting LoginActivity, replaces the locally stored user with
 * the one returned, publishes it on the application and moves on to MainActivity or
 * AdListActivity.
 */
package com.valredex.www.module.login;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.valredex.www.MainActivity;
import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.base.BaseFragment;
import com.valredex.www.data.CommonData;
import com.valredex.www.data.LoginData;
import com.valredex.www.data.SendVoiceData;
import com.valredex.www.data.UserORM;
import com.valredex.www.db.UserDao;
import com.base.gaom.baselib.baseutil.SendTime;
import com.valredex.www.function.VoiceSendTime;
import com.valredex.www.module.ad.AdListActivity;
import com.valredex.www.net.HttpService;
import com.valredex.www.view.HighlightTextView;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.base.gaom.baselib.ui.BaseActivity;
import com.base.gaom.baselib.view.BaseLoadingPage;
import com.gyf.barlibrary.ImmersionBar;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.List;

public class SmsLoginFragment extends BaseFragment {

    /**
     * These fields stay package-visible because SmsLoginFragment$$ViewInjector assigns them
     * directly; making them private would break that class.
     */
    @InjectView(R.id.account)
    MaterialEditText account;
    @InjectView(R.id.code)
    MaterialEditText code;
    @InjectView(R.id.tv_get_code_reg)
    TextView tv_get_code_reg;
    @InjectView(R.id.tv_time)
    HighlightTextView tv_time;
    @InjectView(R.id.tv_result)
    HighlightTextView highlighttextView;

    /**
     * The clear button is visible only while account holds text; the TextWatcher in findView and
     * the del_fl click case keep it in step.
     */
    @InjectView(R.id.del_fl)
    View del_fl;

    Toolbar mToolbar;

    /**
     * Holds the value passed to newInstance, read back in initListener; checkPhoneThenSendCode has
     * a parameter with the same name that shadows it.
     */
    private String type;


    @Override
    protected void immersionInit() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Storing type in the arguments Bundle lets it survive when the system re-creates the
     * fragment; initListener reads it back under the same "type" key.
     */
    public static SmsLoginFragment newInstance(String type) {
        SmsLoginFragment fragmentRm = new SmsLoginFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragmentRm.setArguments(args);
        return fragmentRm;
    }


    @Override
    protected void initListener() {

        // getArguments() returns null if the fragment was created without newInstance, and this
        // line then throws.
        type = getArguments().getString("type");

        // Goes straight to the success state, because initData loads nothing before the form is
        // shown.
        showRightPage(BaseLoadingPage.ResultState.STATE_SUCCESS);

    }

    @Override
    protected void initData() {
    }


    @Override
    protected void findView(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        view.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(com.valredex.www.valredex.RegisterActivity.class);
            }
        });
        // The hint is built in one chain: the key "语音验证码" is made clickable, and the color range
        // runs from the prefix length to the prefix-plus-key length, 8 to 13 here. Because both
        // bounds come from the same literals, the blue always covers exactly the key text.
        highlighttextView.addContent("收不到短信？使用语音验证码")
                .addClickStyleByKey(new HighlightTextView.OnHighlightClickListener() {
                                        @Override
                                        public void onTextClick(int index, View view) {

                                            // The voice link runs the same empty and format checks
                                            // as the SMS button, then passes 2 so that the voice
                                            // request is chosen.
                                            String s = account.getText().toString();

                                            if (TextUtils.isEmpty(s)) {
                                                Toast.makeText(getActivity(), "手机号码为空!", Toast.LENGTH_SHORT).show();
                                            } else if (!BaseActivity.checkPhoneNum(s)) {
                                                Toast.makeText(getActivity(), "手机号码格式不正确!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                checkPhoneThenSendCode(2);
                                            }
                                        }
                                    },
                        true,
                        "语音验证码")
                .addFontColorStyle(ContextCompat.getColor(getActivity(), R.color.haodian_blue), "收不到短信？使用".length(), ("收不到短信？使用" + "语音验证码").length())
                .build();

        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int i1, int i2) {
                // Visibility depends only on whether the text is empty: typing the first digit
                // shows del_fl, and deleting the last one hides it.
                if (charSequence.toString().length() == 0) {
                    del_fl.setVisibility(View.GONE);
                } else {
                    del_fl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    @Override
    protected View initCustomView(LayoutInflater factory) {
        return factory.inflate(R.layout.fragment_sms_login, null);
    }


    /**
     * A value of 1 means SMS and any other value means voice. The server answers 200 when the
     * number is registered; any other code shows a not-registered toast and no code is sent. The
     * dialog opened here is closed in onSuccess and in onError. A null result closes it without
     * any message.
     */
    private void checkPhoneThenSendCode(final int type) {

        String telephone = account.getText().toString();

        showProgressDialog1();
        HashMap<String, String> params = new HashMap<>();
        params.put("telphone", telephone);
        post(HttpService.checkTel, params, CommonData.class, false, new INetCallBack<CommonData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CommonData result) {
                dismissDialog();
                if (result != null) {
                    if (result.getCode() == 200) {
                        if (type == 1) {
                            sendCodeRequest();
                        } else {
                            sendVoiceCodeRequest();
                        }
                    } else {
                        showToast("该手机号未注册!");
                    }
                }
            }

            @Override
            public void onError(int code, Exception e) {
                dismissDialog();
                showToastError("发送失败，请检查网络环境!");
            }

            @Override
            public void onAfter(Object responseInfo) {

            }
        });

    }

    /**
     * One handler serves four ids. R.id.account is bound to it but has no case, so a tap on the
     * number field does nothing here.
     */
    @OnClick({R.id.account, R.id.del_fl, R.id.login, R.id.tv_get_code_reg})
    public void onClick(View view) {

        switch (view.getId()) {

            // The checks run in order: empty number, number format, then empty code.
            // codeLoginRequest runs only when all three pass.
            case R.id.login:
                String s = account.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(getActivity(), "手机号码为空!", Toast.LENGTH_SHORT).show();
                } else if (!BaseActivity.checkPhoneNum(s)) {
                    Toast.makeText(getActivity(), "手机号码格式不正确!", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(code.getText().toString())) {
                        showToast("请输入短信验证码!");
                    } else {
                        codeLoginRequest();
                    }
                }
                break;
            case R.id.tv_get_code_reg:
                String s1 = account.getText().toString();
                if (TextUtils.isEmpty(s1)) {
                    Toast.makeText(getActivity(), "手机号码为空!", Toast.LENGTH_SHORT).show();
                } else if (!BaseActivity.checkPhoneNum(s1)) {
                    Toast.makeText(getActivity(), "手机号码格式不正确!", Toast.LENGTH_SHORT).show();
                } else {
                    checkPhoneThenSendCode(1);

                }
                break;

            // setText("") also fires the TextWatcher, which hides del_fl again, so both paths
            // leave it GONE.
            case R.id.del_fl:
                del_fl.setVisibility(View.GONE);
                account.setText("");
                break;
        }

    }


    /**
     * Reached only from checkPhoneThenSendCode after it has closed its dialog, so the
     * dismissDialog here runs a second time. Success for this call is code 100, not the 200 that
     * checkTel uses. On success a SendTime runs for 60000 ms in 1000 ms steps on tv_get_code_reg,
     * which is 60 ticks. Any other code shows the server's info text.
     */
    private void sendCodeRequest() {

        HashMap<String, String> params1 = new HashMap<>();
        params1.put("telphone", account.getText().toString());
        post(HttpService.sendCode, params1, CommonData.class, false, new INetCallBack<CommonData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CommonData result) {
                dismissDialog();

                if (result != null) {
                    if (result.getCode() == 100) {
                        SendTime chronometerMin = new SendTime(60000, 1000, tv_get_code_reg, getActivity());
                        chronometerMin.start();
                        showToast("验证码发送成功!");
                    } else {
                        showToast(result.getInfo());
                    }
                }
            }

            @Override
            public void onError(int code, Exception e) {
                dismissDialog();
                showToastError("发送失败，请检查网络环境!");
            }

            @Override
            public void onAfter(Object responseInfo) {

            }
        });

    }


    /**
     * type is always sent as "2". The code is whatever the user typed; it is not checked against
     * anything on the device.
     */
    private void codeLoginRequest() {
        showProgressDialog1();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("telphone", account.getText().toString());
        params.put("code", code.getText().toString());
        // These casts require the fragment to be hosted in LoginActivity; in any other activity
        // they throw ClassCastException before the request is sent.
        params.put("s_id", ((LoginActivity) getActivity()).deviceId);
        params.put("s_name", ((LoginActivity) getActivity()).phoneModel);
        params.put("name", ((LoginActivity) getActivity()).brand);
        post(HttpService.login, params, LoginData.class, false, new INetCallBack<LoginData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(LoginData result) {

                if (result != null) {

                    if (result.getCode() == 100) {
                        UserDao userDao = new UserDao(mContext);

                        List<UserORM> userORMList1 = userDao.queryForAll();
                        if (userORMList1 != null) {
                            Log.e("gaom query1 size1 = ", userORMList1.size() + "");
                        }

                        // Clearing the table before adding keeps it at one row, and SplashActivity
                        // relies on that when it takes element 0 as the logged-in user. The three
                        // logs record the row count before clearing, after clearing and after
                        // adding, for example 1, 0, 1.
                        userDao.deleteAll();

                        List<UserORM> userORMList3 = userDao.queryForAll();
                        if (userORMList3 != null) {
                            Log.e("gaom query1 size1 = ", userORMList3.size() + "");
                        }

                        UserORM userORM = new UserORM();

                        userORM.setUid(result.getData().getId());
                        userORM.setPhone(result.getData().getPhone());
                        userORM.setType(result.getData().getType());
                        userORM.setIs_enter(result.getData().getIs_enter());
                        userORM.setHead_pic(result.getData().getPhoto());
                        userORM.setNick_name(result.getData().getNickname());
                        userORM.setToken(result.getData().getToken());
                        userORM.setIs_delivery(result.getData().getIs_delivery());
                        userORM.setSend_price((result.getData().getSend_price()));
                        userDao.add(userORM);
                        List<UserORM> userORMList4 = userDao.queryForAll();
                        if (userORMList4 != null) {
                            Log.e("gaom query1 size1 = ", userORMList4.size() + "");
                        }
                        // The user is published on the application only after the row is written,
                        // so the in-memory user and the stored one match.
                        RWMApplication.getInstance().setUserORM(userORM);

                        showToastShort("登录成功!");
                        ((BaseActivity) getActivity()).finishActivity(AdListActivity.class);
                        // is_enter "1" opens MainActivity. Every other value, including "2" and
                        // "3", opens AdListActivity.
                        if (userORM.getIs_enter().equals("1")) {
                            //跳转主页
                            readyGoThenKill(MainActivity.class);
                        } else {
                            readyGoThenKill(AdListActivity.class);
                        }

                    } else {
                        // A non-100 code shows the server's info text, while a null result shows a
                        // generic failure message.
                        dismissDialog();
                        showToast(result.getInfo());
                    }
                } else {
                    dismissDialog();
                    showToast("登录失败!");
                }
            }

            @Override
            public void onError(int code, Exception e) {
                dismissDialog();
                showToast("登录失败!");
            }

            @Override
            public void onAfter(Object responseInfo) {
            }
        });

    }


    /**
     * This request sends the number under the key "tel", not the "telphone" key the other requests
     * use. On code 100, VoiceSendTime receives the hint view, tv_time, tv_get_code_reg and
     * begin_tel from the response, with a 60000 ms total and a 1000 ms step. The info toast
     * appears whether or not the code is 100.
     */
    private void sendVoiceCodeRequest() {

        showProgressDialog1();
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("tel", account.getText().toString());
        post(HttpService.sendVoiceCode, params1, SendVoiceData.class, false, new INetCallBack<SendVoiceData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(SendVoiceData result) {
                dismissDialog();

                if (result != null) {
                    if (result.getCode() == 100) {
                        VoiceSendTime chronometerMin = new VoiceSendTime(60000, 1000, highlighttextView, tv_time, tv_get_code_reg, getActivity(), result.getData().getBegin_tel());
                        chronometerMin.start();
                    }
                    showToast(result.getInfo());
                }
            }

            @Override
            public void onError(int code, Exception e) {
                dismissDialog();
                showToastError("发送失败，请检查网络环境!");
            }

            @Override
            public void onAfter(Object responseInfo) {

            }
        });

    }


}
