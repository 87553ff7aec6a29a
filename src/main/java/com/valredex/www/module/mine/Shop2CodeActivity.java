/*
 * Fetches the shop's QR code image, shows it and saves it on request. initData posts the uid; on a
 * code 100 reply the shopcode is appended to HttpService.IMG, kept in url and loaded into iv. Both
 * btn_save and the one-item menu shown on tapping iv start a download of url on a new thread, and
 * do nothing until url is set. The download result reaches the screen as a MSG_VISIBLE or
 * MSG_ERROR message to mHandler, which shows the toast.
 */
package com.valredex.www.module.mine;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.baseutil.DownLoadImageService;
import com.base.gaom.baselib.glidutil.GlideUtil;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

//下载二维码
public class Shop2CodeActivity extends BaseActivity {
    ImageView iv;
    Toolbar toolbar;
    /**
     * Full image address; empty until the QR request succeeds, which is why both save actions
     * check it first.
     */
    String url;
    /**
     * Message codes passed only from onDownLoad's callbacks to MyHandler; the values only need to
     * differ from each other.
     */
    public static final int MSG_VISIBLE = 2223;
    public static final int MSG_ERROR = 1112;

    /**
     * Built when the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    private final Handler mHandler = new MyHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_2code;
    }

    @Override
    protected void initViews() {
        setTitle("店铺二维码");
    }

    @Override
    protected void initListener() {
        iv = (ImageView) findViewById(R.id.iv);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    onDownLoad(url);
                }
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Shop2CodeActivity.this);
                builder.setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // The menu has one item, so position 0 is the only save choice.
                        if (position == 0) {
                            if (!TextUtils.isEmpty(url)) {
                                onDownLoad(url);
                            }

                        }
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    protected void initData() {
        getShopQrCodeRequest();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImmersionBar.with(this).titleBar(toolbar)
                .statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    /*
     * 下载店铺二维码请求
     * */
    private void getShopQrCodeRequest() {
        // The progress dialog is dismissed on both the success and error paths.
        showProgressDialog1();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", getUid());
        post(HttpService.downloadShopCodeUrl, map, Data.class, false, new INetCallBack<Data>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Data data) {
                try {
                    dismissDialog();
                    if (null != data) {
                        if (data.getCode() == 100) {
                            // url is HttpService.IMG followed directly by shopcode, with no
                            // separator added.
                            url = HttpService.IMG + data.getData().getShopcode();
                            GlideUtil.getInstance().loadImage(iv, url);
                        } else {
                            // Other codes show the server's info text; a null reply only dismisses
                            // the progress dialog.
                            showToast(data.getInfo());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int code, Exception ex) {
                dismissDialog();
            }

            @Override
            public void onAfter(Object data) {

            }
        });
    }


    /**
     * Static and holding the activity through a weak reference, so queued messages do not keep the
     * activity alive; a message that arrives after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Shop2CodeActivity> mActivity;

        public MyHandler(Shop2CodeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ERROR:
                    mActivity.get().showToast("保存图片失败!");
                    break;
                //下载成功
                case MSG_VISIBLE:
                    mActivity.get().showToast("保存图片成功!");
                    break;
            }
        }
    }

    private void onDownLoad(String path) {
        // replaceAll takes a regex, and the Java literal here is the regex for one backslash, so
        // every backslash is removed from the path.
        if (path.contains("\\")) {
            path = path.replaceAll("\\\\", "");
        }
        DownLoadImageService service = new DownLoadImageService(getApplicationContext(),
                path,
                new DownLoadImageService.ImageDownLoadCallBack() {
                    @Override
                    public void onDownLoadSuccess(Bitmap bitmap) {
                        // The 1 ms delay only queues the message; MyHandler shows the toast on the
                        // main thread.
                        Message message = new Message();
                        message.what = MSG_VISIBLE;
                        mHandler.sendMessageDelayed(message, 1);
                    }
                    @Override
                    public void onDownLoadFailed() {
                        Message message = new Message();
                        message.what = MSG_ERROR;
                        mHandler.sendMessageDelayed(message, 1);
                    }
                    // This File variant is empty, so only the Bitmap callback reports success.
                    @Override
                    public void onDownLoadSuccess(File file) {
                    }
                });
        //启动图片下载的线程
        new Thread(service).start();
    }

    //-------------------------------接口---------------------------
    static class Data {

        /**
         * Response status; only 100 counts as success, and any other value shows info as a toast.
         */
        private int code;
        private String info;
        private String desc;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            /**
             * Path of the QR image, appended to HttpService.IMG to build url.
             */
            private String shopcode;

            public String getShopcode() {
                return shopcode;
            }

            public void setShopcode(String shopcode) {
                this.shopcode = shopcode;
            }
        }
    }

    public void todo() {

    }
}
