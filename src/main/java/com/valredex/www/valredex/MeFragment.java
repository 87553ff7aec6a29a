/*
 * Shows the signed-in user's profile page: the stored account type and phone, plus earnings totals
 * fetched from the server on every resume. Tapping the avatar asks for camera permission and
 * offers gallery or camera with a square crop and compression. It then uploads the result and
 * saves the returned image name in memory and in the local user table. The logout button calls the
 * server and clears local data only on code 100. TakePhoto depends on the lifecycle,
 * activity-result and permission-result overrides near the end forwarding to it.
 */
package com.valredex.www.valredex;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.base.BaseFragment;
import com.valredex.www.data.CommonData;
import com.valredex.www.data.LqAlipay;
import com.valredex.www.data.PersonData;
import com.valredex.www.data.PicBean;
import com.valredex.www.data.UpDateData;
import com.valredex.www.data.UserORM;
import com.valredex.www.db.UserDao;
import com.valredex.www.event.LoginOutEvent;
import com.valredex.www.module.good.GoodsManageActivity;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.eventutil.RxBus;
import com.base.gaom.baselib.glidutil.GlideUtil;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.base.gaom.baselib.log.KLog;
import com.base.gaom.baselib.permission.PermissionRequest;
import com.base.gaom.baselib.view.BaseLoadingPage;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import ezy.boost.update.UpdateAgent;
import ezy.boost.update.UpdateError;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;
import ezy.boost.update.UpdateUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

