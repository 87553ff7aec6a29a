/*
 * Receives push-service broadcasts and dispatches on the intent action. Custom messages and
 * received notifications both go through handleMsg. It parses the JSON extra and, for type 1
 * orders with status 1 or 3, posts a local notification with its own sound plus a RefreshListEvent
 * on the RxBus. Tapping a push notification opens the order screen with the push extras and type
 * "0". Other actions are only logged. A separate helper can fetch an order by id and start the
 * printing service with it.
 */
package com.valredex.www.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valredex.www.R;
import com.valredex.www.data.OrderInfoData;
import com.valredex.www.event.RefreshListEvent;
import com.valredex.www.module.order.OrderInfoActivity;
import com.valredex.www.module.printer.BtService;
import com.valredex.www.net.HttpService;
import com.valredex.www.net.HttpUtil;
import com.base.gaom.baselib.eventutil.RxBus;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.wenming.library.NotifyUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Created lazily by sendNotification and reused afterwards by the same receiver instance.
     */
    protected NotificationManager notificationManager = null;

    protected static int foregroundNotifyID = 365;
    public NotifyUtil currentNotify;
    /**
     * Both sendNotification and notify_normal_moreLine use this single id. In sendNotification,
     * each new notification therefore replaces the previous one.
     */
    protected static int notifyID = 5205;

    /**
     * 取 uptimeMillis 的低32位作为 PendingIntent 的 RequestCode
     */
    private int requestCode = (int) SystemClock.uptimeMillis();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Actions are compared as plain strings against the push service's names; registration is
        // only logged.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // Custom messages go through the same order handling as received notifications.
            this.handleMsg(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            // A received push notification also triggers handleMsg, so the local order
            // notification and refresh event follow it.
            this.handleMsg(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            Log.e(TAG, "" + (bundle.getString("cn.jpush.android.ALERT")));
            //打开自定义的Activity

            Intent i = new Intent(context, OrderInfoActivity.class);
            i.putExtras(bundle);
            i.putExtra("type", "0");
            // A receiver context has no task, so NEW_TASK is needed to start the activity.
            // CLEAR_TOP removes screens above an existing order screen in that task.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void handleMsg(Context context, Bundle bundles) {

        try {
            // A missing extra returns quietly. Malformed JSON or a missing type, desc, orderstatus
            // or ordernum field throws JSONException, which is printed, and no notification is
            // posted.
            String message = bundles.getString("cn.jpush.android.EXTRA");
            Log.d(TAG, "[MyReceiver] message=" + message);
            if (message == null) {
                return;
            }
            JSONObject json = new JSONObject(message);
            int type = json.getInt("type");
            String desc = json.getString("desc");
            String orderstatus = json.getString("orderstatus");
            String orderNum = json.getString("ordernum");

            // Only type 1 is handled. Status "1" uses the new-order text and sound, "3" uses the
            // refund-request text and sound, and other statuses do nothing.
            if (type == 1) {
                if (orderstatus.equals("1")) {
                    notify_normal_moreLine(orderNum, desc, "您有新订单,请及时处理~", "android.resource://" + context.getPackageName() + "/" + R.raw.ddxmw, true, context);
                    RxBus.getDefault().post(new RefreshListEvent());
                } else if (orderstatus.equals("3")) {
                    notify_normal_moreLine(orderNum, desc, "有用户申请退单了~", "android.resource://" + context.getPackageName() + "/" + R.raw.msgus, true, context);
                    RxBus.getDefault().post(new RefreshListEvent());
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();

        }

    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per key, using the typed getter each key needs: an int for the
        // notification id, a boolean for the connection flag, and a string otherwise.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is logged and skipped. Otherwise each inner JSON key gets its own
                // line, so {"type":1} gives "key:cn.jpush.android.EXTRA, value: [type - 1]". A
                // parse error is logged and the loop continues.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 通知栏弹出 顶层消息
    public void sendNotification(Context context, String s, boolean bUseC) {
        // Looked up on first use and kept in the field for later calls.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        try {
            // The app label becomes the notification title.
            String sSourceName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            String packageName = context.getApplicationInfo().packageName;


            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setSound(soundUri)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            Intent in = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // With notifyID as the request code and FLAG_UPDATE_CURRENT, repeated calls reuse one
            // PendingIntent to the launch activity and update its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyID, in, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentTitle(sSourceName);
            builder.setTicker(s);
            builder.setContentText(s);
            builder.setContentIntent(pendingIntent);
            Notification iNewOrderNotify = builder.build();
            notificationManager.notify(notifyID, iNewOrderNotify);

        } catch (Exception exp) {
            // Any failure while building or posting is printed, and no notification appears.
            exp.printStackTrace();
        }
    }


    private void notify_normal_moreLine(String orderNum, String desc, String svalue, String svoice, boolean bUseC, Context context) {
        // The tap opens the order screen with the order number as "id", type "notify" and the
        // notification id under "tag". SINGLE_TOP reuses that screen if it is already on top.
        Intent i = new Intent(context, OrderInfoActivity.class);
        i.putExtra("id", orderNum);
        i.putExtra("type", "notify");
        Bundle bundle = new Bundle();
        bundle.putInt("tag", notifyID);
        i.putExtras(bundle);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // requestCode is fixed per receiver instance. With FLAG_UPDATE_CURRENT, an existing
        // matching PendingIntent gets the latest order's extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = context.getString(R.string.app_name);

        NotifyUtil iNotify;
        if (bUseC) {
            iNotify = new NotifyUtil(context, notifyID, svoice, true);
            iNotify.notify_normail_moreline(pIntent, R.mipmap.iconapp, svalue, title,
                    desc, true, true, false);
        } else {
            iNotify = new NotifyUtil(context, notifyID, svoice, false);
            iNotify.notify_normail_moreline(pIntent, R.mipmap.iconapp, svalue, title,
                    desc, true, true, false);
        }
        // Keeps the most recent NotifyUtil in the public currentNotify field.
        currentNotify = iNotify;

    }

    /**
     * Posts the order id to the order-info endpoint and, on code 100, starts BtService with action
     * "action_print_data" and the order data under "data". Errors and any other code are ignored.
     */
    private void setRequest(Context context,String oid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("oid", oid);
        HttpUtil.post(context, HttpService.findOrderInfo, params, OrderInfoData.class, false, new INetCallBack<OrderInfoData>() {
            @Override
            public void onSuccess(OrderInfoData data) {
                if (null != data && data.getCode() == 100) {
                    OrderInfoData.DataBean  mOrderInfo = data.getData();
                    Intent intent = new Intent(context, BtService.class);
                    intent.setAction("action_print_data");
                    intent.putExtra("data", mOrderInfo);
                    context.startService(intent);
                }


            }

            @Override
            public void onError(int requestCode, Exception e) {

            }

            @Override
            public void onAfter(Object reqCode) {

            }

            @Override
            public void onStart() {

            }
        });

    }

}
