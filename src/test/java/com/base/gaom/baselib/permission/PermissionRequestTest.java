/*
 * Exercises PermissionRequest's request helpers under Robolectric. The shared callback writes each
 * answer into `answers` as "ok " or "no ", so both the order and the number of answers can be
 * checked as one string. When every permission is already granted, the answer comes at once.
 * Otherwise AndPermission starts PermissionActivity, and `deny` plays the system dialog's refusal
 * back into that screen.
 */
package com.base.gaom.baselib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    private final StringBuilder answers = new StringBuilder();
    /**
     * JUnit builds a new test instance per test method, so `answers` starts empty in each test and
     * only that test's answers accumulate in it.
     */
    private final PermissionRequest.PermissionCallback callback = new PermissionRequest.PermissionCallback() {
        @Override public void onSuccessful() { answers.append("ok "); }
        @Override public void onFailure() { answers.append("no "); }
    };

    private static final String[] HOME = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        // Granting all four permissions before the request means no request screen is started, and
        // the callback fires before the call returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HOME);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequest.requestPermissionHome(activity, callback);
        assertEquals("ok ", answers.toString());
    }

    @Test
    public void deniedAnswersFailureOnlyWhereTheRequestSaysSo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequest.requestPermissionHome(activity, callback);
        deny(activity, HOME);
        assertEquals("no ", answers.toString());

        String[] camera = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionRequest.requestPermissionCAMERA(activity, callback);
        deny(activity, camera);
        // Denying the camera request leaves the string unchanged, so requestPermissionCAMERA
        // reports no failure on denial, unlike the home request.
        assertEquals("no ", answers.toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        PermissionRequest.requestPermissionCAMERA(activity, callback);
        // Once camera is granted, the same request answers success at once, and "ok " is appended
        // after the earlier "no ".
        assertEquals("no ok ", answers.toString());
    }

    /** The system dialog answers "deny" to the request screen that AndPermission opened. */
    private static void deny(Activity activity, String[] permissions) {
        // The intent is consumed here. It must be PermissionActivity, and building the screen from
        // that same intent gives it the request it was started with.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // The result array is as long as `permissions`, with every entry PERMISSION_DENIED, so the
        // screen sees a refusal of the whole request.
        screen.onRequestPermissionsResult(0, permissions, results);
    }
}
