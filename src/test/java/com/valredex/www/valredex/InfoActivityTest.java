/*
 * Exercises the profile screen end to end. openProfile reaches it through MainActivity's third tab
 * and the activity that tab's entry starts, then waits for the area list and the phone number to
 * load. The tests pick province, city and district from wheel dialogs and submit. fields() joins
 * the five visible values into one string so each assertion compares the whole form at once. The
 * first test reopens the screen to prove that the saved values come back from the server.
 */
package com.valredex.www.valredex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.valredex.www.AppTestSupport;
import com.valredex.www.MainActivity;
import com.valredex.www.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Profile (资料): load, the area wheel, submit and read back, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * Current profile screen; openProfileAgain replaces it, so fields() always reads the latest
     * instance.
     */
    private InfoActivity info;

    @Before
    public void setUp() {
        // Each test starts from the server's initial data, so a profile saved by one test does not
        // leak into another.
        AppTestSupport.server().reset();
    }

    /** Opens 个人中心 and its 资料 entry, and waits for the profile and the area list. */
    private void openProfile(String phone) {
        AppTestSupport.signIn(phone);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(2).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.ziliao) != null;
            }
        });
        main.findViewById(R.id.ziliao).performClick();
        // The click only records the next activity to start; the test builds that activity itself
        // from the captured intent.
        Intent next = AppTestSupport.awaitNextStarted(main);
        info = AppTestSupport.open(InfoActivity.class, next).get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait covers both the area list and the loaded profile, since pick needs the
                // list and the field assertions need the profile.
                return info.shengList.size() > 0 && info.tel.getText().length() > 0;
            }
        });
    }

    private String fields() {
        return info.name.getText() + " " + info.shengTV.getText() + " " + info.shiTV.getText() + " "
                + info.quTV.getText() + " " + info.des.getText();
    }

    /** Taps a picker row, scrolls the wheel to the item at position and confirms. */
    private void pick(int row, int position) {
        // Clearing first lets getLatestDialog return the dialog this click opens, or null if none
        // opened.
        ShadowDialog.reset();
        info.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheel_view_wv)).setSeletion(position);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsPicksAreaAndSavesWhatTheServerReturnsNextTime() {
        openProfile("13800000001");
        assertEquals("张三 广东省 广州市 天河区 天河路385号", fields());
        assertEquals("13800000001", info.tel.getText().toString());

        pick(R.id.shengRL, 1);
        // Changing the province clears city and district, which show as empty text between the
        // spaces.
        assertEquals("张三 浙江省   天河路385号", fields());
        pick(R.id.shiRL, 0);
        pick(R.id.quRL, 1);
        info.name.setText("李四");
        info.des.setText("文三路100号");
        info.findViewById(R.id.fl_up).performClick();
        AppTestSupport.awaitToast("保存成功");
        // The store is read while holding the store object's own monitor, the same lock any code
        // synchronising on the store takes.
        synchronized (AppTestSupport.server().store()) {
            server.Store.Personal p = AppTestSupport.server().store().personal(
                    AppTestSupport.server().store().userByPhone("13800000001"));
            // The store keeps codes, not names, so the check compares the saved province, city and
            // district ids.
            assertEquals("330000 330100 330102", p.pid + " " + p.cid + " " + p.did);
        }

        info.finish();
        // A fresh InfoActivity built without an intent reloads from the server, so the fields then
        // come from what submit stored and not from the old screen.
        openProfileAgain();
        assertEquals("李四 浙江省 杭州市 上城区 文三路100号", fields());
    }

    private void openProfileAgain() {
        info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.tel.getText().length() > 0;
            }
        });
    }

    @Test
    public void cityNeedsAProvinceAndSubmitNeedsEveryField() {
        openProfile("13800000002");
        ShadowDialog.reset();
        info.findViewById(R.id.shiRL).performClick();
        // With no province chosen, tapping the city row opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        pick(R.id.shengRL, 0);
        pick(R.id.shiRL, 1);
        assertEquals("广东省 深圳市", info.shengTV.getText() + " " + info.shiTV.getText());
        info.name.setText("王五");
        info.des.setText("科技园1号");
        info.findViewById(R.id.fl_up).performClick();
        // City is set but district is not, so submit is refused with this toast and the store
        // holds no profile for that user.
        AppTestSupport.awaitToast("请填写完整信息!");
        synchronized (AppTestSupport.server().store()) {
            assertNull(AppTestSupport.server().store().personal(AppTestSupport.server().store().userByPhone("13800000002")));
        }
    }
}
