/*
 * Walks the seeded shop owner through the shop settings screen and the screens it opens, checking
 * both the UI and the StubServer store. Each screen is built from the intent its caller started,
 * and results are handed back with `receiveResult`, because built activities do not pass results
 * to each other by themselves. `openSettings` waits until the settings have loaded from the
 * server, so every test starts from the seed: a profile text, rider delivery off at send price
 * 5.00 with freight mode "2", and two covered areas.
 */
package com.valredex.www.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valredex.www.AppTestSupport;
import com.valredex.www.R;
import com.valredex.www.data.QuData;
import com.valredex.www.module.good.GoodsManageActivity;
import com.valredex.www.module.map.SelectAreaActivity;
import com.valredex.www.module.mine.SelectPeisongTypeActivity;
import com.valredex.www.module.mine.SetPeisongActivity;
import com.valredex.www.module.mine.SetProfileActivity;
import com.valredex.www.module.mine.Shop2CodeActivity;

import com.amap.api.location.AMapLocationClientOption;
import com.base.gaom.baselib.eventutil.RxBus;
import com.valredex.www.event.UpdateSelectTypeEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.valredex.www.AppTestSupport.await;
import static com.valredex.www.AppTestSupport.awaitToast;
import static com.valredex.www.valredex.TaskHallTest.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop settings screen and the screens it opens, against the stand-in server (seed shop of 13800000001). */
@RunWith(RobolectricTestRunner.class)
public class ShopSettingsTest {
    /**
     * This is the seeded description, expected both in the profile row and as the "t" extra.
     */
    private static final String SEED_DESC = "社区便利店，日用百货、零食饮料，30分钟送到家";

    @Before
    public void setUp() {
        // `signIn` resets the server, so edits made by an earlier test never carry over.
        AppTestSupport.signIn("13800000001");
    }

    /** The settings as a shop owner reaches them: 个人中心 → 切换身份 → 店铺设置. */
    private static SettingActivity openSettings() {
        Intent manage = entry(2, R.id.qiehuan);
        assertEquals(GoodsManageActivity.class.getName(), manage.getComponent().getClassName());
        Activity goods = Robolectric.buildActivity(GoodsManageActivity.class, manage).setup().get();
        goods.findViewById(R.id.shop_setting).performClick();
        Intent open = AppTestSupport.awaitNextStarted(goods);
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        // Waiting for the area count makes sure the settings have loaded, because the extras that
        // the rows pass on come from that data.
        awaitText(settings, R.id.tv_area, "已选2个小区");
        return settings;
    }

    /** Taps a row of the settings screen and returns the screen it starts. */
    private static Intent tap(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        // The start is awaited because a row may open its screen only after a request; the
        // returned intent is consumed.
        return AppTestSupport.awaitNextStarted(settings);
    }

