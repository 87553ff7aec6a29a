/*
 * Sends JPush-style broadcasts to the app's receiver and checks three outputs: posted
 * notifications, RefreshListEvent posts on the default RxBus, and log lines under the "JPush" tag.
 * `setUp` subscribes a counter before any broadcast, and `tearDown` disposes it because the
 * default bus outlives each test. Each helper send idles the main looper so the receiver has
 * finished before the assertions run.
 */
package com.valredex.www.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.base.gaom.baselib.eventutil.RxBus;
import com.valredex.www.R;
import com.valredex.www.event.RefreshListEvent;
import com.valredex.www.module.order.OrderInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push broadcasts sent as the JPush client does, to the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private Application app;
    /**
     * This counts RefreshListEvent posts seen during the test. Each test expects 1 only for the
     * broadcast that posts a notification.
     */
    private final AtomicInteger refreshes = new AtomicInteger();
    private Disposable refreshSub;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        refreshSub = RxBus.getDefault().toObservable(RefreshListEvent.class).subscribe(new Consumer<RefreshListEvent>() {
            @Override
            public void accept(RefreshListEvent e) {
                refreshes.incrementAndGet();
            }
        });
    }

    @After
    public void tearDown() {
        refreshSub.dispose();
    }

    private void send(String action, String extra) {
        // The action is the JPush prefix plus the given name, and the category is the app's
        // package. A null `extra` leaves the EXTRA key out entirely.
        Intent i = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName());
        if (extra != null) {
            i.putExtra("cn.jpush.android.EXTRA", extra);
        }
        // The MESSAGE extra is always present, so only the EXTRA payload varies between cases.
        i.putExtra("cn.jpush.android.MESSAGE", "msg");
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What plays: the sound of the notification's channel (API 26+). */
    private String soundOf(Notification n) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26+ the sound belongs to the notification's channel, so it is looked up there.
        // String.valueOf turns a channel without a sound into "null", which then fails the
        // comparison.
        return String.valueOf(nm.getNotificationChannel(n.getChannelId()).getSound());
    }

    private String sound(int raw) {
        // This builds an android.resource URI from the package name and the raw resource's id
        // number, to compare with the channel's sound.
        return "android.resource://" + app.getPackageName() + "/" + raw;
    }

    @Test
    public void newOrderMessagePostsNotificationWithSoundAndRefreshesLists() {
        // Type 1 with orderstatus "1" gives one notification with the fixed ticker, the `desc`
        // text as body, the ddxmw sound and one refresh.
        send("MESSAGE_RECEIVED", "{\"type\":1,\"orderstatus\":\"1\",\"ordernum\":\"201901100001\",\"desc\":\"订单 201901100001 待处理\"}");

        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("您有新订单,请及时处理~", n.tickerText.toString());
        assertEquals("订单 201901100001 待处理", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(sound(R.raw.ddxmw), soundOf(n));
        assertEquals(1, refreshes.get());
        // tapping it opens that order's details
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(OrderInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notify", open.getStringExtra("type"));
        assertEquals("201901100001", open.getStringExtra("id"));
    }

    @Test
    public void refundNotifiesWithItsOwnTextAndSound_otherOrMalformedMessagesPostNothing() {
        // NOTIFICATION_RECEIVED with orderstatus "3" also notifies, but with the refund ticker and
        // the msgus sound.
        send("NOTIFICATION_RECEIVED", "{\"type\":1,\"orderstatus\":\"3\",\"ordernum\":\"201901100002\",\"desc\":\"退单\"}");
        assertEquals(1, notifications().size());
        assertEquals("有用户申请退单了~", notifications().get(0).tickerText.toString());
        assertEquals(sound(R.raw.msgus), soundOf(notifications().get(0)));
        assertEquals(1, refreshes.get());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After the cancel, none of these four broadcasts posts anything or adds a refresh: status
        // "2", type 2, JSON cut off mid-object, and no EXTRA at all. The refresh count stays at 1
        // from the refund.
        send("MESSAGE_RECEIVED", "{\"type\":1,\"orderstatus\":\"2\",\"ordernum\":\"201901100001\",\"desc\":\"已完成\"}");
        send("MESSAGE_RECEIVED", "{\"type\":2,\"orderstatus\":\"1\",\"ordernum\":\"201901100001\",\"desc\":\"系统消息\"}");
        send("MESSAGE_RECEIVED", "{\"type\":1,\"orderstatus\":\"1\"");
        send("NOTIFICATION_RECEIVED", null);
        assertEquals(0, notifications().size());
        assertEquals(1, refreshes.get());
        // The cut-off JSON is what leads to the logged parse error.
        assertTrue(logged("Get message extra JSON error!"));
    }

    @Test
    public void registrationRichPushAndConnectionAreLogged_unknownActionIsUnhandled() {
        // REGISTRATION and CONNECTION carry their own extra keys instead of EXTRA, so they are
        // built by hand, and one idle follows all three sends.
        Intent reg = new Intent("cn.jpush.android.intent.REGISTRATION").addCategory(app.getPackageName());
        reg.putExtra("cn.jpush.android.REGISTRATION_ID", "reg-42");
        app.sendBroadcast(reg);
        send("ACTION_RICHPUSH_CALLBACK", "{\"url\":\"rich\"}");
        Intent conn = new Intent("cn.jpush.android.intent.CONNECTION").addCategory(app.getPackageName());
        conn.putExtra("cn.jpush.android.CONNECTION_CHANGE", true);
        app.sendBroadcast(conn);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("接收Registration Id : reg-42"));
        assertTrue(logged("用户收到到RICH PUSH CALLBACK: {\"url\":\"rich\"}"));
        assertTrue(logged("connected state change to true"));

        Intent other = new Intent("cn.jpush.android.intent.OTHER");
        other.putExtra("k", "v");
        // An action outside the handled set has no category, so it is passed straight to onReceive
        // rather than broadcast. The receiver only logs it and posts no notification.
        new JPushReceiver().onReceive(app, other);
        assertTrue(logged("Unhandled intent - cn.jpush.android.intent.OTHER"));
        assertEquals(0, notifications().size());
    }

    private static boolean logged(String text) {
        // ShadowLog records Log calls. Only entries under "JPush" are searched, by substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