public class MeFragment extends BaseFragment implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * These six fields are bound in onCreateView and nulled in onDestroyView, so they are null
     * whenever no view exists. Network callbacks can arrive in that window.
     */
    @InjectView(R.id.servicelist_header)
    CircleImageView circleImageView;
    @InjectView(R.id.servicelist_thr_name)
    TextView phoneTv;
    @InjectView(R.id.shopstate)
    TextView vipTv;
    @InjectView(R.id.all)
    TextView all;
    @InjectView(R.id.today)
    TextView today;
    @InjectView(R.id.last)
    TextView last;

    private static final String TAG = TakePhotoActivity.class.getName();
    /**
     * Created lazily by getTakePhoto and first set in onCreate. The avatar handler reads this
     * field directly and depends on that.
     */
    private TakePhoto takePhoto;
    /**
     * Holds the call TakePhoto paused while it waits for a permission, so
     * onRequestPermissionsResult can resume it.
     */
    private InvokeParam invokeParam;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    /**
     * Image name returned by the last successful avatar upload.
     */
    String Aurl;
    /**
     * Compressed path of the last picked image, which is then passed to postFile.
     */
    String absolutePath;
    /**
     * Passed with the install-packages permission request in checkIsAndroidO.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 560;//权限请求码

    @Override
    protected void immersionInit() {
        // Styles the status bar with dark text and uses the top_person view as the title bar.
        ImmersionBar.with(this)
                .titleBar(R.id.top_person)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initListener() {
        // Switches the base loading page straight to its success state. The content is filled
        // later by initData and getUserInfo.
        showRightPage(BaseLoadingPage.ResultState.STATE_SUCCESS);
    }

    @Override
    protected void findView(View rootView) {
        // The logout view is wired by hand, not through onClick. It starts the server call first,
        // and local data is cleared only after the server confirms.
        rootView.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logOut();
            }
        });
    }

    //登出时清空本地
    private void logoutLocal() {
        // The order matters. The stored user rows and the in-memory user are cleared before
        // LoginOutEvent is posted, so no user remains when the event goes out. The alias is then
        // cleared through both setAlias overloads. Finally login opens and the host activity
        // finishes.
        UserDao userDao = new UserDao(mContext);
        userDao.deleteAll();
        RWMApplication.getInstance().setUserORM(null);//清空数据
        RxBus.getDefault().post(new LoginOutEvent());
        // 清空 设备号
        RWMApplication.getInstance().setAlias("");
        RWMApplication.getInstance().setAlias("", RWMApplication.getInstance()
                .getApplicationContext());
        readyGo(LoginActivity.class);
        getActivity().finish();
    }

    @Override
    protected View initCustomView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_me, null);
    }

    @Override
    protected void initData() {
        // Any failure here, such as a null stored user, is swallowed and leaves the views as they
        // were.
        try {
            UserORM userORM = RWMApplication.getInstance().getUserORM();
            // Only types "0", "1" and "2" set a label (ordinary user, ordinary VIP, senior VIP).
            // Any other value leaves vipTv unchanged. A null type throws, so the phone is never
            // shown.
            switch (userORM.getType()) {
                case "0":
                    vipTv.setText("普通用户");
                    break;
                case "1":
                    vipTv.setText("普通vip");
                    break;
                case "2":
                    vipTv.setText("高级vip");
                    break;
            }
            phoneTv.setText(userORM.getPhone());
            // The avatar address is IP_s plus "/uploads/" plus the stored name. An empty name
            // keeps whatever the image view already shows.
            if (!TextUtils.isEmpty(userORM.getHead_pic()))
                GlideUtil.getInstance().loadImage(circleImageView, HttpService.IP_s + "/uploads/" + userORM.getHead_pic());
        } catch (Exception e) {

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The totals are fetched again every time the page resumes, so they reflect changes made
        // on other screens.
        getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow super.onCreateView, which builds the root view from initCustomView.
        // The annotated fields are usable only after this call.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so the destroyed views are not held. Later callbacks must
        // null-check them.
        ButterKnife.reset(this);
    }

    /**
     * Runs an update check against upVersion. On failure it shows a toast that separates "already
     * the newest version" from other errors. The parser turns the server JSON into UpdateInfo. The
     * IPer hooks supply the install-permission step and the dialog layout.
     */
    private void check(boolean isManual, boolean isWifiOnly, boolean isAutoInstall, boolean isSilent, boolean isIgnorable, int notifyId) {
        UpdateManager.create(getActivity())
                .setOnFailure(new UpdateAgent.OnFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        if (error.code == UpdateError.UPDATE_NO_NEWER) {
                            showToastSuccess("已经是最新版了!");
                        } else {
                            showToastError("更新失败，请稍后重试!");
                        }
                    }
                })
                .setUrl(HttpService.upVersion)
                .setManual(true)
                .setNotifyId(notifyId)
                .setWifiOnly(false)
                .setParser(new UpdateAgent.InfoParser() {
                    @Override
                    public UpdateInfo parse(String source) throws Exception {
                        Log.e("parse", "parse");
                        UpDateData updateData = new Gson().fromJson(source, UpDateData.class);
                        UpdateInfo info = new UpdateInfo();
                        // For example, a server code of 12 against an installed 11 marks an
                        // update. A server code of 11 against 11 does not.
                        if (updateData.getData().getAppup_code() > UpdateUtil.getVersionCode(getActivity())) {
                            info.hasUpdate = true;
                        } else {
                            info.hasUpdate = false;
                        }
                        info.updateContent = updateData.getData().getAppup_discript();
                        info.versionCode = updateData.getData().getAppup_code();
                        info.versionName = updateData.getData().getAppup_edition();
                        info.url = "http://" + updateData.getData().getAppup_upload_url();
                        info.size = updateData.getData().getAppup_size();
                        // An empty md5 cancels the update even when the version is newer. A
                        // package is offered only when a checksum is supplied.
                        if (TextUtils.isEmpty(updateData.getData().getMd5())) {
                            info.hasUpdate = false;
                        } else {
                            info.md5 = updateData.getData().getMd5();
                        }
                        // Status "1" makes the update optional. Any other value makes it forced.
                        if (updateData.getData().getAppup_status().equals("1")) {
                            info.isForce = false;
                        } else {
                            info.isForce = true;
                        }
                        info.isIgnorable = isIgnorable;
                        info.isSilent = isSilent;
                        KLog.e("gaom md5 info :" + info.toString());
                        return info;
                    }
                })
                .setPer(new UpdateAgent.IPer() {
                    @Override
                    public void permission() {
                        // Called by the update agent before it installs. checkIsAndroidO decides
                        // whether to install now or ask for permission first.
                        checkIsAndroidO();
                        KLog.e("md5 UpdateAgent.IPer");
                    }

                    @Override
                    public View getAlertDialogView() {
                        return getUpdateView();
                    }
                })
                .check();
    }

    private void checkIsAndroidO() {
        // Android 8.0 and later require the user to allow installs from this app. Earlier versions
        // install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getActivity().getPackageManager().canRequestPackageInstalls();
            if (b) {
                installApk();
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
                KLog.e("md5 requestPermissions");
            }
        } else {
            installApk();
        }
    }

    private void installApk() {
        // Hands the downloaded package to UpdateManager for installation.
        UpdateManager.install(getActivity());
    }

    private View getUpdateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
    }


    /**
     * One handler serves every view listed here. The ids match those wired in the view injector,
     * and the switch picks the action by id.
     */
    @OnClick({R.id.servicelist_header, R.id.ziliao, R.id.tuandui, R.id.yinhangka, R.id.qianbao, R.id.caiwu, R.id.gengxin,R.id.qiehuan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ziliao:
                readyGo(InfoActivity.class);
                break;
            case R.id.tuandui:
                readyGo(MyTeamActivity.class);
                break;
            case R.id.yinhangka:
                readyGo(BankCardActivity.class);
                break;
            case R.id.qianbao:
                readyGo(QianbaoListActivity.class);
                break;
            case R.id.caiwu:
                readyGo(CWGLActivity.class);
                break;
            case R.id.servicelist_header:
                // The chooser opens only after camera permission is granted. On refusal nothing
                // happens.
                PermissionRequest
                        .requestPermissionCAMERA(getActivity(), new PermissionRequest.PermissionCallback() {
                            @Override
                            public void onSuccessful() {
                                // Each attempt gets its own file, named by the current time in
                                // milliseconds, under temp on external storage. The folder is
                                // created on first use.
                                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                                if (!file.getParentFile().exists())
                                    file.getParentFile().mkdirs();
                                final Uri imageUri = Uri.fromFile(file);
                                // Compression and options are applied again before every pick, so
                                // the result carries a compressed path for takeSuccess to read.
                                configCompress(takePhoto);
                                configTakePhotoOption(takePhoto);
                                new PopWindow.Builder(getActivity())
                                        .setStyle(PopWindow.PopWindowStyle.PopUp)
                                        .addItemAction(new PopItemAction("打开相册", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                // Both choices write to the same Uri and crop with
                                                // getCropOptions. Results come back through
                                                // onActivityResult to takeSuccess, takeFail or
                                                // takeCancel.
                                                takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("相机拍照", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                                        .create().show();
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                break;
            case R.id.gengxin:
                check(true, true, false, false, false, 998);
                openPaymentQr();
                break;
            case R.id.qiehuan:
                readyGo(GoodsManageActivity.class);
                break;
        }
    }


    public void logOut() {
        // Asks the server to end the session for this uid and token. Only code 100 leads to
        // logoutLocal. Any other code leaves the user signed in with no message.
        HashMap<String, String> obj = new HashMap<>();
        obj.put("uid", getUid());
        obj.put("token", getToken());
        post(HttpService.logOut, obj, CommonData.class, false, new INetCallBack<CommonData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CommonData getData) {
                try {
                    if (getData != null) {
                        if (getData.getCode() == 100) {
                            logoutLocal();
                        } else
                            return;
                    } else {
                        // A null body or a network error only dismisses the dialog.
                        dismissDialog();
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, Exception e) {
                dismissDialog();
            }

            @Override
            public void onAfter(Object o) {

            }
        });
    }

    public void openPaymentQr() {
        HashMap<String, String> obj = new HashMap<>();
        post("http://www.pay.example/api/Pay/Payment?id=123123123", obj, LqAlipay.class, false, new INetCallBack<LqAlipay>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(LqAlipay getData) {
                try {
                    if (getData != null) {
                        if (getData.getStatus().equals("ok")) {
                            String url = getData.getQr();
                            // The returned QR address is opened by whichever app handles
                            // ACTION_VIEW for it. Any exception, such as a missing status, is only
                            // logged.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url+"");
                            intent.setData(content_url);
                            startActivity(intent);

                        } else
                            return;
                    } else {
                        dismissDialog();
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, Exception e) {
                dismissDialog();
            }

            @Override
            public void onAfter(Object o) {

            }
        });
    }


    public void getUserInfo() {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("uid", getUid());
        obj.put("token", getToken());
        post(HttpService.getUserInfo, obj, PersonData.class, false, new INetCallBack<PersonData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(PersonData getData) {
                try {
                    if (getData != null) {
                        if (getData.getCode() == 100) {
                            // The response can arrive after onDestroyView has cleared the fields,
                            // so all is checked first. today and last are bound and cleared
                            // together with it.
                            if (MeFragment.this.all != null) {
                                MeFragment.this.all.setText(subZeroAndDot(getData.getData().getIncome()));
                                MeFragment.this.today.setText(subZeroAndDot(getData.getData().getToday()));
                                MeFragment.this.last.setText(subZeroAndDot(getData.getData().getWithdraw()));
                            }
                        } else
                            return;
                    } else {
                        dismissDialog();
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, Exception e) {
                dismissDialog();
            }

            @Override
            public void onAfter(Object o) {

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The TakePhoto instance is created and restored before the base onCreate runs, so the
        // takePhoto field is set before any click can use it.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding lets TakePhoto finish the pick or crop it started and report to takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its pending state, so a result that arrives after recreation still
        // completes.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is matched against the call stored by invoke. handlePermissionsResult resumes
        // that call if the permission is granted.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy routes TakePhoto calls through invoke for a permission check before they
            // reach TakePhotoImpl. The implementation reports back to this fragment as the result
            // listener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Reads the compressed file, not the original, because compression is enabled before each
        // pick.
        absolutePath = result.getImage().getCompressPath();
        Log.e("gaom ", "s=" + "absolutePath=" + absolutePath);
        postFile(absolutePath);
    }

    //上传头像
    private void postFile(String mPath) {
        showProgressDialog1();
        final File file = new File(mPath);
        if (!file.exists()) {
            return;
        }
        // The limit is 50 * 1024 * 1024 = 52,428,800 bytes. A larger file is refused with a toast
        // and is not sent.
        if (file.length() > 50 * 1024 * 1024) {
            showToast("文件大于50M!");
            return;
        }
        // Sends the token and the image as a multipart form, tagged with this fragment.
        OkGo.post(HttpService.uploadHead)
                .tag(this)
                .isMultipart(true)
                .params("token", getToken())   //这里可以上传参数
                .params("img", file)
                .execute(new AbsCallback<Object>() {
                    @Override
                    public Object convertSuccess(Response response) throws Exception {
                        // The body is parsed here, in OkGo's conversion step, and the view and
                        // database updates are posted to the UI thread. onSuccess is empty, so the
                        // null return has no effect.
                        try {
                            String s = response.body().string();
                            Gson gson = new Gson();
                            PicBean picBean = gson.fromJson(s, PicBean.class);
                            if (picBean != null && picBean.getCode() == 100) {
                                dismissDialog();
                                final PicBean pic = picBean;
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // On code 100 the new image name is shown at once. It is
                                        // also written to the in-memory user and the local user
                                        // table, so initData shows it on later loads.
                                        Aurl = pic.getData().getUrl();
                                        KLog.e("gaom Aurl = " + Aurl);
                                        GlideUtil.getInstance().loadImage(circleImageView, HttpService.IP_s + "/uploads/" + Aurl);
                                        RWMApplication.getInstance().getUserORM().setHead_pic(Aurl);
                                        new UserDao(mContext).setHead_pic(Aurl);
                                    }
                                });

                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        dismissDialog();
                                        showToast("上传图片失败!");
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissDialog();
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(Object s, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network failures end here with a toast asking the user to check the
                        // network.
                        super.onError(call, response, e);
                        e.printStackTrace();
                        showToast("上传图片失败,请检查网络!");
                        dismissDialog();
                    }
                });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);

    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));

    }


    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Returns the library's permission verdict. On WAIT the param is kept so
        // onRequestPermissionsResult can replay the call.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 配置 TakePhoto
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Uses TakePhoto's own gallery and corrects the image's rotation.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 配置压缩参数
     */
    private void configCompress(TakePhoto takePhoto) {

        // Compression is first turned off and then enabled again with a new Luban config, so each
        // call replaces the previous settings.
        takePhoto.onEnableCompress(null, false);
        CompressConfig config;
        // Targets at most 800 by 800 pixels and 100 * 1024 = 102,400 bytes.
        int maxSize = 100 * 1024;
        int width = 800;
        int height = 800;
        //大图压缩
        LubanOptions option = new LubanOptions.Builder()
                .setMaxHeight(height)
                .setMaxWidth(width)
                .setMaxSize(maxSize)
                .create();
        config = CompressConfig.ofLuban(option);

        // The uncompressed file is not kept.
        config.enableReserveRaw(false);
        takePhoto.onEnableCompress(config, true);

    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // 800 by 800 is a 1:1 ratio, so the crop is always square. These values set the ratio, not
        // the output size.
        builder.setAspectX(800).setAspectY(800);
        builder.setWithOwnCrop(true);
        return builder.create();
    }
}
