/*
 * Covers placing an ad from the home tab: AddAdActivity, where images are picked and uploaded, the
 * total is computed and fields are checked before the task is posted, then SendTaskTwoActivity,
 * where payment is made. setUp grants the camera and storage permissions and writes a small PNG
 * into the app's files directory. pick() and choose() feed that PNG through the gallery-pick
 * result, and PayTask.answerForTest sets what the payment call answers, so payment outcomes are
 * scripted per test and cleared in tearDown.
 */
package com.valredex.www.valredex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.gaom.baselib.view.ProgressView;
import com.valredex.www.AppTestSupport;
import com.valredex.www.MainActivity;
import com.valredex.www.R;
import com.valredex.www.valredex.adapter.ImageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 广告投放 from the home tab: AddAdActivity (images, totals, checks, sendTask) and SendTaskTwoActivity (pay). */
@RunWith(RobolectricTestRunner.class)
public class AddAdTest {

    /**
     * The PNG used as the answer to every gallery pick.
     */
    private File image;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server().reset();
        // With these granted, the picker flow is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 40×30 PNG written as the picked image's file.
        image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() {
        // Clears the scripted payment answer so the next test starts from the default.
        PayTask.answerForTest(null);
    }

    @Test
    public void imageGridLimitFollowsUserType() {
        // Phone and image limit pairs; each user is signed in and given a fresh screen in turn.
        String[][] users = {{"13800000004", "2"}, {"13800000002", "3"}, {"13800000001", "4"}};
        for (String[] user : users) {
            AppTestSupport.signIn(user[0]);
            AddAdActivity screen = openFromHome();
            GridView grid = screen.findViewById(R.id.my_gridview);
            int limit = Integer.parseInt(user[1]);
            for (int picked = 0; picked < limit; picked++) {
                // The grid holds the picked images plus one add cell, so after n picks it has n+1
                // cells.
                assertEquals(picked + 1, grid.getAdapter().getCount());
                pick(screen);
                ImageInfo added = (ImageInfo) grid.getAdapter().getItem(picked);
                // Each added image's uppath must be an upload the server knows.
                assertTrue(added.uppath, AppTestSupport.server().isUpload(added.uppath));
            }
            System.out.println("type " + user[1] + ": grid holds " + grid.getAdapter().getCount());
            // At the limit the add cell is gone: for limit 2 the grid holds 1, 2, then 2 cells.
            assertEquals("no add cell at the limit", limit, grid.getAdapter().getCount());
        }
    }

    @Test
    public void totalIsCountTimesUnitPrice() {
        AppTestSupport.signIn("13800000002");
        AddAdActivity screen = openFromHome();
        EditText price = screen.findViewById(R.id.zhihang);
        EditText count = screen.findViewById(R.id.cardnum);
        TextView total = screen.findViewById(R.id.total);

        // Entering a price fills an empty count with 1; the total has two decimals: 0.1 × 1 =
        // 0.10.
        price.setText("0.1");
        assertEquals("1", count.getText().toString());
        assertEquals("0.10", total.getText().toString());
        count.setText("3");
        assertEquals("0.30", total.getText().toString());
        price.setText("2.5");
        assertEquals("7.50", total.getText().toString());
        // An empty or unparsable price shows "0" with no decimals, whatever the count.
        price.setText("");
        assertEquals("0", total.getText().toString());
        price.setText(".");
        assertEquals("0", total.getText().toString());
        count.setText("2");
        assertEquals("0", total.getText().toString());
        // Clearing the count and then changing the price refills it with 1: 4 × 1 = 4.00.
        count.setText("");
        price.setText("4");
        assertEquals("1", count.getText().toString());
        assertEquals("4.00", total.getText().toString());
    }

