package com.valredex.www.module.login;

import android.os.Build;
import android.provider.Settings;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;

/**
 * SMS sign-in screen: hosts SmsLoginFragment, which reads this screen's device id, phone model and
 * brand for its login request.
 */
public class LoginActivity extends BaseActivity {

    public String deviceId;
    public String phoneModel;
    public String brand;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_login;
    }

    @Override
    protected void initViews() {
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        phoneModel = Build.MODEL;
        brand = Build.BRAND;
        if (getSupportFragmentManager().findFragmentById(R.id.login_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, SmsLoginFragment.newInstance("2"))
                    .commit();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
