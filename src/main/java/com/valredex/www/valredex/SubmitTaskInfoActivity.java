/*
 * Lets the user attach a photo as proof for a task and then submit the task. Tapping upimg asks
 * for camera permission and offers gallery or camera through TakePhoto, with square cropping and
 * Luban compression. takeSuccess uploads the compressed file as multipart, and a response code of
 * 100 stores the returned URL in Aurl and shows the local image. Tapping fl_up refuses while Aurl
 * is empty; otherwise it posts token, Aurl and the task id, and a success reply shows a dialog
 * whose dismissal closes the activity. Lifecycle, result and permission callbacks are forwarded to
 * a lazily created TakePhoto.
 */
package com.valredex.www.valredex;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.CommonData;
import com.valredex.www.data.PicBean;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.glidutil.GlideUtil;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.base.gaom.baselib.permission.PermissionRequest;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.PostRequest;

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

public class SubmitTaskInfoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Set by invoke when a permission check returns WAIT, and passed to handlePermissionsResult so
     * the pending TakePhoto call can continue once the user answers.
     */
    private InvokeParam invokeParam;
    @InjectView(R.id.title)
    TextView title;
    /**
     * Task id read from the "a" extra and sent as tid when the task is submitted.
     */
    String id;
    @InjectView(R.id.image)
    ImageView image;
    /**
     * Local path of the compressed image from the last takeSuccess; once the upload succeeds, the
     * preview is loaded from this path, not from the server URL.
     */
    String absolutePath;
    /**
     * Server URL of the uploaded image. It stays null until an upload returns code 100, and while
     * it is empty fl_up will not submit.
     */
    String Aurl;
    private static final String TAG = TakePhotoActivity.class.getName();
    /**
     * Built in getTakePhoto. onCreate calls that before anything else, so onClick can use the
     * field directly.
     */
    private TakePhoto takePhoto;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submittaskinfo;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this).titleBar(R.id.toolbar).statusBarDarkFont(true).init();
        // Extra "b" is used both as the window title and after the label prefix in the title view.
        id = getIntent().getStringExtra("a");
        String b = getIntent().getStringExtra("b");
        setTitle(b);
        title.setText("提交的任务：" + b);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    /**
     * Shows a progress dialog and posts token, task_url and tid. The "" + prefix turns a null
     * value into the text "null", but onClick only gets here once Aurl is non-empty.
     */
    private void finishTask() {
        showProgressDialog1();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", "" + getToken());
        parameters.put("task_url", "" + Aurl);
        parameters.put("tid", "" + id);
        post(HttpService.finishTask, parameters, CommonData.class, false, new INetCallBack<CommonData>() {
            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData != null) {
                    // Only a desc of exactly "success" counts as accepted; any other desc shows
                    // the server's info text as an error toast.
                    if (commonData.getDesc().equals("success")) {
                        showSubmittedDialog();
                    } else {
                        showToastError(commonData.getInfo());
                    }
                } else {
                    dismissDialog();
                }

            }

            @Override
            public void onError(int Stat, Exception e) {
                // A network failure closes the progress dialog and shows a retry-later toast; Aurl
                // is kept, so the user can tap submit again.
                dismissDialog();
                showToast("网络异常，请稍后重试");
            }

            @Override
            public void onAfter(Object data) {

            }

            @Override
            public void onStart() {

            }
        });


    }

    /**
     * Created on the first successful submit and then kept; later calls to showSubmittedDialog see
     * it non-null and return at once.
     */
    AlertDialog submittedDialog;

    private View showSubmittedDialog() {
        // The view is inflated before the null check, so a repeat call returns a new view that is
        // never attached or shown.
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_gettasks, null);
        if (submittedDialog != null) {
            return dialogView;
        }
        submittedDialog = new AlertDialog.Builder(mContext).setView(dialogView).create();

        TextView dialogTvKeyword = (TextView) dialogView.findViewById(R.id.dialog_tv_keyword);
        dialogTvKeyword.setText("您已成功提交任务，请等待管理员审核。");
        dialogView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submittedDialog.dismiss();
            }
        });
        submittedDialog.show();
        // Any dismissal, whether from the sure button or from outside the dialog, finishes the
        // activity.
        submittedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface pDialogInterface) {
                finish();
            }
        });
        return dialogView;
    }

    @OnClick({R.id.fl_up, R.id.upimg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_up:
                // TextUtils.isEmpty treats null and "" alike, so submitting is blocked until an
                // upload has succeeded.
                if (TextUtils.isEmpty(Aurl)) {
                    showToast("请上传图片!");
                    return;
                }
                finishTask();
                break;
            case R.id.upimg:

                // All picking waits for the camera permission callback; a refusal does nothing.
                PermissionRequest.requestPermissionCAMERA(this, new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onSuccessful() {
                        // Each pick targets a new file named by the current time in milliseconds
                        // under temp on external storage, e.g. temp/1700000000000.jpg, and the
                        // folder is created if it is missing.
                        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                        Uri imageUri = Uri.fromFile(file);
                        // Compression and picker options are applied again on every pick, before
                        // the user chooses gallery or camera, so both paths use the same settings.
                        configCompress(takePhoto);
                        configTakePhotoOption(takePhoto);
                        PopWindow popWindow = new PopWindow.Builder(SubmitTaskInfoActivity.this).setStyle(PopWindow.PopWindowStyle.PopUp)
                                .addItemAction(new PopItemAction("打开相册", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                                    }
                                }))
                                .addItemAction(new PopItemAction("相机拍照", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                                    }
                                }))
                                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel)).create();
                        popWindow.show();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created and handed the saved state before super.onCreate, so its field and
        // restored state are ready before any base-class setup.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Fills title and image and wires the two click targets.
        ButterKnife.inject(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets the result first, so gallery, camera and crop returns reach takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission outcome plus the invokeParam saved by invoke let PermissionManager resume
        // or drop the TakePhoto call that was waiting.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The TakePhotoImpl is wrapped in a proxy that consults invoke on this activity for
            // permissions before its calls run; the activity also serves as the result listener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed path is uploaded, not the original, because configCompress turns on Luban
        // compression for every pick.
        absolutePath = result.getImage().getCompressPath();
        Log.e("gaom ", "s=absolutePath=" + absolutePath);
        postFile(absolutePath);
    }

    private void postFile(String path) {

        // The progress dialog opens before the checks, so each early return below must close it.
        showProgressDialog1UpImg();

        File file = new File(path);
        if (!file.exists()) {
            dismissDialog();
            return;
        }
        // The limit is 1024 * 1024 * 50 = 52,428,800 bytes; a larger file is refused with a toast
        // and no request is made.
        if (file.length() > 1024 * 1024 * 50) {
            dismissDialog();
            showToast("文件大于50M!");
            return;
        }

        // Multipart POST carrying the token and the image as the img part, tagged with this
        // activity.
        PostRequest post = OkGo.<Object>post(HttpService.uploadTaskImg)
                .tag(this)
                .isMultipart(true)
                .params("token", getToken())   // 这里可以上传参数
                .params("img", file);               // 可以添加文件上传

        post.execute(new AbsCallback<Object>() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                try {
                    Gson gson = new Gson();
                    final PicBean o = gson.fromJson(response.body().string(), PicBean.class);

                    // A parsed bean with code 100 is the only success path; a null bean or any
                    // other code shows the upload-failed toast.
                    if (o != null && o.getCode() == 100) {
                        dismissDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Aurl is set on the UI thread together with showing the preview,
                                // so the URL only becomes available to onClick with the visible
                                // image.
                                Aurl = o.getData().getUrl();
                                GlideUtil.getInstance().loadLocalImageUri(image, absolutePath);
                                image.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        dismissDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("上传图片失败!");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Malformed JSON or a failed body read lands here and gives the same failure
                    // toast as a bad code.
                    e.printStackTrace();
                    dismissDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("上传图片失败!");
                        }
                    });
                }
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport failures show a separate toast that points to the network, and close
                // the progress dialog.
                super.onError(call, response, e);
                e.printStackTrace();
                showToast("上传图片失败,请检查网络!");
                dismissDialog();
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // A failed pick or crop is only logged; the user sees no message and Aurl is unchanged.
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Uses TakePhoto's own gallery and corrects the image orientation.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 压缩参数
     */
    private void configCompress(TakePhoto takePhoto) {
        // Any earlier compression setting is turned off first. Luban is then enabled with a limit
        // of 800 x 800 pixels and 100 * 1024 = 102,400 bytes, and the uncompressed copy is not
        // kept.
        takePhoto.onEnableCompress(null, false);
        CompressConfig config;
        int maxSize = 100 * 1024;
        int width = 800;
        int height = 800;
        config = CompressConfig.ofLuban(new LubanOptions.Builder().setMaxHeight(height).setMaxWidth(width).setMaxSize(maxSize).create());
        config.enableReserveRaw(false);
        takePhoto.onEnableCompress(config, true);
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // An aspect of 800:800 is a 1:1 square crop, done with TakePhoto's own crop screen.
        builder.setAspectX(800).setAspectY(800);
        builder.setWithOwnCrop(true);
        return builder.create();
    }
}
