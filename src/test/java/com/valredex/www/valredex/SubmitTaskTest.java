/*
 * Robolectric tests of submitting proof for an accepted task, and of the task-record list. setUp
 * fixes the default time zone to Asia/Shanghai so record dates render as the expected strings,
 * then resets the server and signs in as 13800000001; tearDown restores the zone. The submit test
 * goes from the submit list to SubmitTaskInfoActivity and picks a gallery image through the bottom
 * menu. It then submits, checks the server's accept record before dismissing the confirmation
 * dialog, and finally checks the new status in the records. menuRow finds a bottom-menu entry by
 * its text with a depth-first search.
 */
package com.valredex.www.valredex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valredex.www.AppTestSupport;
import com.valredex.www.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import server.Store;

import static com.valredex.www.valredex.TaskHallTest.awaitRows;
import static com.valredex.www.valredex.TaskHallTest.entry;
import static com.valredex.www.valredex.TaskHallTest.row;
import static com.valredex.www.valredex.TaskHallTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Submitting proof of an accepted task, and the task records. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTaskTest {
    /**
     * The default zone found before the test, kept so tearDown can put it back. Otherwise later
     * tests in the same JVM would run with the changed default.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        AppTestSupport.server().reset();
        AppTestSupport.signIn("13800000001");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void submitUploadsTheImageAndLeavesTheTaskPendingReview() {
        // entry(1, R.id.submit_high) selects the main screen's second tab and taps its submit
        // entry. The single row expected is the task accepted but not yet submitted.
        SubmitTaskListActivity list = AppTestSupport.open(SubmitTaskListActivity.class, entry(1, R.id.submit_high)).get();
        RecyclerView rows = list.findViewById(R.id.main_view);
        awaitRows(rows, 1);
        assertEquals("下载注册App #1", text(row(rows, 0), R.id.name));
        assertEquals("待提交", text(row(rows, 0), R.id.state));
        row(rows, 0).performClick();
        final SubmitTaskInfoActivity submit = AppTestSupport.open(SubmitTaskInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).get();
        assertEquals("提交的任务：下载注册App #1", text(submit, R.id.title));

        // A submit before any image has been chosen is refused with a toast.
        submit.findViewById(R.id.fl_up).performClick();
        AppTestSupport.awaitToast("请上传图片!");

        // Granting camera and storage permissions on the application shadow lets the screen's
        // permission checks pass before the picker menu opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        submit.findViewById(R.id.upimg).performClick();
        menuRow(ShadowDialog.getLatestDialog(), "打开相册").performClick();
        // Choosing the gallery starts an ACTION_PICK activity for a result. The test answers that
        // request itself with a file URI.
        ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File png = AppTestSupport.server().uploadsDir().resolve("task_3.png").toFile();
        shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picked image is loaded asynchronously. Its view turning VISIBLE is the sign the
        // image is ready to submit.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return submit.findViewById(R.id.image).getVisibility() == View.VISIBLE;
            }
        });

        submit.findViewById(R.id.fl_up).performClick();
        // The confirmation dialog is recognised by its dialog_tv_keyword view, which tells it
        // apart from the bottom-menu dialog shown earlier.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.dialog_tv_keyword) != null;
            }
        });
        Store store = AppTestSupport.server().store();
        Store.Accept accept = store.acceptOf(store.userByPhone("13800000001"), store.task("1"));
        // Accept status 1 is what the records list later shows as 待审核. taskUrl must name a file
        // the server received as an upload.
        assertEquals(1, accept.status);
        assertTrue(AppTestSupport.server().isUpload(accept.taskUrl));
        // Tapping sure and then running the queued main-looper work closes the submit screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(submit.isFinishing());

        TaskLogListActivity log = AppTestSupport.open(TaskLogListActivity.class, new Intent()).get();
        RecyclerView records = log.findViewById(R.id.main_view);
        // Ten rows make the first page. The submitted task is expected as the second row.
        awaitRows(records, 10);
        assertEquals("下载注册App #1", text(row(records, 1), R.id.name1));
        assertEquals("待审核", text(row(records, 1), R.id.name2));
    }

    @Test
    public void recordsShowStatusAndDatePageByPage() {
        Intent intent = entry(1, R.id.task_log);
        TaskLogListActivity log = AppTestSupport.open(TaskLogListActivity.class, intent).get();
        assertEquals("任务记录", text(log, R.id.head_title));
        RecyclerView rows = log.findViewById(R.id.main_view);
        awaitRows(rows, 10);
        assertRecord(row(rows, 0), "每日签到打卡 #1", "未提交", "2019-01-08 09:00");
        assertRecord(row(rows, 3), "关注公众号 #2", "待审核", "2019-01-02 08:00");
        // Laying out row 9, the last of the first page, binds it, and the adapter then requests
        // the next page. That page brings the list to 17 rows.
        row(rows, 9);
        awaitRows(rows, 17);
        assertRecord(row(rows, 16), "应用商店好评 #3", "已完成", "2018-12-31 08:00");
    }

    private static void assertRecord(View row, String title, String status, String date) {
        assertEquals(title, text(row, R.id.name1));
        assertEquals(status, text(row, R.id.name2));
        assertEquals(date, text(row, R.id.name3));
    }

    /** The bottom menu's row with that text. */
    static View menuRow(Dialog menu, String label) {
        // The search starts at the dialog's content frame, so it finds the row whatever nesting
        // the menu layout uses.
        ViewGroup content = (ViewGroup) menu.findViewById(android.R.id.content);
        return find(content, label);
    }

    /**
     * Depth-first: each child's text is compared, then child groups are searched. Returns the
     * first match in view order, or null when nothing matches.
     */
    private static View find(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && label.equals(((TextView) child).getText().toString())) return child;
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
