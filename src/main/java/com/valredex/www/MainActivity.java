/*
 * Hosts the three-tab main screen and starts two background flows when created. One sends the
 * stored token to the server, which either refreshes it or logs the user out. The other fetches
 * version JSON and turns it into an update prompt. On API 26 and up, installing an accepted update
 * first needs the unknown-sources permission: a runtime request, then, if refused, a settings
 * screen whose result re-enters the same check. The back key never finishes this activity, and
 * user state is shared with the application singleton and the local user table.
 */
package com.valredex.www;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.valredex.www.app.RWMApplication;
import com.valredex.www.valredex.HomeFragment;
import com.valredex.www.valredex.LoginActivity;
import com.valredex.www.valredex.MeFragment;
import com.valredex.www.valredex.TaskFragment;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.TokenData;
import com.valredex.www.data.UpDateData;
import com.valredex.www.data.UserORM;
import com.valredex.www.db.UserDao;
import com.valredex.www.event.LoginOutEvent;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.baseutil.DialogUtil;
import com.base.gaom.baselib.eventutil.RxBus;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.base.gaom.baselib.log.KLog;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.startsmake.mainnavigatetabbar.widget.MainNavigateTabBar;

import ezy.boost.update.UpdateAgent;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;
import ezy.boost.update.UpdateUtil;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {

    private static final String TAG_PAGE_HOME = "首页";
    private static final String TAG_PAGE_TASK = "任务中心";
    private static final String TAG_PAGE_PERSON = "个人中心";
    /**
     * Request code for the install-permission request; onRequestPermissionsResult matches on it.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 560;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches on it to
     * re-check the permission.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 530;
    private MainNavigateTabBar mNavigateTabBar;
    /**
     * Tab to select on the next onResumeButFirst; -1 means nothing is pending, and only values
     * above 0 are applied.
     */
    int index = -1;
    private long exitTime = 0L;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // The immersive bar set up here is released in onDestroy.
        ImmersionBar.with(this).init();
        // Tabs get positions 0, 1 and 2 in the order they are added, and
        // setCurrentSelectedTab(index) relies on those positions.
        mNavigateTabBar = (MainNavigateTabBar) findViewById(R.id.mainTabBar);
        //添加tab
        mNavigateTabBar.addTab(HomeFragment.class,
                new MainNavigateTabBar.TabParam(R.drawable.habg, R.drawable.hab, TAG_PAGE_HOME),
                R.layout.comui_tab_view);

        mNavigateTabBar.addTab(TaskFragment.class,
                new MainNavigateTabBar.TabParam(R.drawable.haag, R.drawable.haa, TAG_PAGE_TASK),
                R.layout.comui_tab_view);
        mNavigateTabBar.addTab(MeFragment.class,
                new MainNavigateTabBar.TabParam(R.drawable.hacg, R.drawable.hac, TAG_PAGE_PERSON),
                R.layout.comui_tab_view);
        // Runs the update check once the tabs exist: manual, Wi-Fi only, notification id 998. The
        // isIgnorable argument of false is what the parser copies into UpdateInfo.
        check(true, true, false, false, false, 998);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks an intent that brought an existing task forward.
        // This instance then finishes and returns before any user restore or network work.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        UserORM userORM = RWMApplication.getInstance().getUserORM();
        // After the process is recreated, saved state can exist while the in-memory user is gone,
        // so the first stored user is reloaded. An empty or null result leaves the user unset.
        if (null != savedInstanceState && null == userORM) {
            List<UserORM> orms = new UserDao(MainActivity.this).queryForAll();
            if (null != orms && orms.size() > 0)
                RWMApplication.getInstance().setUserORM(orms.get(0));

        }

        // Runs after the restore above, so the token check sees the reloaded user.
        checkTokenRequest();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the push alias with the current uid on every resume; logout clears it by
        // passing an empty string.
        RWMApplication.getInstance().setAlias(getUid(), RWMApplication.getInstance().getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy(); //释放资源
    }

    private void logout() {
        // Clears the stored and in-memory user before posting LoginOutEvent, so listeners already
        // see no user. Finishing after opening the login screen keeps back from returning here.
        new UserDao(mContext).deleteAll();
        RWMApplication.getInstance().setUserORM(null);
        RxBus.getDefault().post(new LoginOutEvent());
        RWMApplication.getInstance().setAlias("");
        RWMApplication.getInstance().setAlias("", RWMApplication.getInstance().getApplicationContext());
        readyGo(LoginActivity.class);
        finish();
    }

    private void checkTokenRequest() {
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with an empty string sends the token as text.
        params.put("token", "" + getToken());
        post(HttpService.checkoutToken, params, TokenData.class, false, new INetCallBack<TokenData>() {
            @Override
            public void onSuccess(TokenData data) {
                try {
                    if (null != data) {
                        // A code of 310 shows the server's message and logs out. Any other code
                        // stores the returned token both in memory and in the database, keeping
                        // the two in step.
                        if (data.getCode() == 310) {
                            showToast(data.getInfo());
                            logout();
                        } else {
                            // An exception here, such as a missing data object or no in-memory
                            // user, reaches the catch. That catch only dismisses the dialog and
                            // keeps the old token.
                            RWMApplication.getInstance().getUserORM().setToken(data.getData().getToken());
                            new UserDao(mContext).setToken(data.getData().getToken());
                        }
                    } else {
                        dismissDialog();
                    }
                } catch (Exception e) {
                    dismissDialog();
                }
            }

            @Override
            public void onError(int requestCode, Exception e) {
                dismissDialog();
            }

            @Override
            public void onAfter(Object reqCode) {

            }

            @Override
            public void onStart() {

            }
        });

    }

    @Override
    public void onResumeButFirst() {
        super.onResumeButFirst();
        // Applies a pending tab once and then resets it, so a later resume does not switch tabs
        // again.
        if (index > 0) {
            mNavigateTabBar.setCurrentSelectedTab(index);
            index = -1;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tab bar writes its selected tab into the same bundle so it can be restored after
        // recreation.
        mNavigateTabBar.onSaveInstanceState(outState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e("ww", "server=dispatchKeyEvent");
        // Only the down event of the back key is consumed. That keeps the default back handling
        // from finishing the activity, and the task just moves behind other apps.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e("ww", "server=KEYCODE_BACK");
            // 返回键只把应用切到后台
            moveTaskToBack(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds and starts a single update check. An exception thrown while building it is printed
     * and swallowed, and the screen carries on with no prompt.
     */
    private void check(boolean isManual, boolean isWifiOnly, boolean isSilent, boolean isForce, boolean isIgnorable, int notifyId) {
        try {
            UpdateManager.create(this)
                    .setUrl(HttpService.upVersion)
                    .setManual(isManual)
                    .setNotifyId(notifyId)
                    .setWifiOnly(isWifiOnly)
                    .setParser(new UpdateAgent.InfoParser() {
                        @Override
                        public UpdateInfo parse(String source) throws Exception {

                            Log.e("parse", "parse");
                            UpDateData checkResult = new Gson().fromJson(source, UpDateData.class);

                            UpdateInfo info = new UpdateInfo();
                            // An update is offered only when the server code is strictly greater
                            // than the installed versionCode. For example, server 5 against
                            // installed 4 offers one, while 4 against 4 does not.
                            if (checkResult.getData().getAppup_code() > UpdateUtil.getVersionCode(MainActivity.this)) {
                                info.hasUpdate = true;
                            } else {
                                info.hasUpdate = false;
                            }
                            info.updateContent = checkResult.getData().getAppup_discript();
                            info.versionCode = checkResult.getData().getAppup_code();
                            info.versionName = checkResult.getData().getAppup_edition();
                            info.url = "http://" + checkResult.getData().getAppup_upload_url();
                            info.size = checkResult.getData().getAppup_size();

                            // 没有md5时不提示更新
                            if (TextUtils.isEmpty(checkResult.getData().getMd5())) {
                                info.hasUpdate = false;
                            } else {
                                info.md5 = checkResult.getData().getMd5();
                            }
                            // 1 非强制更新，其他为强制更新
                            if (checkResult.getData().getAppup_status().equals("1")) {
                                info.isForce = false;
                            } else {
                                info.isForce = true;
                            }
                            info.isIgnorable = isIgnorable;
                            // Silent mode is always off in the parsed result.
                            info.isSilent = false;
                            return info;
                        }
                    })
                    .setPer(new UpdateAgent.IPer() {
                        @Override
                        public void permission() {
                            // The update library calls this hook before installing, so every
                            // install goes through the permission check below.
                            checkIsAndroidO();
                        }

                        @Override
                        public View getAlertDialogView() {
                            // Supplies the custom layout the update library shows in its prompt
                            // dialog.
                            return getUpdateView();
                        }
                    })
                    .check();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkIsAndroidO() {
        // From API 26 the app needs per-app install permission. If canRequestPackageInstalls is
        // false, the request goes out with code 560 and the answer arrives in
        // onRequestPermissionsResult. Older versions install at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
//            已经授权可以直接请求安装
                installApk();
            } else {
//            没有权限就请求
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
//            可以直接调用
            installApk();
        }

    }

    private void installApk() {
        // Hands installation to the update library for the package it downloaded.
        UpdateManager.install(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.e("md5 onActivityResult  Act");
        switch (requestCode) {
            // After returning from the settings screen, the same check runs again: a granted
            // permission installs, and a refusal requests it once more.
            case GET_UNKNOWN_APP_SOURCES:
                checkIsAndroidO();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KLog.e("md5 onRequestPermissionsResult  Act");
        switch (requestCode) {
            case INSTALL_PACKAGES_REQUESTCODE:
                // An empty grantResults array, as on a cancelled request, takes the refusal path.
                // That path shows a one-button dialog leading to the unknown-sources settings
                // screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApk();
                } else {
                    final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            // Starting for result routes the return to onActivityResult with code
                            // 530.
                            startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                        }
                    };
                    DialogUtil.show1Btn(MainActivity.this, "开启安装未知应用来源的权限，才能继续安装新版app!", "去开启", onClickListener);
                }
                break;
        }
    }

    private View getUpdateView() {
//        可以使用自定义布局
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
    }

}