    /** An upload the server refuses (the sign-in has expired) says so and closes the loading dialog. */
    @Test
    public void refusedUploadClosesTheLoadingDialog() {
        AppTestSupport.signIn("13800000004");
        AddAdActivity screen = openFromHome();
        // Resetting the server after the screen opened makes the coming upload refused.
        AppTestSupport.server().reset();
        choose(screen);
        AppTestSupport.awaitToast("上传图片失败!");
        // No ProgressView dialog may still be showing after the refusal.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressView && d.isShowing());
        }
    }

    @Test
    public void submitChecksFieldsInOrder() {
        AppTestSupport.signIn("13800000004");
        AddAdActivity screen = openFromHome();
        View send = screen.findViewById(R.id.send);

        // Each tap reports only the first missing field, in the order title, description, unit
        // price, count, image.
        send.performClick();
        assertEquals("任务标题为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.name)).setText("Ad");
        send.performClick();
        assertEquals("任务描述为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.des)).setText("Look at it");
        send.performClick();
        assertEquals("任务单价为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.zhihang)).setText("1.5");
        ((EditText) screen.findViewById(R.id.cardnum)).setText("");
        send.performClick();
        assertEquals("总数量为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.cardnum)).setText("2");
        send.performClick();
        assertEquals("任务配图为空!", ShadowToast.getTextOfLatestToast());
        // No step with a missing field starts the pay screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void submitPostsTheAdAndShowsTheServerAmounts() {
        AppTestSupport.signIn("13800000004");
        AddAdActivity screen = openFromHome();
        pick(screen);
        pick(screen);
        GridView grid = screen.findViewById(R.id.my_gridview);
        String first = ((ImageInfo) grid.getAdapter().getItem(0)).uppath;
        String second = ((ImageInfo) grid.getAdapter().getItem(1)).uppath;
        // Unit price 2.5 and count 4, so the pay screen should show 10.00.
        fill(screen, "2.5", "4");
        screen.findViewById(R.id.send).performClick();

        Intent next = AppTestSupport.awaitNextStarted(screen);
        assertEquals(SendTaskTwoActivity.class.getName(), next.getComponent().getClassName());
        // The intent's task_code finds the posted task, whose images are in grid order.
        Store.Task posted = AppTestSupport.server().store().taskByCode(next.getStringExtra("task_code"));
        assertEquals(Arrays.asList(first, second), posted.images);
        assertEquals("Ad", posted.title);
        SendTaskTwoActivity pay = AppTestSupport.open(SendTaskTwoActivity.class, next).get();
        String shown = text(pay, R.id.zhihang) + " " + text(pay, R.id.cardnum) + " " + text(pay, R.id.total);
        System.out.println("pay screen shows: " + shown);
        assertEquals("2.50 4 10.00", shown);
    }

    @Test
    public void payKeepsTheScreenUnlessPaidThenClosesBoth() {
        AppTestSupport.signIn("13800000004");
        AddAdActivity screen = openFromHome();
        SendTaskTwoActivity pay = openPayScreen(screen);
        View send = pay.findViewById(R.id.send);

        send.performClick();
        // Without a scripted answer the payment call gives this outcome, and neither screen
        // closes.
        AppTestSupport.awaitToast("\u5df2\u53d6\u6d88\u652f\u4ed8!");
        assertFalse(pay.isFinishing() || screen.isFinishing());

        // The success answer closes the pay screen and the ad screen behind it.
        PayTask.answerForTest("9000");
        send.performClick();
        AppTestSupport.awaitToast("\u652f\u4ed8\u6210\u529f!");
        assertTrue(pay.isFinishing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherPayStatusesShowTheirMessageAndKeepTheScreen() {
        AppTestSupport.signIn("13800000004");
        AddAdActivity screen = openFromHome();
        SendTaskTwoActivity pay = openPayScreen(screen);
        String[][] answers = {
                {"8000", "\u6b63\u5728\u5904\u7406\u4e2d!"},
                {"4000", "\u8ba2\u5355\u652f\u4ed8\u5931\u8d25!"},
                {"5000", "\u91cd\u590d\u8bf7\u6c42!"},
                {"6002", "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519!"},
                {"6004", "\u6b63\u5728\u5904\u7406\u4e2d!"},
                {"7777", "\u652f\u4ed8\u5931\u8d25!"}};
        for (String[] answer : answers) {
            // Resets the toasts so that, when two answers share a text, awaitToast sees this
            // round's toast and not the previous one.
            ShadowToast.reset();
            PayTask.answerForTest(answer[0]);
            pay.findViewById(R.id.send).performClick();
            AppTestSupport.awaitToast(answer[1]);
            assertFalse(answer[0], pay.isFinishing() || screen.isFinishing());
        }
    }

    @Test
    public void payForAnUnknownOrderShowsTheServerReason() {
        AppTestSupport.signIn("13800000004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendTaskTwoActivity.class)
                .putExtra("task_code", "T0000").putExtra("unit_price", "1.00")
                .putExtra("amount", "1").putExtra("total_price", "1.00");
        PayTask.answerForTest("9000");
        SendTaskTwoActivity pay = AppTestSupport.open(SendTaskTwoActivity.class, intent).get();
        pay.findViewById(R.id.send).performClick();
        AppTestSupport.awaitToast("订单不存在");
        assertFalse(pay.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The home tab's 广告投放 entry, and the screen it starts. */
    private static AddAdActivity openFromHome() {
        // The home tab's add_ad entry starts the ad screen, which is then built from the intent it
        // sent.
        MainActivity main = AppTestSupport.open(MainActivity.class, new Intent()).get();
        main.findViewById(R.id.add_ad).performClick();
        Intent entry = AppTestSupport.awaitNextStarted(main);
        return AppTestSupport.open(AddAdActivity.class, entry).get();
    }

    /** Posts an ad through the app (one image) and opens the pay screen with the intent it sends. */
    private SendTaskTwoActivity openPayScreen(AddAdActivity screen) {
        pick(screen);
        // Price 1.2 and count 3 with one image pass every field check.
        fill(screen, "1.2", "3");
        screen.findViewById(R.id.send).performClick();
        return AppTestSupport.open(SendTaskTwoActivity.class, AppTestSupport.awaitNextStarted(screen)).get();
    }

    private static void fill(AddAdActivity screen, String price, String count) {
        ((EditText) screen.findViewById(R.id.name)).setText("Ad");
        ((EditText) screen.findViewById(R.id.des)).setText("Look at it");
        ((EditText) screen.findViewById(R.id.zhihang)).setText(price);
        ((EditText) screen.findViewById(R.id.cardnum)).setText(count);
    }

    /** Taps the add cell, chooses the gallery and answers the pick with the test image; waits for the upload. */
    private void pick(final AddAdActivity screen) {
        final GridView grid = screen.findViewById(R.id.my_gridview);
        // The add cell is always the last cell, and its item is null until an image fills that
        // position.
        final int addCell = grid.getAdapter().getCount() - 1;
        choose(screen);
        // Waits until the upload has finished and the former add cell's position holds the new
        // image.
        AppTestSupport.await(() -> grid.getAdapter().getItem(addCell) != null);
    }

    /** Taps the add cell, chooses the gallery and answers the pick with the test image. */
    private void choose(AddAdActivity screen) {
        GridView grid = screen.findViewById(R.id.my_gridview);
        int addCell = grid.getAdapter().getCount() - 1;
        // Clicking the add cell opens the menu dialog of image sources.
        grid.performItemClick(null, addCell, addCell);
        clickRow(openMenu(), "打开相册");
        // Gallery picking is started for a result with ACTION_PICK.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // The same start is also recorded in the plain started-activities queue; taking it out
        // there means later awaitNextStarted calls get the screen's next real start, not the
        // picker.
        shadowOf(screen).getNextStartedActivity();
        // Answers the pick with the PNG's file Uri as the returned data.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private static Dialog openMenu() {
        Dialog menu = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is missing or closed, so clickRow fails with the
        // label as its message.
        return menu != null && menu.isShowing() ? menu : null;
    }

    private static void clickRow(Dialog menu, String label) {
        assertTrue(label, menu != null && clickText(menu.getWindow().getDecorView(), label));
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals label; contentEquals
     * also compares styled CharSequence text.
     */
    private static boolean clickText(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
