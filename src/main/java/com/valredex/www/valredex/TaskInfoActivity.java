/*
 * Shows one task's details and lets the user accept it. initViews reads the task kind from intent
 * extra "a" into a title format and the task id from extra "b". initData then posts getTaskInfo,
 * whose success replaces the image path list and calls setAdapter to build the list and its header
 * before filling the title and content. Tapping an image row offers a save action that downloads
 * on a new thread and reports back through MyHandler on the UI thread. The accept button posts
 * acceptTask, and a successful answer shows a dialog whose dismissal closes the activity.
 */
package com.valredex.www.valredex;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.CommonData;
import com.valredex.www.data.TaskInfoData;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.adapter.CommonAdapter;
import com.base.gaom.baselib.adapter.ViewHolder;
import com.base.gaom.baselib.baseutil.DownLoadImageService;
import com.base.gaom.baselib.glidutil.GlideUtil;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.base.gaom.baselib.log.KLog;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TaskInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_taskinfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up for this activity in initViews.
        ImmersionBar.with(this).destroy();
    }
    /**
     * Assigned in setAdapter, so it stays null until the first successful getTaskInfo response.
     */
    ListView listview;
    public void todo() {
    }

    CommonAdapter commonAdapter;
    /**
     * Holds the image paths shown as rows. getTaskInfo replaces the whole reference with the
     * server list before setAdapter hands it to the adapter, so the adapter and the click handler
     * read the same list.
     */
    public ArrayList<String> eventDataArrayList = new ArrayList<>();
    /**
     * Must run before title and content are used, because it creates the header those fields point
     * into; getTaskInfo calls it before setting their text.
     */
    protected void setAdapter() {
        listview = (ListView) findViewById(R.id.listview);
        commonAdapter = new CommonAdapter<String>(this, eventDataArrayList, R.layout.item_ad_list) {
            @Override
            public void convert(ViewHolder holder, String s) {
                ImageView imageView = holder.getView(R.id.image);

                // An empty path leaves the ImageView without a load; any other path is resolved
                // against HttpService.IMG.
                if(!TextUtils.isEmpty(s)){
                    GlideUtil.getInstance().loadImage(imageView, HttpService.IMG+s);
                }
            }
        };
        listview.setAdapter(commonAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 位置0是头部视图，不对应图片
                if (position < 1) {
                    return;
                }
                // Shifts past the header, so list position 3 maps to eventDataArrayList index 2.
                final String url = eventDataArrayList.get(position - 1);
                AlertDialog.Builder builder = new AlertDialog.Builder(TaskInfoActivity.this);
                builder.setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog has a single item, so which is 0 for it; an empty path is
                        // ignored rather than downloading the bare base URL.
                        if (which == 0 && !TextUtils.isEmpty(url)) {
                            onDownLoad(HttpService.IMG + url);
                        }
                    }
                });
                builder.create().show();
            }
        });

        // Inflated with no parent and added as a header, so it sits at list position 0 and scrolls
        // with the images.
        View headview = LayoutInflater.from(mContext).inflate(R.layout.header_info, null);
        listview.addHeaderView(headview);
        title = (TextView) headview.findViewById(R.id.title);
        content = (TextView) headview.findViewById(R.id.content);

        headview.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contentStr is only set when the fetched content is non-empty, so taps before
                // that, or on a task without content, do nothing.
                if(TextUtils.isEmpty(contentStr)){
                    return;
                }
                CopyToClipboard(contentStr);
                showToast("已复制到剪切板!");
            }
        });
    }

    /**
     * Message codes for MyHandler: MSG_ERROR shows the save-failed toast and MSG_VISIBLE the
     * save-succeeded toast.
     */
    public static final int MSG_ERROR = 1112;
    public static final int MSG_VISIBLE = 2223;

    /**
     * Static and holding the activity through a WeakReference, so a queued message does not keep a
     * finished activity reachable; if the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<TaskInfoActivity> mActivity;

        public MyHandler(TaskInfoActivity activity) {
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
                case MSG_VISIBLE:
                    mActivity.get().showToast("保存图片成功!");
                    break;
            }
        }
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread constructing
     * the activity, which is the main thread; messages sent from the download thread are handled
     * there.
     */
    private final Handler mHandler = new MyHandler(this);

    /**
     * Writes the bitmap as PNG into the app's internal files directory, named with the current
     * time in milliseconds followed by save08.png, and returns that path, or an empty string for a
     * null bitmap. Write errors are printed and the path is still returned, so a non-empty result
     * does not by itself show the file was written. The quality value of 90 has no effect for PNG,
     * which is lossless.
     */
    public String saveBitmap(Bitmap bitmap) {
        String path = "";
        if (bitmap == null) {
            return path;
        }
        path = getFilesDir().getAbsolutePath() + "/" + System.currentTimeMillis() + "save08.png";
        File file = new File(path);
        // A file can only already exist here if two saves fall in the same millisecond.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            KLog.e("gaom saveBitmap已经保存 = " + path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return path;
    }

    //下载图片并通过Handler提示结果
    private void onDownLoad(String url) {
        // replaceAll takes a regex, and the Java literal here is the two-character regex \\, which
        // matches one literal backslash; for example a\/b.png becomes a/b.png.
        if(url.contains("\\")){
            url = url.replaceAll("\\\\","");
        }
        DownLoadImageService service = new DownLoadImageService(getApplicationContext(),
                url,
                new DownLoadImageService.ImageDownLoadCallBack() {

                    // File results are not reported; only the Bitmap callback below signals
                    // success.
                    @Override
                    public void onDownLoadSuccess(File file) {
                    }

                    @Override
                    public void onDownLoadSuccess(Bitmap bitmap) {
                        // The callbacks may run on the download thread, so the result goes through
                        // mHandler instead of calling showToast directly.
                        Message message = new Message();
                        message.what = MSG_VISIBLE;
                        mHandler.sendMessageDelayed(message, 1);
                    }

                    @Override
                    public void onDownLoadFailed() {
                        //下载失败
                        Message message = new Message();
                        message.what = MSG_ERROR;
                        mHandler.sendMessageDelayed(message, 1);
                    }
                });

        //在新线程中执行下载
        new Thread(service).start();
    }


    TextView title;
    TextView content;
    String contentStr;
    String id;
    /**
     * A format string with one %s slot, filled in getTaskInfo with up to the first four characters
     * of the task title.
     */
    String type;
    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();

        // Extra "a" selects the kind: "1" and "2" pick the two VIP labels, and any other value
        // falls back to the free-task label.
        String status = getIntent().getStringExtra("a");
        if(status.equals("1")){
            type="高级vip任务(%s)";
        }else if(status.equals("2")){
            type="普通vip任务(%s)";
        }else{
            type="自由任务(%s)";
        }
        // Extra "b" is the task id, sent as tid by both getTaskInfo and acceptTask.
        id = getIntent().getStringExtra("b");

        setRightText("规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(RuleActivity.class);
            }
        });

        findViewById(R.id.fl_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptTask();
            }
        });
    }

    @Override
    protected void initData() {
        getTaskInfo();
    }

    private void getTaskInfo() {
        HashMap<String, String> map = new HashMap<>();
        // bid carries the user id; type is fixed at "1" and num at "10" for this request.
        map.put("token", getToken() + "");
        map.put("bid", getUid() + "");
        map.put("tid", id + "");
        map.put("type", "1" );
        map.put("num", "10");

        post(HttpService.getTaskInfo, map, TaskInfoData.class, false, new INetCallBack<TaskInfoData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TaskInfoData taskInfoData) {
                if (taskInfoData != null) {
                    // Replaces the list field rather than filling it, so setAdapter must follow to
                    // bind the new list.
                    eventDataArrayList = (ArrayList<String>) taskInfoData.getData().getUrl();
                    setAdapter();
                    String substring = taskInfoData.getData().getTitle();
                    // Keeps at most four characters: a seven-character title is cut to its first
                    // four and inserted into type, while a three-character one is used whole.
                    if(substring.length()>4){
                        substring = substring.substring(0,4);
                    }
                    String format = String.format(type, substring);
                    setTitle(format);
                    // The header shows the full title; only the toolbar title is shortened.
                    title.setText(taskInfoData.getData().getTitle());
                    content.setText(taskInfoData.getData().getContent());

                    if(!TextUtils.isEmpty(taskInfoData.getData().getContent())){
                        contentStr = taskInfoData.getData().getContent();
                    }
                } else {
                    // A null response only closes the dialog, and the list and header stay
                    // unbuilt.
                    dismissDialog();
                }
            }

            @Override
            public void onError(int statuc, Exception e) {
                dismissDialog();
            }

            @Override
            public void onAfter(Object o) {

            }
        });
    }

    /**
     * Uses the older android.content.ClipboardManager setText, which puts plain text on the system
     * clipboard.
     */
    public void CopyToClipboard(String msg) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(msg);
    }
    @Override
    protected void initListener() {

    }


    /**
     * Shows a progress dialog first, then posts the token and task id. The response's desc must
     * equal "success" to count as accepted; any other desc shows the response's info text as an
     * error.
     */
    private void acceptTask() {
        showProgressDialog1();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken() + "");
        map.put("tid", id + "");

        post(HttpService.acceptTask, map, CommonData.class, false, new INetCallBack<CommonData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData != null) {
                    if (commonData.getDesc().equals("success")) {
                        showAcceptedDialog();
                    }else{
                        showToastError(commonData.getInfo());
                    }
                } else {
                    dismissDialog();
                }
            }

            @Override
            public void onError(int statuc, Exception e) {
                dismissDialog();
            }

            @Override
            public void onAfter(Object o) {

            }
        });
    }


    /**
     * Any dismissal, whether from the sure button or otherwise, finishes this activity through the
     * dismiss listener, so closing the dialog always closes this task page.
     */
    private View showAcceptedDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_gettasks, null);
        // Stored in the field before the click listener is set, because the listener reads
        // acceptedDialog when tapped.
        acceptedDialog = new AlertDialog.Builder(mContext).setView(inflate).create();
        inflate.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptedDialog.dismiss();
            }
        });

        acceptedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        acceptedDialog.show();
        return inflate;
    }
    AlertDialog acceptedDialog;
}
