/*
 * Drives the shop's goods screens end to end under Robolectric as a signed-in shop owner, and
 * checks that a change made in one screen shows up in another. Screens are opened through open(),
 * which records each controller so tearDown can close them all. Before reading rows, list() lays
 * out the RecyclerView so its rows exist. awaitTexts and assertNoProgressShowing then poll through
 * await until the server's answers have reached the views, so each assertion waits for
 * asynchronous loads rather than racing them.
 */
package com.valredex.www.module.good;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.gaom.baselib.eventutil.RxBus;
import com.base.gaom.baselib.view.ProgressView;
import com.valredex.www.AppTestSupport;
import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.data.UserORM;
import com.valredex.www.data.GFGoodsData;
import com.valredex.www.event.UpGoodsEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.valredex.www.AppTestSupport.await;
import static com.valredex.www.AppTestSupport.awaitNextStarted;
import static com.valredex.www.AppTestSupport.awaitToast;
import static com.valredex.www.valredex.TaskHallTest.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Goods management through its screens, against the stand-in server (shop of seed user 1). */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    /**
     * Controllers opened through open(); the one test that calls AppTestSupport.open directly
     * manages its own controller's lifecycle and is not listed here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // The screens read the shop from the application's current user, so the sign-in has to
        // happen before any of them is opened.
        AppTestSupport.signIn("13800000001");
    }

    @After
    public void tearDown() {
        // Takes every recorded screen through pause, stop and destroy in lifecycle order, so no
        // screen from this test is still alive when the next test starts.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    // Job 1: categories on the left, the selected one's goods on the right.
    @Test
    public void goodsManagementShowsCategoriesAndTheSelectedOnesGoods() {
        // Goods management opens with the first category selected, so its three goods are the ones
        // expected on the right.
        Activity a = openManage();
        awaitTexts(a, R.id.goods_menu, R.id.item_menu_text, "饮料", "零食", "店长推荐");
        awaitTexts(a, R.id.goods_content, R.id.name, "矿泉水", "橙汁", "绿茶");
        // Row 1's price is shown with the currency sign and two decimals.
        assertEquals("￥9.50", texts(a, R.id.goods_content, R.id.price).get(1));
        row(a, R.id.goods_menu, 1).performClick();
        awaitTexts(a, R.id.goods_content, R.id.name, "薯片 原味");
        row(a, R.id.goods_menu, 2).performClick();
        // No expected names, so this waits for an empty list: the third category holds no goods.
        awaitTexts(a, R.id.goods_content, R.id.name);
    }

    // Job 2: drag and move-to-top, 保存 sends the order, the screen closes.
    @Test
    public void sortCategoriesSavesTheOrderAndCloses() {
        Activity a = open(GoodsGroupListActivity.class, null);
        awaitTexts(a, R.id.main_view, R.id.item_menu_text, "饮料", "零食", "店长推荐");
        // Dragging row 0 past the middle of row 1 swaps the first two rows in the adapter at once,
        // before anything is saved.
        drag(list(a, R.id.main_view), 0, 1);
        assertEquals(Arrays.asList("零食", "饮料", "店长推荐"), texts(a, R.id.main_view, R.id.item_menu_text));
        // The iv1 button on row 2 moves that row to the top: [零食, 饮料, 店长推荐] becomes [店长推荐, 零食,
        // 饮料].
        row(a, R.id.main_view, 2).findViewById(R.id.iv1).performClick();
        assertEquals(Arrays.asList("店长推荐", "零食", "饮料"), texts(a, R.id.main_view, R.id.item_menu_text));
        // Saving sends the order currently shown; the screen closes only after the success toast.
        a.findViewById(R.id.image_sure_tv).performClick();
        awaitToast("排序成功");
        assertTrue(a.isFinishing());
        // A fresh screen loads from the server, which proves the order was stored and not only
        // kept in the closed screen's adapter.
        awaitTexts(open(GoodsGroupListActivity.class, null), R.id.main_view, R.id.item_menu_text, "店长推荐", "零食", "饮料");
    }

    // The sort screen closes its loading dialog after a load and after a refused save, keeps one
    // drag helper across reloads, and lets go of the bus once destroyed.
    @Test
    public void sortScreenClosesItsDialogAndReloadsOnlyWhileItLives() {
        // Opened without open(), so the test can destroy it part way through and still read its
        // views afterwards.
        ActivityController<GoodsGroupListActivity> c = AppTestSupport.open(GoodsGroupListActivity.class, null);
        awaitTexts(c.get(), R.id.main_view, R.id.item_menu_text, "饮料", "零食", "店长推荐");
        assertNoProgressShowing();
        // After the first load the list carries exactly one item decoration, which is the count
        // this test expects from the drag helper.
        assertEquals(1, list(c.get(), R.id.main_view).getItemDecorationCount());
        UserORM user = RWMApplication.getInstance().getUserORM();
        // With no current user, the save is refused ("商户不存在"); the screen must close its loading
        // dialog and stay open.
        RWMApplication.getInstance().setUserORM(null);
        c.get().findViewById(R.id.image_sure_tv).performClick();
        awaitToast("商户不存在");
        assertNoProgressShowing();
        assertFalse(c.get().isFinishing());
        // Restores the user so the reload checked below would be able to run if the screen still
        // reacted.
        RWMApplication.getInstance().setUserORM(user);
        c.pause().stop().destroy();
        // The adapter instance the screen showed before it was destroyed.
        RecyclerView.Adapter<?> shown = list(c.get(), R.id.main_view).getAdapter();
        // A live screen answers UpGoodsEvent by reloading; after destroy it must ignore the event.
        RxBus.getDefault().post(new UpGoodsEvent());
        // Waits for any request the event might have started, so the check below cannot run before
        // such a reload could land.
        AppTestSupport.awaitRequests();
        // The same adapter instance shows that nothing reloaded the destroyed screen.
        assertSame(shown, list(c.get(), R.id.main_view).getAdapter());
    }

    // Job 3: the selected category's goods, sorted by gids; the screen stays, usable, and goods management follows.
    @Test
    public void sortGoodsSavesTheOrderAndStays() {
        Activity manage = openManage();
        awaitTexts(manage, R.id.goods_content, R.id.name, "矿泉水", "橙汁", "绿茶");
        manage.findViewById(R.id.goods_sort).performClick();
        // The sort button starts the goods-sort screen with the selected category's GFGoodsData
        // under "data".
        Intent intent = awaitNextStarted(manage);
        assertEquals("饮料", ((GFGoodsData) intent.getSerializableExtra("data")).getData().get(0).getName());
        Activity a = open(GoodsListChangeActivity.class, intent);
        // The title names the category whose goods are being sorted.
        assertEquals("商品排序(饮料)", ((TextView) a.findViewById(R.id.head_title)).getText().toString());
        // Moves the third good, 绿茶, to the top.
        row(a, R.id.main_view, 2).findViewById(R.id.iv1).performClick();
        a.findViewById(R.id.image_sure_tv).performClick();
        awaitToast("排序成功");
        // Unlike the category sort, this screen stays open after a successful save.
        assertFalse(a.isFinishing());
        assertNoProgressShowing();
        // The management screen opened earlier shows the new order without being reopened.
        awaitTexts(manage, R.id.goods_content, R.id.name, "绿茶", "矿泉水", "橙汁");
    }

    // Job 4: add, rename (an empty name refused), delete.
    @Test
    public void manageCategoriesAddsRenamesAndDeletes() {
        Activity a = open(GoodsGroupHomeActivity.class, null);
        awaitTexts(a, R.id.main_view, R.id.item_menu_text, "饮料", "零食", "店长推荐");

        // On this screen image_sure_tv opens the add-category dialog instead of saving.
        a.findViewById(R.id.image_sure_tv).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.dialog_et)).setText("熟食");
        // The dialog's right button confirms.
        add.findViewById(R.id.dialog_tv_right).performClick();
        awaitToast("添加成功");
        // The new category is appended after the existing ones.
        awaitTexts(a, R.id.main_view, R.id.item_menu_text, "饮料", "零食", "店长推荐", "熟食");

        // Tapping a row's et opens the rename dialog filled with that row's current name.
        row(a, R.id.main_view, 1).findViewById(R.id.et).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = (EditText) rename.findViewById(R.id.dialog_et);
        assertEquals("零食", name.getText().toString());
        name.setText("");
        rename.findViewById(R.id.dialog_tv_right).performClick();
        // An empty name is refused with a toast, and the dialog stays open so the name can be
        // typed again.
        awaitToast("请输入内容!");
        assertTrue(rename.isShowing());
        name.setText("小吃");
        rename.findViewById(R.id.dialog_tv_right).performClick();
        awaitToast("修改成功");

        // Deleting asks first; only the AlertDialog's positive button goes on to delete.
        row(a, R.id.main_view, 0).findViewById(R.id.del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        // Row 0 is gone, and the renamed row shows its new name.
        awaitTexts(a, R.id.main_view, R.id.item_menu_text, "小吃", "店长推荐", "熟食");
        assertNoProgressShowing();
    }

    // Job 5: switch category (a row shows its own spec, none where it has none), on sale and off again (label and the shop's goods follow), a row opens its details.
    @Test
    public void libraryPutsGoodsOnSaleAndTakesThemOff() {
        Activity lib = open(SelectAllGoodsActivity.class, null);
        awaitTexts(lib, R.id.m_list_menu, R.id.item_menu_text, "饮料", "零食", "日用品");
        // Each row's et_money label names the action a tap on fl_up performs, so "下架" means the
        // good is currently on sale.
        awaitTexts(lib, R.id.m_list_content, R.id.et_money, "下架", "下架", "下架");
        row(lib, R.id.m_list_menu, 1).performClick();
        awaitTexts(lib, R.id.m_list_content, R.id.name, "薯片 原味", "苏打饼干", "牛肉干");
        // A good without a spec shows an empty guige text rather than a leftover value from
        // another row.
        assertEquals(Arrays.asList("70g/袋", "", "100g/袋"), texts(lib, R.id.m_list_content, R.id.guige));
        row(lib, R.id.m_list_menu, 2).performClick();
        awaitTexts(lib, R.id.m_list_content, R.id.name, "抽纸", "牙膏");
        assertEquals(Arrays.asList("上架", "上架"), texts(lib, R.id.m_list_content, R.id.et_money));

        // Tapping fl_up on 抽纸 puts it on sale: the toast is "上架成功" and the label flips to "下架".
        row(lib, R.id.m_list_content, 0).findViewById(R.id.fl_up).performClick();
        awaitToast("上架成功");
        assertEquals("下架", texts(lib, R.id.m_list_content, R.id.et_money).get(0));
        assertNoProgressShowing();
        Activity manage = openManage();
        // The newly used category 日用品 appears as a fourth category in goods management.
        awaitTexts(manage, R.id.goods_menu, R.id.item_menu_text, "饮料", "零食", "店长推荐", "日用品");
        row(manage, R.id.goods_menu, 3).performClick();
        awaitTexts(manage, R.id.goods_content, R.id.name, "抽纸");

        // The same tap again takes the good off sale, and the management list for that category
        // empties.
        row(lib, R.id.m_list_content, 0).findViewById(R.id.fl_up).performClick();
        awaitToast("下架成功");
        assertEquals("上架", texts(lib, R.id.m_list_content, R.id.et_money).get(0));
        awaitTexts(manage, R.id.goods_content, R.id.name);

        // Tapping the row body opens the details screen for the good in that row, here 牙膏.
        row(lib, R.id.m_list_content, 1).findViewById(R.id.right_dish_item).performClick();
        Intent info = awaitNextStarted(lib);
        Activity detail = open(GoodInfoActivity.class, info);
        assertEquals("牙膏", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("￥8.80", ((TextView) detail.findViewById(R.id.price)).getText().toString());
    }

    // The price editor's rules, and the edited price is the one the item goes on sale at.
    @Test
    public void priceEditorStepsRefusesAndSetsTheSalePrice() {
        Activity lib = open(SelectAllGoodsActivity.class, null);
        awaitTexts(lib, R.id.m_list_menu, R.id.item_menu_text, "饮料", "零食", "日用品");
        row(lib, R.id.m_list_menu, 2).performClick();
        awaitTexts(lib, R.id.m_list_content, R.id.name, "抽纸", "牙膏");
        row(lib, R.id.m_list_content, 0).findViewById(R.id.ll_et).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText price = (EditText) d.findViewById(R.id.et_money);
        // The editor starts from the item's current price with two decimals.
        assertEquals("12.00", price.getText().toString());
        // add steps up by 0.1, and the field drops trailing zeros: 12.00 becomes 12.1.
        d.findViewById(R.id.add).performClick();
        assertEquals("12.1", price.getText().toString());
        price.setText("0.15");
        // Stepping down from 0.15 gives 0.1.
        d.findViewById(R.id.delete).performClick();
        assertEquals("0.1", price.getText().toString());
        // del clears the field, so confirming reports a missing price.
        d.findViewById(R.id.del).performClick();
        d.findViewById(R.id.sure).performClick();
        awaitToast("请输入价格!");
        // "0" is refused as not greater than zero, and "." as not a price; in both cases the
        // dialog stays and the row keeps ￥12.00.
        price.setText("0");
        d.findViewById(R.id.sure).performClick();
        awaitToast("价格需大于0!");
        assertTrue(d.isShowing());
        price.setText(".");
        d.findViewById(R.id.sure).performClick();
        awaitToast("请输入正确的价格!");
        assertTrue(d.isShowing());
        assertEquals("￥12.00", texts(lib, R.id.m_list_content, R.id.right_dish_account).get(0));
        // A trailing dot is accepted: "10.5." closes the dialog, and the row then shows "￥ 10.5",
        // with a space and no padding.
        price.setText("10.5.");
        d.findViewById(R.id.sure).performClick();
        assertFalse(d.isShowing());
        assertEquals("￥ 10.5", texts(lib, R.id.m_list_content, R.id.right_dish_account).get(0));

        row(lib, R.id.m_list_content, 0).findViewById(R.id.fl_up).performClick();
        awaitToast("上架成功");
        Activity manage = openManage();
        awaitTexts(manage, R.id.goods_menu, R.id.item_menu_text, "饮料", "零食", "店长推荐", "日用品");
        row(manage, R.id.goods_menu, 3).performClick();
        // Putting the good on sale uses the edited price, which goods management shows as ￥10.50.
        awaitTexts(manage, R.id.goods_content, R.id.price, "￥10.50");
    }

    // The library shows the cached copy first; a refused network answer (nobody signed in) leaves it there.
    @Test
    public void libraryKeepsTheCachedCopyWhenTheNetworkAnswerFails() {
        // A first successful open leaves a cached copy of the library.
        Activity first = open(SelectAllGoodsActivity.class, null);
        awaitTexts(first, R.id.m_list_menu, R.id.item_menu_text, "饮料", "零食", "日用品");
        // Without a user the network load is refused, so any lists the second screen shows can
        // only come from the cache.
        com.valredex.www.app.RWMApplication.getInstance().setUserORM(null);
        Activity again = open(SelectAllGoodsActivity.class, null);
        awaitToast("商户不存在");
        assertEquals(Arrays.asList("饮料", "零食", "日用品"), texts(again, R.id.m_list_menu, R.id.item_menu_text));
        // Both the categories and the first category's goods match the earlier successful load.
        assertEquals(Arrays.asList("矿泉水", "橙汁", "绿茶"), texts(again, R.id.m_list_content, R.id.name));
    }

    // ---------------------------------------------------------------- helpers

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Recorded in opened so tearDown closes the screen.
        ActivityController<T> c = AppTestSupport.open(screen, intent);
        opened.add(c);
        return c.get();
    }

    /** Goods management as a shop owner reaches it: 个人中心 → 切换身份. */
    private Activity openManage() {
        // Goes through the real entry instead of starting the screen directly, and asserts its
        // target so a change in that route fails here.
        Intent intent = entry(2, R.id.qiehuan);
        assertEquals(GoodsManageActivity.class.getName(), intent.getComponent().getClassName());
        return open(GoodsManageActivity.class, intent);
    }

    /**
     * Robolectric does not lay out views by itself, so each call measures the list at an exact
     * 1000×3000 and lays it out; that creates rows for new adapter data and places every row of
     * these short lists on screen.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    /**
     * A child index equals an adapter position only because the tall layout fits every row and the
     * list is never scrolled.
     */
    private static View row(Activity a, int listId, int index) {
        return list(a, listId).getChildAt(index);
    }

    /**
     * One entry per laid-out row, in screen order; the cast fails if textId is not a TextView in
     * every row.
     */
    private static List<String> texts(Activity a, int listId, int textId) {
        RecyclerView rv = list(a, listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * Polls until the rows' texts equal expected exactly, order and count included; with no
     * expected values it waits for an empty list.
     */
    private static void awaitTexts(final Activity a, final int listId, final int textId, String... expected) {
        final List<String> want = Arrays.asList(expected);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(a, listId, textId).equals(want);
            }
        });
    }

    /** A reload may still be on its way; the loading dialog must close once the calls have answered. */
    private static void assertNoProgressShowing() {
        // Succeeds once no shown dialog is a ProgressView that is still showing; dialogs of other
        // kinds are ignored.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof ProgressView && d.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Presses the drag handle of row from and moves the finger down to row to, as a user does. */
    private static void drag(RecyclerView rv, int from, int to) {
        // Starts the press at the handle's centre; the row's top is added because the handle's own
        // top is relative to the row.
        View handle = rv.getChildAt(from).findViewById(R.id.iv);
        int[] at = {handle.getLeft() + handle.getWidth() / 2, rv.getChildAt(from).getTop() + handle.getHeight() / 2};
        // Aims 10 px below the middle of the target row so that the dragged row crosses that row's
        // centre; for a target row with top 100 and height 100, targetY is 160.
        int targetY = rv.getChildAt(to).getTop() + rv.getChildAt(to).getHeight() / 2 + 10;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Moves in 10 px steps, 16 ms apart in event time, and lays the list out again after each
        // move so rows shifted by the drag get their new positions.
        for (int y = at[1]; y <= targetY; y += 10) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, at[0], y, 0));
            list((Activity) rv.getContext(), rv.getId());
        }
        // Lifting the finger ends the drag, and a final layout shows the settled order.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, at[0], targetY, 0));
        list((Activity) rv.getContext(), rv.getId());
    }
}
