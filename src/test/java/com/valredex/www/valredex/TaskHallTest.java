/*
 * Robolectric tests of the task halls, the task detail screen and accepting a task, run against
 * the reset test server with 13800000001 signed in. The helpers are shared with SubmitTaskTest.
 * entry opens an entry through MainActivity, awaitRows waits for a RecyclerView to hold a given
 * number of rows, row lays one row out and returns its view, and text reads a TextView. row also
 * drives paging: laying out the last row binds it, and the quick adapter then requests the next
 * page.
 */
package com.valredex.www.valredex;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valredex.www.AppTestSupport;
import com.valredex.www.MainActivity;
import com.valredex.www.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Task hall, task detail and accepting a task, from the entries of 任务中心. */
@RunWith(RobolectricTestRunner.class)
public class TaskHallTest {

    @Before
    public void setUp() {
        AppTestSupport.server().reset();
        AppTestSupport.signIn("13800000001");
    }

    @Test
    public void hallShowsTitleRowsAndLoadsTheNextPage() {
        // Titles are listed in the order of the entries. Tab 1's three hall entries pass "t"
        // values 1, 2 and 3.
        String[] titles = {"高级任务大厅", "普通任务大厅", "自由任务大厅"};
        int[] entries = {R.id.task_high, R.id.task_normal, R.id.task_free};
        // Only the first hall (t=1) is kept for the row and paging checks. The other two halls are
        // checked for their title only.
        TaskListActivity high = null;
        for (int i = 0; i < 3; i++) {
            Intent intent = entry(1, entries[i]);
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("t"));
            TaskListActivity hall = AppTestSupport.open(TaskListActivity.class, intent).get();
            assertEquals(titles[i], text(hall, R.id.head_title));
            if (i == 0) high = hall;
        }
        RecyclerView rows = high.findViewById(R.id.main_view);
        awaitRows(rows, 10);
        View first = row(rows, 0);
        assertEquals("下载注册App #1", text(first, R.id.name));
        assertEquals("5.00", text(first, R.id.money));
        assertEquals("已领取", text(first, R.id.state));
        assertEquals("26", text(first, R.id.count));
        assertEquals("未领取", text(row(rows, 3), R.id.state));
        assertEquals("已领完", text(row(rows, 5), R.id.count));
        AppTestSupport.server().down = true;   // the next page fails, and is asked for again once bound again
        // Binding row 9 posts the load-more request. With the server down that request fails, and
        // awaitRequests lets it finish so the count can be seen to stay at 10.
        row(rows, 9);
        AppTestSupport.awaitRequests();
        assertEquals(10, rows.getAdapter().getItemCount());
        AppTestSupport.server().down = false;
        // notifyDataSetChanged rebinds the rows. The failure cleared the adapter's loading flag,
        // so binding the last row again asks for the same page. This time the page arrives and
        // adds 2 rows, 12 in all.
        rows.getAdapter().notifyDataSetChanged();
        row(rows, 9);
        awaitRows(rows, 12);
        assertEquals("已领完", text(row(rows, 10), R.id.count));
    }

    @Test
    public void emptyHallRetriesOnTap() {
        Store store = AppTestSupport.server().store();
        java.util.List<Store.Task> normal = store.hall(2);
        // Unpublishing every task of hall 2 makes its first page empty. The adapter then shows its
        // empty view as the only row.
        for (Store.Task t : normal) t.published = false;
        TaskListActivity hall = AppTestSupport.open(TaskListActivity.class, new Intent().putExtra("t", "2")).get();
        final RecyclerView rows = hall.findViewById(R.id.main_view);
        final View[] empty = new View[1];
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View cell = row(rows, 0);
                // The single row is a frame that holds the empty view. The poll waits until that
                // view has been attached as the frame's first child.
                empty[0] = cell instanceof ViewGroup && ((ViewGroup) cell).getChildCount() > 0 ? ((ViewGroup) cell).getChildAt(0) : null;
                return empty[0] != null;
            }
        });
        assertEquals("暂无数据，点击刷新", ((TextView) ((ViewGroup) empty[0]).getChildAt(0)).getText().toString());
        // The tasks are republished before the tap, so the retry returns a full first page of 10
        // rows.
        for (Store.Task t : normal) t.published = true;
        empty[0].performClick();
        awaitRows(rows, 10);
        assertEquals("浏览商品页面 #1", text(row(rows, 0), R.id.name));
    }

    @Test
    public void detailShowsTaskCopiesSavesImageAndOpensRules() throws Exception {
        TaskListActivity hall = AppTestSupport.open(TaskListActivity.class, entry(1, R.id.task_high)).get();
        RecyclerView rows = hall.findViewById(R.id.main_view);
        awaitRows(rows, 10);
        // Robolectric only records started activities, so the intent is read here and opened as an
        // activity of its own below.
        row(rows, 0).performClick();
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(TaskInfoActivity.class.getName(), intent.getComponent().getClassName());

        final TaskInfoActivity info = AppTestSupport.open(TaskInfoActivity.class, intent).get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail arrives asynchronously. The image ListView reaching 3 entries is the
                // signal that it has been loaded.
                return info.findViewById(R.id.listview) != null && ((ListView) info.findViewById(R.id.listview)).getCount() == 3;
            }
        });
        assertEquals("高级vip任务(下载注册)", text(info, R.id.head_title));
        String content = "在应用商店搜索并下载指定App，用手机号完成注册，截图注册成功页面上传。";
        assertEquals("下载注册App #1", text(info, R.id.title));
        assertEquals(content, text(info, R.id.content));

        info.findViewById(R.id.copy).performClick();
        AppTestSupport.awaitToast("已复制到剪切板!");
        ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(content, clip.getText().toString());

        ListView list = info.findViewById(R.id.listview);
        // Clicking image position 1 opens an AlertDialog whose first item saves that image.
        list.performItemClick(null, 1, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals("保存图片", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        // The check below expects exactly one non-empty file in the app's external pictures
        // directory, so that directory must start empty.
        final File dir = info.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by 5 ms, so posted and delayed work of the
                // save can run until the success toast shows.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
                return AppTestSupport.toastText().contains("保存图片成功!");
            }
        });
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        // The rules entry is read right after the click, with no waiting, so it must start
        // RuleActivity at once.
        info.findViewById(R.id.image_sure_tv).performClick();
        assertEquals(RuleActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptOpensTheDialogWhoseDismissalClosesTheScreen() {
        // Extra b names task 4, which the store is expected to record as accepted by the user once
        // the dialog appears.
        final TaskInfoActivity info = AppTestSupport.open(TaskInfoActivity.class,
                new Intent().putExtra("a", "1").putExtra("b", "4")).get();
        info.findViewById(R.id.fl_up).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.sure) != null;
            }
        });
        Store store = AppTestSupport.server().store();
        assertNotNull(store.acceptOf(store.userByPhone("13800000001"), store.task("4")));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());
    }

    @Test
    public void refusedAcceptShowsTheReason() {
        // Task 1 is the one the hall shows as already accepted by this user. The server refuses it
        // again, and the screen stays open.
        TaskInfoActivity info = AppTestSupport.open(TaskInfoActivity.class,
                new Intent().putExtra("a", "1").putExtra("b", "1")).get();
        info.findViewById(R.id.fl_up).performClick();
        AppTestSupport.awaitToast("您已领取过该任务");
        assertFalse(info.isFinishing());
    }

    // ---- helpers

    /** Opens MainActivity, selects a tab and taps one of its entries; the intent the entry starts. */
    public static Intent entry(int tab, int id) {
        // A fresh MainActivity is built on each call. Idling the main looper after the tab click
        // lets work posted by the tab switch run before the entry is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        return AppTestSupport.awaitNextStarted(main);
    }

    static void awaitRows(final RecyclerView rows, final int count) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter count and the data size must equal count. While the empty view
                // is shown, getItemCount is 1 but the data is empty, so the count alone could
                // match wrongly.
                return rows.getAdapter().getItemCount() == count && ((BaseQuickAdapter) rows.getAdapter()).getData().size() == count;
            }
        });
    }

    /** Scrolls the row into view and lays the list out; the row's view. */
    static View row(RecyclerView rows, int position) {
        // scrollToPosition only asks for a layout. The explicit measure and layout at the list's
        // current size run that pass now, creating and binding the holder. A null result means the
        // position was not laid out.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if root
     * has no view with that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
