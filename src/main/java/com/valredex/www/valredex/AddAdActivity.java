/*
 * Lets a user compose an ad task from a title, a description, a unit price, a count and some
 * images, then submits it and moves on to SendTaskTwoActivity with the task data the server
 * returns. Each image is picked from the gallery or camera through TakePhoto, compressed, and
 * uploaded at once in postFile. Only images whose upload returns code 100 enter pathList, together
 * with their server url. Two text watchers keep the total view in step with price and count, and
 * that shown total is what is submitted. The user type read in initViews caps how many images can
 * be added.
 */
package com.valredex.www.valredex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.valredex.adapter.ImageInfo;
import com.valredex.www.valredex.adapter.MainAdapter;
import com.valredex.www.valredex.adapter.MyGridview;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.PicBean;
import com.valredex.www.data.TaskData;
import com.valredex.www.net.HttpService;
import com.valredex.www.util.Utils;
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
import java.util.ArrayList;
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

/**
 * Acts as TakePhoto's result listener and as the InvokeListener that the proxy built in
 * getTakePhoto asks before each TakePhoto call.
 */
public class AddAdActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = TakePhotoActivity.class.getName();
    /**
     * Created lazily by getTakePhoto; the grid click handler uses this field directly, so it
     * relies on onCreate having created it first.
     */
    private TakePhoto takePhoto;
    /**
     * Holds a TakePhoto call held back while a permission is pending; it is set in invoke and
     * handed back in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;

    /**
     * Image cap for this user, set from the user type in initViews and passed to the adapter.
     */
    int num;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addad;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initViews() {

        // Types 0, 1 and 2 allow 2, 3 and 4 images; any other type leaves num at its default 0,
        // and the check position < num then never opens the picker.
        switch (RWMApplication.getInstance().getUserORM().getType()) {
            case "0":
                num = 2; // 最多上传2张
                break;
            case "1":
                num = 3; // 最多上传3张
                break;
            case "2":
                num = 4; // 最多上传4张
                break;
        }

        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
        setTitle( "广告投放");
        imageGridView = (MyGridview) findViewById(R.id.my_gridview);
        //实例化适配器
        mAdapter = new MainAdapter(this, pathList);
        mAdapter.setMax(num);
        imageGridView.setAdapter(mAdapter);
        //添加gridview按钮的监听器
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the position just past the last image reacts, and only while fewer than num
                // images are in. Example with num 3: two images make position 2 open the picker;
                // with three images, position 3 fails position < num.
                if (position == pathList.size() && position < num) {//添加图片
                    PermissionRequest.requestPermissionCAMERA(AddAdActivity.this, new PermissionRequest.PermissionCallback() {
                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onSuccessful() {
                            // Each attempt gets a new file under temp on external storage, named
                            // by the current milliseconds; mkdirs creates the folder on first use,
                            // and the uri is used only for camera capture.
                            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                            final Uri imageUri = Uri.fromFile(file);
                            // Compression and options are set before every pick, so the result
                            // that reaches takeSuccess carries a compressed path.
                            configCompress(takePhoto);
                            configTakePhotoOption(takePhoto);
                            new PopWindow.Builder(AddAdActivity.this)
                                    .setStyle(PopWindow.PopWindowStyle.PopUp)
                                    .addItemAction(new PopItemAction("打开相册", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            takePhoto.onPickFromGallery();
                                        }
                                    }))
                                    .addItemAction(new PopItemAction("相机拍照", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            takePhoto.onPickFromCapture(imageUri);
                                        }
                                    }))
                                    .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                                    .create().show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Recomputes the total on every price edit; an empty count is first set to 1, which also
        // fires the count watcher below before this one sets the total.
        danbifeiyong.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with the count empty and 2 typed as price, the count becomes 1 and
                // total shows twoDecimals of mul(1, 2).
                if (cardnum.length() == 0) {
                    cardnum.setText("1");
                }
                // A lone point is no price yet, and counts as an empty one.
                if (s.length() > 0 && !s.toString().equals(".")) {
                    String cardnum1 = cardnum.getText().toString();
                    String danbi1 = danbifeiyong.getText().toString();

                    int cc = Integer.parseInt(cardnum1);
                    double dd = Double.parseDouble(danbi1);
                    // The total comes from count and unit price through Utils.mul, then
                    // Utils.twoDecimals gives the text shown.
                    double zongji = Utils.mul(cc, dd);
                    total.setText(Utils.twoDecimals(zongji) + "");
                } else {
                    // An empty price or a lone point shows a total of 0.
                    total.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirrors the price watcher for count edits, but never fills in the price.
        cardnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // 单价为空时无法计算总价
                if (s.length() > 0 && danbifeiyong.length() > 0 && !danbifeiyong.getText().toString().equals(".")) {
                    String cardnum1 = cardnum.getText().toString();
                    String danbi1 = danbifeiyong.getText().toString();
                    int cc = Integer.parseInt(cardnum1);
                    double dd = Double.parseDouble(danbi1);
                    double zongji = Utils.mul(cc, dd);
                    total.setText(Utils.twoDecimals(zongji) + "");

                } else {
                    // Reached when the count is emptied, or the price is empty or just a point.
                    total.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in initViews.
        ImmersionBar.with(this).destroy();
    }

    /******************************多图加载****************************************/
    @InjectView(R.id.name)
    EditText name;
    @InjectView(R.id.des)
    EditText des;
    @InjectView(R.id.zhihang)
    EditText danbifeiyong;
    @InjectView(R.id.cardnum)
    EditText cardnum;
    @InjectView(R.id.total)
    TextView total;
    /**
     * Images uploaded so far, each pairing the local compressed path with the url the server
     * returned; onClick joins their uppath values.
     */
    private ArrayList<ImageInfo> pathList = new ArrayList<>();
    private final static int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private MyGridview imageGridView;
    private MainAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its saved state before super.onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The @InjectView fields are filled only by this call, through
        // AddAdActivity$$ViewInjector.
        ButterKnife.inject(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery, camera and crop results go to TakePhoto first, which then calls takeSuccess,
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
        // The result is turned into a permission type and, with the invokeParam saved in invoke,
        // lets PermissionManager resume or drop the held TakePhoto call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The TakePhotoImpl is wrapped in a proxy that calls invoke on this activity before
            // each method, so permission checks happen without the callers asking.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Server url of the latest uploaded image, set on the UI thread in the success path of
     * postFile.
     */
    String Aurl;

    @Override
    public void takeSuccess(TResult result) {
        // The compressed path is used because configCompress turned compression on before the
        // pick; it is kept in a field since the upload callback reads it later.
        absolutePath = result.getImage().getCompressPath();

        Log.e("devtag ", "s=absolutePath=" + absolutePath);
        postFile(absolutePath);
    }

    String absolutePath;

    // 上传文件
    private void postFile(String p) {
        showProgressDialog1UpImg();
        File file = new File(p);
        if (!file.exists()) {
            return;
        }
        // Files over 50 * 1024 * 1024 = 52,428,800 bytes are refused before any request is made.
        if (file.length() > 50 * 1024 * 1024) {
            showToast("文件大于50M!");
            return;
        }

        PostRequest request = OkGo.post(HttpService.uploadTaskImg).
                tag(this);
        // Sent as a multipart form with the token and the image file under img.
        request.isMultipart(true);
        request.params("token", getToken());
        request.params("img", file);
        request.execute(new AbsCallback<Object>() {

            // All parsing happens here, on OkGo's worker thread, so list and adapter changes are
            // posted with runOnUiThread; onSuccess ignores the returned null.
            @Override
            public Object convertSuccess(Response response) throws Exception {

                try {
                    String S = response.body().string();
                    Gson gson = new Gson();
                    final PicBean picBean = gson.fromJson(S, PicBean.class);

                    // Only a parsed body with code 100 counts as success; any other code, a null
                    // parse or an exception shows the failure toast.
                    if (picBean != null && picBean.getCode() == 100) {
                        dismissDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Aurl = picBean.getData().getUrl();
                                pathList.add(new ImageInfo(absolutePath, Aurl));
                                mAdapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                showToast("上传图片失败!");
                            }
                        });
                    }

                } catch (Exception e) {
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
            public void onError(Call call, Response response, Exception e) {
                // Failures of the request itself end here with a toast asking the user to check
                // the network.
                super.onError(call, response, e);
                e.printStackTrace();
                showToast("上传图片失败,请检查网络!");
                dismissDialog();
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // A failed or cancelled pick is only logged; pathList and the grid stay unchanged.
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission the TakePhoto method needs; on WAIT the call is kept so
        // onRequestPermissionsResult can run it once the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Uses TakePhoto's own gallery screen and lets it correct the image's rotation.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        //不压缩
        takePhoto.onEnableCompress(null, false);
        // Compression is switched off first and then on again with this config. The Luban settings
        // cap the image at 800 by 800 pixels and about 100 * 1024 = 102,400 bytes.
        CompressConfig compressConfig = CompressConfig.ofLuban(new LubanOptions.Builder().
                setMaxHeight(800).
                setMaxWidth(800).
                setMaxSize(100 * 1024).
                create());
        // With reserve raw off, only the compressed file is kept.
        compressConfig.enableReserveRaw(false);
        takePhoto.onEnableCompress(compressConfig, true);
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Equal aspect values give a square crop.
        builder.setAspectX(800).setAspectY(800);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    @OnClick(R.id.send)
    public void onClick() {
        String mz = name.getText().toString();
        String ms = des.getText().toString();
        String dbfy = danbifeiyong.getText().toString();
        String zsl = cardnum.getText().toString();

        // Rebuilt from scratch on every tap from the uploaded urls, joined with a bar. Example:
        // urls a, b and c give a|b|c; a single url gives just that url, and no images give an
        // empty string.
        peituStr = "";

        for (int i = 0; i < pathList.size(); i++) {
          if(i==pathList.size()-1){
              peituStr=peituStr+pathList.get(i).uppath;
          }else{
              peituStr=peituStr+pathList.get(i).uppath+"|";
          }
        }

        // Checks run in the order title, description, unit price, count, images; only the first
        // empty one is reported, and nothing is sent.
        if (TextUtils.isEmpty(mz)) {
            Toast.makeText(this, "任务标题为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(ms)) {
            Toast.makeText(this, "任务描述为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(dbfy)) {
            Toast.makeText(this, "任务单价为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(zsl)) {
            Toast.makeText(this, "总数量为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(peituStr)) {
            Toast.makeText(this, "任务配图为空!", Toast.LENGTH_SHORT).show();
        } else {
            sendTaskRequest();
        }
    }

    String peituStr;

    private void sendTaskRequest() {
        // All values are sent as strings; total_price is the text the watchers put in total, so it
        // is the two-decimal figure shown on screen.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("title", name.getText().toString());
        map.put("desc", des.getText().toString());
        map.put("task_url", peituStr);
        map.put("unit_price", danbifeiyong.getText().toString());
        map.put("amount", cardnum.getText().toString());
        map.put("total_price", total.getText().toString());

        post(HttpService.sendTask, map, TaskData.class, false, new INetCallBack<TaskData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TaskData jsondata) {
                dismissDialog();
                // A null body only closes the dialog. Code 100 opens SendTaskTwoActivity with the
                // task code and the prices the server returned; any other code shows its info
                // message.
                if (jsondata != null) {
                    if (jsondata.getCode() == 100) {
                        Intent intent = new Intent(AddAdActivity.this, SendTaskTwoActivity.class);
                        intent.putExtra("task_code", jsondata.getData().getTask_code());
                        intent.putExtra("unit_price", jsondata.getData().getUnit_price());
                        intent.putExtra("amount", jsondata.getData().getAmount());
                        intent.putExtra("total_price", jsondata.getData().getTotal_price());
                        startActivity(intent);
                    } else {
                        showToast(jsondata.getInfo());
                    }
                }
            }

            @Override
            public void onError(int code, Exception e) {
                // Errors only close the dialog, with no message.
                dismissDialog();
            }

            @Override
            public void onAfter(Object data) {
            }
        });
    }

    // 请求支付
    private void request() {
        // Posts an empty form to the payment endpoint; only a reply with a code other than 100
        // shows its info message.
        post("http://www.app-server.example/api/Pay/Payment", new HashMap<String, String>(), TaskData.class, false, new INetCallBack<TaskData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TaskData jsondata) {
                dismissDialog();
                if (jsondata != null && jsondata.getCode() != 100) {
                    showToast(jsondata.getInfo());
                }
            }

            @Override
            public void onError(int code, Exception e) {
                dismissDialog();
            }

            @Override
            public void onAfter(Object data) {

            }
        });
    }

}