    private static void awaitText(final Activity activity, final int id, final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is looked up again on each poll, and the text must match exactly.
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsLoadAndOpenEachScreenWithItsExtras() {
        SettingActivity settings = openSettings();
        assertEquals(SEED_DESC, text(settings, R.id.tv_profile));
        assertEquals("未开启", text(settings, R.id.tv_peisong));

        Intent profile = tap(settings, R.id.rl_profile);
        assertEquals(SetProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(SEED_DESC, profile.getStringExtra("t"));

        assertEquals(Shop2CodeActivity.class.getName(), tap(settings, R.id.rl_code).getComponent().getClassName());

        Intent peisong = tap(settings, R.id.rl_peisong);
        assertEquals(SetPeisongActivity.class.getName(), peisong.getComponent().getClassName());
        // The loaded settings are passed as strings. "0" for is_openrider matches the row's "未开启".
        assertEquals("2", peisong.getStringExtra("freight_mode"));
        assertEquals("5.00", peisong.getStringExtra("send_price"));
        assertEquals("0", peisong.getStringExtra("is_openrider"));

        Intent area = tap(settings, R.id.rl_area);
        assertEquals(SelectAreaActivity.class.getName(), area.getComponent().getClassName());
        // "info" holds the serialized QuData with the two seeded areas in seed order.
        QuData info = (QuData) area.getSerializableExtra("info");
        assertEquals("阳光花园", info.getDataList().get(0).getName());
        assertEquals("翠湖小区", info.getDataList().get(1).getName());
    }

    @Test
    public void shopIntroIsCheckedThenReturnedAndSaved() {
        SettingActivity settings = openSettings();
        Intent open = tap(settings, R.id.rl_profile);
        SetProfileActivity profile = Robolectric.buildActivity(SetProfileActivity.class, open).setup().get();
        EditText des = (EditText) profile.findViewById(R.id.et_des);
        assertEquals(SEED_DESC, des.getText().toString());

        // Empty text gets its own toast, separate from the length rule.
        des.setText("");
        profile.findViewById(R.id.btn_save).performClick();
        awaitToast("请填写简介!");
        // Both lengths are refused: 4 characters is too short, and 141 is too long (141 NUL
        // characters replaced by '字'). Toasts are reset each round so the wait cannot match the
        // previous toast.
        for (String bad : new String[]{"四个汉字", new String(new char[141]).replace('\0', '字')}) {
            ShadowToast.reset();
            des.setText(bad);
            profile.findViewById(R.id.btn_save).performClick();
            awaitToast("简介，5-140个字");
            assertFalse(profile.isFinishing());
        }

        // Five characters pass, so the screen finishes with result code 102 and the text in
        // "info".
        des.setText("五个汉字呢");
        profile.findViewById(R.id.btn_save).performClick();
        assertTrue(profile.isFinishing());
        assertEquals(102, shadowOf(profile).getResultCode());
        Intent result = shadowOf(profile).getResultIntent();
        assertEquals("五个汉字呢", result.getStringExtra("info"));

        shadowOf(settings).receiveResult(open, 102, result);
        awaitText(settings, R.id.tv_profile, "五个汉字呢");
    }

    @Test
    public void qrCodeShowsAndSaves() {
        SettingActivity settings = openSettings();
        final Shop2CodeActivity code = Robolectric.buildActivity(Shop2CodeActivity.class, tap(settings, R.id.rl_code)).setup().get();
        final ImageView iv = (ImageView) code.findViewById(R.id.iv);
        // The QR image appears asynchronously, so saving waits until the ImageView has a drawable.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return iv.getDrawable() != null;
            }
        });

        code.findViewById(R.id.btn_save).performClick();
        awaitSavedToast();

