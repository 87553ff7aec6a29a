/*
 * Checks the two ways into the order details screen: a broadcast for an opened push notification,
 * which makes the app start OrderInfoActivity, and an intent of type "notify" carrying an order
 * id. In both cases the screen loads the order from the test server, so awaitText polls until the
 * order number appears before the other fields are read.
 */
package com.valredex.www.module.order;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valredex.www.AppTestSupport;
import com.valredex.www.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // Reset so the seeded orders are in their initial state.
        AppTestSupport.server().reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(OrderInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void awaitText(final OrderInfoActivity a, final int id, final String text) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, id).equals(text);
            }
        });
    }

    @Test
    public void openedNotificationShowsThatOrderFromTheServer() {
        // The action and extra keys of an opened JPush notification, with the app's package as
        // category so the app's receiver gets it.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName());
        opened.putExtra("cn.jpush.android.ALERT", "您有新订单");
        // The order number in the JSON extra is the one the screen has to load.
        opened.putExtra("cn.jpush.android.EXTRA", "{\"type\":1,\"orderstatus\":\"1\",\"ordernum\":\"201901100001\",\"desc\":\"新订单\"}");
        app.sendBroadcast(opened);
        // Runs the receiver, which starts the details screen.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries type "0" and passes the notification's alert text on.
        assertEquals("0", started.getStringExtra("type"));
        assertEquals("您有新订单", started.getStringExtra("cn.jpush.android.ALERT"));

        OrderInfoActivity screen = AppTestSupport.open(OrderInfoActivity.class, started).get();
        awaitText(screen, R.id.tv_ordernum, "订单号：201901100001");
        assertEquals("订单状态：待接单", text(screen, R.id.tv_status));
        // One line per good, joined with a newline.
        assertEquals("招牌牛肉面 x2  ￥18.00\n卤蛋 x1  ￥2.00", text(screen, R.id.tv_goods));
        assertEquals("合计：￥38.00", text(screen, R.id.tv_total));
        assertEquals("收货地址：幸福路88号3单元502 张先生 13900000001", text(screen, R.id.tv_address));
        assertEquals("下单时间：2019-01-10 11:32", text(screen, R.id.tv_time));
    }

    @Test
    public void notifyIntentLoadsOrderById_unknownOrderShowsServerMessage() {
        // The "notify" route takes the order number from the "id" extra.
        Intent notify = new Intent(app, OrderInfoActivity.class).putExtra("type", "notify").putExtra("id", "201901100002");
        OrderInfoActivity screen = AppTestSupport.open(OrderInfoActivity.class, notify).get();
        awaitText(screen, R.id.tv_ordernum, "订单号：201901100002");
        assertEquals("订单状态：申请退单", text(screen, R.id.tv_status));

        Intent unknown = new Intent(app, OrderInfoActivity.class).putExtra("type", "notify").putExtra("id", "999");
        OrderInfoActivity other = AppTestSupport.open(OrderInfoActivity.class, unknown).get();
        // An unknown id shows the server's message and leaves the order number empty.
        AppTestSupport.awaitToast("订单不存在");
        assertEquals("", text(other, R.id.tv_ordernum));
    }
}
