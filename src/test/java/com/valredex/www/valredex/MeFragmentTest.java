/*
 * Covers MainActivity's third tab and the screens its entries start. openMe signs in and selects
 * the tab. openEntry clicks an entry, checks which activity the intent targets and builds that
 * activity from the intent. rows() forces a tall layout so the RecyclerView binds every item,
 * which also triggers paging when the last row is bound. Tests steer the server through
 * AppTestSupport.server(): the down flag, reset, and store fields edited under the store's lock.
 * These produce failed requests, expired sign-ins and version checks.
 */
package com.valredex.www.valredex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.gaom.baselib.view.ProgressView;
import com.valredex.www.AppTestSupport;
import com.valredex.www.MainActivity;
import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.db.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人中心 (MeFragment) and the screens its entries open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Set by openMe or built directly in updateRules; openEntry and the tests read it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.server().reset();
    }

    /** Opens MainActivity and selects the 个人中心 tab, as a user does. */
    private MainActivity openMe(String phone) {
        AppTestSupport.signIn(phone);
        // Built fresh on each call, so a second openMe in one test replaces the earlier activity
        // and shows the new user's data.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(2).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The phone-number view exists only after the tab's fragment is inflated, so its
                // presence marks the tab as ready.
                return main.findViewById(R.id.servicelist_thr_name) != null;
            }
        });
        return main;
    }

    /** Clicks a MeFragment entry and opens the screen it asks for with that intent. */
    private <T extends Activity> T openEntry(int entry, Class<T> screen) {
        main.findViewById(entry).performClick();
        Intent next = AppTestSupport.awaitNextStarted(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(screen, next).get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the list out tall enough for every row, and returns the rows' text of one view. */
    private static String rows(RecyclerView list, int id) {
        // An exact 1080 by 20000 pixel layout is far taller than the rows need, so every adapter
        // item gets a child view; with a short layout, getChildCount could be smaller than the
        // item count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
        }
        // Texts are joined with single spaces and the trailing space is trimmed; for example, five
        // rows give four separators.
        return out.toString().trim();
    }

    private static Callable<Boolean> itemCount(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses equality, so the wait ends only at exactly count and not while fewer items
                // are loaded.
                return list.getAdapter().getItemCount() == count;
            }
        };
    }

    @Test
    public void showsPhoneVipLabelAndTotalsWithoutTrailingZeros() {
        openMe("13800000001");
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The total shows 0 until the server's answer is bound, so waiting for a changed
                // value avoids reading that initial text.
                return !"0".equals(text(main, R.id.all));
            }
        });
        assertEquals("13800000001 高级vip", text(main, R.id.servicelist_thr_name) + " " + text(main, R.id.shopstate));
        // None of the expected totals carries trailing zeros, so fixed-decimal formatting of these
        // amounts would fail here.
        assertEquals("1280.5 12.5 300", text(main, R.id.all) + " " + text(main, R.id.today) + " " + text(main, R.id.last));

        // A second sign-in in the same test; the label must follow the new user's level.
        openMe("13800000002");
        assertEquals("普通vip", text(main, R.id.shopstate));
    }

    @Test
    public void walletShowsTotalsColoursRowsByTypeAndLoadsMore() {
        openMe("13800000001");
        final QianbaoListActivity wallet = openEntry(R.id.qianbao, QianbaoListActivity.class);
        final RecyclerView list = (RecyclerView) wallet.findViewById(R.id.main_view);
        AppTestSupport.await(itemCount(list, 10));
        assertEquals("980.5 300", text(wallet, R.id.all) + " " + text(wallet, R.id.today));

        AppTestSupport.server().down = true;   // page 2, asked for once the last row is bound, fails
        rows(list, R.id.price);
        // Row 0 is a withdrawal and row 1 is income; the sign and the colour follow the row type,
        // and amounts show two decimals.
        TextView withdrawal = (TextView) list.getChildAt(0).findViewById(R.id.price);
        TextView income = (TextView) list.getChildAt(1).findViewById(R.id.price);
        assertEquals("-80.00 +12.50", withdrawal.getText() + " " + income.getText());
        assertEquals(wallet.getResources().getColor(R.color.oldColorPrimary), withdrawal.getCurrentTextColor());
        assertEquals(wallet.getResources().getColor(R.color.colorPrimary), income.getCurrentTextColor());

        // After the failed page request, the list must still hold exactly the first ten items.
        AppTestSupport.awaitRequests();
        assertEquals(10, list.getAdapter().getItemCount());
        AppTestSupport.server().down = false;
        // Rebinding is what makes the last row ask for page 2 again; clearing the down flag alone
        // sends nothing.
        list.getAdapter().notifyDataSetChanged();
        rows(list, R.id.price);
        AppTestSupport.await(itemCount(list, 15));   // binding the last row again asked for page 2 again
        // Item 14 is the last of fifteen, so this proves page 2 was appended after page 1 rather
        // than replacing it.
        assertEquals("新人注册奖励", ((com.valredex.www.data.QianbaoData.DataBean.LogBean)
                ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().get(14)).getRemark());
    }

    @Test
    public void teamAndFinanceRecordsListTheirRows() {
        openMe("13800000001");
        MyTeamActivity team = openEntry(R.id.tuandui, MyTeamActivity.class);
        RecyclerView members = (RecyclerView) team.findViewById(R.id.main_view);
        AppTestSupport.await(itemCount(members, 5));
        // Rows are compared in adapter order, so the order the server returns is part of what is
        // checked.
        assertEquals("小李 小王 普通用户 未入驻用户 普通会员", rows(members, R.id.name));

        CWGLActivity finance = openEntry(R.id.caiwu, CWGLActivity.class);
        RecyclerView records = (RecyclerView) finance.findViewById(R.id.main_view);
        AppTestSupport.await(itemCount(records, 5));
        assertEquals("80 50 150 50 100", rows(records, R.id.money));
        assertEquals("审核中 已到账 已到账 已拒绝 已到账", rows(records, R.id.state));
    }

    @Test
    public void bankCardPageOpensWithItsTitle() {
        openMe("13800000002");
        BankCardActivity card = openEntry(R.id.yinhangka, BankCardActivity.class);
        assertEquals("绑定银行卡", text(card, R.id.head_title));
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploadedShownAndKept() throws Exception {
        // Permissions are granted up front so no permission request stands between the menu choice
        // and the pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMe("13800000001");
        main.findViewById(R.id.servicelist_header).performClick();
        clickRow(ShadowDialog.getLatestDialog(), "打开相册");

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 120 by 90 PNG is written to the cache dir so the screen has an image file to
        // decode and upload when the result arrives.
        File photo = new File(main.getCacheDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file as the result of the pick request just captured, as a gallery would.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        final UserDao dao = new UserDao(main);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polling the local user table until it records a photo name signals that the
                // upload round has finished.
                return dao.queryForAll().get(0).getHead_pic() != null;
            }
        });
        String saved = dao.queryForAll().get(0).getHead_pic();
        synchronized (AppTestSupport.server().store()) {
            assertEquals(saved, AppTestSupport.server().store().userByPhone("13800000001").photo);
        }
        // The same name must appear in three places: the server's user record, the uploaded files
        // under /uploads/, and the application's cached user.
        assertTrue(AppTestSupport.server().isUpload("/uploads/" + saved));
        assertEquals(saved, RWMApplication.getInstance().getUserORM().getHead_pic());

        // once the sign-in has expired the server refuses the next photo, and the loading dialog closes
        AppTestSupport.server().reset();
        main.findViewById(R.id.servicelist_header).performClick();
        clickRow(ShadowDialog.getLatestDialog(), "打开相册");
        pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppTestSupport.awaitToast("上传图片失败!");
        // Every dialog shown during the test is checked, so no loading dialog may remain open
        // after the failure.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressView && d.isShowing());
        }
    }

    @Test
    public void updateCheckSaysLatestThenDownloadsVerifiesAndAsksToInstall() {
        openMe("13800000002");
        // With the server's initial version data, the check finds nothing newer.
        main.findViewById(R.id.gengxin).performClick();
        AppTestSupport.awaitToast("已经是最新版了!");

        synchronized (AppTestSupport.server().store()) {
            // Raising the server's version code makes the next check find a newer build.
            AppTestSupport.server().store().version.appupCode = 20190111;
        }
        // Install permission is already allowed here, so the download leads straight to the
        // install intent.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowDialog.reset();
        main.findViewById(R.id.gengxin).performClick();
        assertEquals(Intent.ACTION_VIEW, downloadFromDialog(main).getAction());
    }

    @Test
    public void updateRules() {
        // newer but without md5: no update
        AppTestSupport.signIn("13800000002");
        synchronized (AppTestSupport.server().store()) {
            AppTestSupport.server().store().version.appupCode = 20190111;
            // An empty md5 with a newer code must still count as no update.
            AppTestSupport.server().store().version.md5 = "";
        }
        // A new MainActivity is built after the store change, and the tab is selected and waited
        // on before the update entry is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(2).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.gengxin) != null;
            }
        });
        main.findViewById(R.id.gengxin).performClick();
        AppTestSupport.awaitToast("已经是最新版了!");

        // MainActivity's own check on open: newer with md5 prompts; installing waits for the install permission
        AppTestSupport.server().reset();
        // reset drops the sign-in along with the other data, so the user signs in again before
        // MainActivity is rebuilt.
        AppTestSupport.signIn("13800000002");
        synchronized (AppTestSupport.server().store()) {
            AppTestSupport.server().store().version.appupCode = 20190111;
        }
        ShadowDialog.reset();
        // Toasts are cleared so the final check can show that no toast appeared during this
        // install flow.
        org.robolectric.shadows.ShadowToast.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).getLastRequestedPermission() != null;
            }
        });
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The permission result is delivered by hand with request code 560; the activity must
        // recognise that code to continue the install.
        main.onRequestPermissionsResult(560, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent install = AppTestSupport.awaitNextStarted(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The toast text stays empty, so granting the permission led to the install without any
        // message.
        assertEquals("", AppTestSupport.toastText());
    }

    /** Waits for the update dialog, taps its download button and returns the install request. */
    private static Intent downloadFromDialog(final Activity activity) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // A one-element array lets the anonymous Callable keep the intent it finds, since captured
        // locals must be final.
        final Intent[] install = new Intent[1];
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll consumes one started intent; intents without the package archive type
                // are passed over until one carries it.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                    install[0] = next;
                }
                return install[0] != null;
            }
        });
        return install[0];
    }

    private static void clickRow(Dialog menu, String text) {
        // The menu rows are the children of the first view inside the dialog's content frame, and
        // each row is expected to be a TextView.
        ViewGroup rows = (ViewGroup) ((ViewGroup) menu.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        // Fails with the missing label when no row has the text, instead of clicking nothing.
        throw new AssertionError("no row " + text);
    }
}