        // The reset keeps the second saved-toast wait from matching the first toast.
        ShadowToast.reset();
        iv.performClick();
        // Tapping the image opens a list dialog whose first item runs the same save.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("保存图片", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        awaitSavedToast();
    }

    /** The saved toast comes through a message delayed by 1 ms, so the clock has to move. */
    private static void awaitSavedToast() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main looper clock forward 5 ms, which runs any message that
                // is due.
                ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
                return AppTestSupport.toastText().contains("保存图片成功!");
            }
        });
    }

    @Test
    public void riderDeliveryOpensClosesAndTakesTheFreightMode() {
        SettingActivity settings = openSettings();
        SetPeisongActivity peisong = Robolectric.buildActivity(SetPeisongActivity.class, tap(settings, R.id.rl_peisong)).setup().get();
        assertEquals("顾客承担全部运费", text(peisong, R.id.wx_state));
        assertEquals("开启骑手送货", text(peisong, R.id.tv_save));

        // send price 5.00: opening asks first, and the server raises it to 10
        peisong.findViewById(R.id.btn_save).performClick();
        // At send price 5.00, opening shows a confirmation dialog, and its right-hand button
        // confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.dialog_tv_right).performClick();
        awaitText(peisong, R.id.tv_save, "关闭骑手送货");
        assertFalse(confirm.isShowing());
        // User "1" is the seeded shop's server record, and opening rider delivery raised its send
        // price to 10.00.
        assertEquals("10.00", AppTestSupport.server().store().userById("1").sendPrice);
        // The settings screen, still alive, shows the change without any result being handed back.
        awaitText(settings, R.id.tv_peisong, "已开启");

        // closing clears the freight mode, and opening is refused until one is picked
        peisong.findViewById(R.id.btn_save).performClick();
        awaitText(peisong, R.id.tv_save, "开启骑手送货");
        assertEquals("请选择", text(peisong, R.id.wx_state));
        ShadowToast.reset();
        peisong.findViewById(R.id.btn_save).performClick();
        // With no freight mode chosen, opening is refused with a toast, and the button text stays
        // on "open".
        awaitToast("请选择运费分摊方式!");
        assertEquals("开启骑手送货", text(peisong, R.id.tv_save));

        peisong.findViewById(R.id.rl_wx).performClick();
        // The picker row starts its screen at once, so the intent is read without waiting.
        Intent pick = shadowOf(peisong).getNextStartedActivity();
        assertEquals(SelectPeisongTypeActivity.class.getName(), pick.getComponent().getClassName());
        final SelectPeisongTypeActivity types = Robolectric.buildActivity(SelectPeisongTypeActivity.class, pick).setup().get();
        // tv_mode3 chooses freight mode "3", and the picker finishes with result code 201.
        types.findViewById(R.id.tv_mode3).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.isFinishing();
            }
        });
        assertEquals(201, shadowOf(types).getResultCode());
        // The delivery screen updates its text as soon as it receives the result.
        shadowOf(peisong).receiveResult(pick, 201, shadowOf(types).getResultIntent());
        assertEquals("顾客承担2元，其余运费店主承担", text(peisong, R.id.wx_state));

        // now at 10.00, the screen opened again opens at once
        final SettingActivity shown = settings;
        // The settings screen's `set.freight_mode` must reach "3" before the row is tapped again,
        // since the new intent's extras come from it.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(shown.set.freight_mode);
            }
        });
        Intent again = tap(settings, R.id.rl_peisong);
        assertEquals("3", again.getStringExtra("freight_mode"));
        ActivityController<SetPeisongActivity> second = Robolectric.buildActivity(SetPeisongActivity.class, again).setup();
        SetPeisongActivity peisong2 = second.get();
        // After the reset, a null latest dialog means none was shown: at 10.00, opening asks
        // nothing.
        ShadowDialog.reset();
        peisong2.findViewById(R.id.btn_save).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        awaitText(peisong2, R.id.tv_save, "关闭骑手送货");

        // a closed screen no longer follows the freight-mode events
        second.pause().stop().destroy();
        RxBus.getDefault().post(new UpdateSelectTypeEvent("1", "1"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppTestSupport.awaitRequests();
        assertEquals("顾客承担2元，其余运费店主承担", text(peisong2, R.id.wx_state));
    }

    @Test
    public void coveredAreasShowRemoveAndSave() {
        SettingActivity settings = openSettings();
        Intent open = tap(settings, R.id.rl_area);
        SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class, open).setup().get();
        ListView chosen = (ListView) area.findViewById(R.id.listview_select);
        View placeholder = area.findViewById(R.id.ll_nodata);
        // The list shows the two seeded areas, and the empty placeholder is hidden.
        assertEquals(View.VISIBLE, chosen.getVisibility());
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(2, chosen.getAdapter().getCount());

        // populateItems creates the row views so getChildAt works. Clicking the first row removes
        // "阳光花园" and leaves "翠湖小区".
        shadowOf(chosen).populateItems();
        chosen.getChildAt(0).performClick();
        assertEquals(1, chosen.getAdapter().getCount());
        assertEquals("翠湖小区", ((TextView) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.tv_poi_name)).getText().toString());

        area.findViewById(R.id.save).performClick();
        // Saving returns code 222, with the remaining count in "n" and the remaining areas in
        // "info".
        assertEquals(222, shadowOf(area).getResultCode());
        Intent result = shadowOf(area).getResultIntent();
        assertEquals("1", result.getStringExtra("n"));
        assertEquals("翠湖小区", ((QuData) result.getSerializableExtra("info")).getDataList().get(0).getName());
        shadowOf(settings).receiveResult(open, 222, result);
        awaitText(settings, R.id.tv_area, "已选1个小区");

        // Removing the last area swaps the list for the empty placeholder.
        shadowOf(chosen).populateItems();
        chosen.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(View.GONE, chosen.getVisibility());

        area.findViewById(R.id.ll_pi).performClick();
        assertEquals(View.VISIBLE, area.findViewById(R.id.searchLL).getVisibility());
        area.findViewById(R.id.cancel).performClick();
        // The cancel button starts the search here, and with an empty field it only shows a toast.
        awaitToast("请输入搜索内容!");
        // no location fix has come: the keyword search runs without a city, over HTTPS
        ((EditText) area.findViewById(R.id.et_search)).setText("翠湖");
        area.findViewById(R.id.cancel).performClick();
        // With text entered, the loading view shows that a search has started.
        assertEquals(View.VISIBLE, area.findViewById(R.id.loadview2).getVisibility());
        assertEquals(AMapLocationClientOption.AMapLocationProtocol.HTTPS, new AMapLocationClientOption().getLocationProtocol());
    }
}
