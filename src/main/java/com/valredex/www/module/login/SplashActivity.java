/*
 * Shows the launch screen for a fixed 2.5 seconds, then chooses the next screen by whether a user
 * row is stored locally. initData creates the handler and, once the root view's queue runs,
 * schedules a single GO_HOME message and starts crash reporting. When that message arrives,
 * MyHandler loads the first stored user into the application and opens MainActivity, or opens
 * LoginActivity if no user is stored, both with a fade. The back key is swallowed so the delay
 * cannot be cut short, and onDestroy drops the pending message.
 */
package com.valredex.www.module.login;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.valredex.www.MainActivity;
import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.GetStatusData;
import com.valredex.www.data.UserORM;
import com.valredex.www.db.UserDao;
import com.valredex.www.module.ad.AdListActivity;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * GO_HOME is the only message code the handler acts on; any other code falls through its
     * switch with no effect.
     */
    private static final int GO_HOME = 1000;
    // 延迟2.5秒
    private static final long SPLASH_DELAY_MILLIS = 2500L;
    /**
     * The handler is created in initData, so onDestroy depends on initData having run first.
     */
    private Handler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this).transparentBar().init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and runnable, so a GO_HOME still queued at
        // destroy time never opens a screen from a finished activity.
        handler.removeCallbacksAndMessages(null);
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        this.handler = new MyHandler(this);
        // Posting to splash_root starts the delay only when the view's queue runs this runnable,
        // so the 2.5 seconds begin with the screen in place.
        findViewById(R.id.splash_root).post(new Runnable() {
            @Override
            public void run() {
                init();
                // Crash reporting is started after the timer is queued, with the debug flag off.
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            }
        });
    }

    private void init() {
        handler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the default handling never finishes the
        // splash screen early.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The class is static and holds only a WeakReference, so the delayed message does not keep the
     * activity strongly reachable.
     */
    private static class MyHandler extends Handler {

        WeakReference<SplashActivity> mWeakReferenceActivity;

        public MyHandler(SplashActivity activity) {
            mWeakReferenceActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReferenceActivity != null) {
                SplashActivity activity = mWeakReferenceActivity.get();
                switch (msg.what) {
                    case GO_HOME:
                            UserDao userDao = new UserDao(activity);
                            List<UserORM> userORMList = userDao.queryForAll();
                            // Only element 0 is used; the login code keeps the table to a single
                            // row.
                            if (userORMList != null && userORMList.size() > 0) {
                                UserORM userORM = userORMList.get(0);
                                RWMApplication.getInstance().setUserORM(userORM);
                                activity.readyGoThenKill(MainActivity.class);
                                activity.overridePendingTransition(android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            } else {
                                activity.readyGoThenKill(com.valredex.www.valredex.LoginActivity.class);
                                activity.overridePendingTransition(android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            }
                        break;
                }
            }
        }
    }


    /**
     * The current user's uid is sent as id. On success, the fields the server returned are copied
     * onto the current user; phone and type are kept as they are. The stored row is then replaced
     * and the user is published on the application. is_enter "1" opens MainActivity, "2" and "3"
     * open AdListActivity, and any other value leaves the screen unchanged. onError only closes
     * the dialog.
     */
    private void getStatusRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getUid() + "");
        post(HttpService.getStatus, params, GetStatusData.class, false, new INetCallBack<GetStatusData>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(GetStatusData result) {

                if (result != null && result.getData() != null) {

                    UserORM userORM = getUserORM();
                    userORM.setUid(result.getData().getId());
                    userORM.setIs_enter(result.getData().getIs_enter());
                    userORM.setHead_pic(result.getData().getPhoto());
                    userORM.setNick_name(result.getData().getNickname());
                    userORM.setToken(result.getData().getToken());
                    userORM.setIs_delivery(result.getData().getIs_delivery());
                    userORM.setSend_price((result.getData().getSend_price()));
                    UserDao userDao = new UserDao(mContext);
                    userDao.deleteAll();
                    userDao.add(userORM);
                    RWMApplication.getInstance().setUserORM(userORM);

                    if (result.getData().getIs_enter().equals("1")) {
                        //跳转主页
                        readyGoThenKill(MainActivity.class);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    } else if (result.getData().getIs_enter().equals("2")) {
                        readyGoThenKill(AdListActivity.class);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    } else if (result.getData().getIs_enter().equals("3")) {
                        readyGoThenKill(AdListActivity.class);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                }
            }

            @Override
            public void onError(int type, Exception e) {
                dismissDialog();
            }

            @Override
            public void onAfter(Object responseInfo) {
            }
        });
    }
}
