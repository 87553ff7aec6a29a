/*
 * Wraps AndPermission runtime requests into one static method per feature (fine location, camera
 * with storage read, phone call, SMS, audio, and a startup set) that reports through
 * PermissionCallback. Each method tags the request with a request code, names the permissions,
 * attaches a PermissionListener and calls start(). Both listener callbacks decide the same way:
 * they check the code, re-query AndPermission.hasPermission for the whole set, and call
 * onSuccessful() if everything is granted. Otherwise they show the library's settings dialog, call
 * onFailure(), or both, depending on the method. Several methods share a request code, so the code
 * alone does not identify the feature.
 */
package com.base.gaom.baselib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 动态权限申请
 */

public class PermissionRequest {

    /**
     * Request code for requestPermissionLOCATION. Its callbacks act only when the incoming code
     * equals this value.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION_One = 111024;


    /**
     * Requests fine location under its own code 111024. On denial it both shows the settings
     * dialog and calls onFailure(), so whenever the listener runs with this code the caller
     * receives exactly one callback.
     */
    public static void requestPermissionLOCATION(final Activity activity, final PermissionCallback callback) {
        // with(activity) binds the request and any later settings dialog to the caller's Activity;
        // start() at the end of the chain launches the request.
        AndPermission.with(activity)
                .requestCode(REQUEST_CODE_PERMISSION_LOCATION_One)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(new PermissionListener() {
                    // The grant check is not skipped here: the outcome is decided again from
                    // hasPermission, so this branch and onFailed apply the same rule.
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION_One) {
                            // Checks the live grant state rather than the grantedPermissions list,
                            // so a permission granted earlier by other means also counts as
                            // success.
                            if (AndPermission.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                callback.onSuccessful();
                            } else {
                                // The settings dialog is asked to show before onFailure() runs, so
                                // a caller reacting to the failure does so with the dialog already
                                // requested.
                                AndPermission.defaultSettingDialog(activity).show();
                                callback.onFailure();
                            }

                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Mirrors onSucceed: the deniedPermissions list is not consulted, and if
                        // location turns out to be granted after all, onSuccessful() is still
                        // called.
                        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION_One) {
                            if (AndPermission.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                callback.onSuccessful();
                            } else {
                                AndPermission.defaultSettingDialog(activity).show();
                                callback.onFailure();
                            }

                        }
                    }
                }).start();
    }

    /**
     * Request code 111014, shared by requestPermissionCAMERA and requestPermissionCALL_PHONE.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 111014;

    /**
     * Asks for CAMERA and READ_EXTERNAL_STORAGE together, and success needs both to be granted. On
     * denial only the settings dialog appears; the callback receives neither onSuccessful() nor
     * onFailure().
     */
    public static void requestPermissionCAMERA(final Activity activity, final PermissionCallback callback) {
        AndPermission.with(activity)
                .requestCode(REQUEST_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)// CAMERA 相机权限  READ_EXTERNAL_STORAGE 读文件权限
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
                            // hasPermission with two names is true only when both are granted. For
                            // example, camera allowed but storage refused goes to the dialog
                            // branch.
                            if (AndPermission.hasPermission(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                callback.onSuccessful();
                            } else {
                                AndPermission.defaultSettingDialog(activity).show();
                            }

                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Uses the same grant check as onSucceed, so the outcome depends only on
                        // the current state of both permissions.
                        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
                            if (AndPermission.hasPermission(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                callback.onSuccessful();
                            } else {
                                AndPermission.defaultSettingDialog(activity).show();
                            }

                        }
                    }
                }).start();
    }


    /**
     * 电话功能
     */
    public static void requestPermissionCALL_PHONE(final Activity activity, final PermissionCallback callback) {
        // Uses the camera code 111014 rather than a code of its own; the request carries only
        // CALL_PHONE.
        AndPermission.with(activity)
                .requestCode(REQUEST_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
                            // Success requires CALL_PHONE alone. A refusal shows the settings
                            // dialog and leaves the callback uncalled.
                            if (AndPermission.hasPermission(activity, Manifest.permission.CALL_PHONE)) {
                                callback.onSuccessful();
                            } else {
                                AndPermission.defaultSettingDialog(activity).show();
                            }

                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
                            if (AndPermission.hasPermission(activity, Manifest.permission.CALL_PHONE)) {
                                callback.onSuccessful();
                            } else {
                                AndPermission.defaultSettingDialog(activity).show();
                            }

                        }
                    }
                }).start();
    }

    /**
     * 短信功能
     */
    public static void requestPermissionSMS(final Activity activity, final PermissionCallback callback) {
        // Requests RECEIVE_SMS and READ_SMS under the location code 111001, the same code used by
        // requestPermissionACCESS_FINE_LOCATION and requestPermissionHome.
        AndPermission.with(activity)
                .requestCode(REQUEST_CODE_PERMISSION_LOCATION)
                .permission(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
                            // The check lists the two permissions in the opposite order from the
                            // request; that order does not matter, because both must be granted.
                            if (AndPermission.hasPermission(activity, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS)) {
                                callback.onSuccessful();
                            } else {
                                // On refusal only the settings dialog is shown, and the callback
                                // gets no call.
                                AndPermission.defaultSettingDialog(activity).show();
                            }

                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
                            if (AndPermission.hasPermission(activity, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS)) {
                                callback.onSuccessful();
                            } else {
                                AndPermission.defaultSettingDialog(activity).show();
                            }

                        }
                    }
                }).start();
    }



    /**
     * 录音功能
     */
    private static final int REQUEST_CODE_PERMISSION_RECORD_AUDIO = 111004;
    /**
     * Requests RECORD_AUDIO under code 111004, which no other method in the class uses. Denial
     * shows the settings dialog without calling the callback.
     */
    public static void requestPermissionAudio(final Activity activity, final PermissionCallback callback) {
        AndPermission.with(activity)
                .requestCode(REQUEST_CODE_PERMISSION_RECORD_AUDIO)
                .permission(Manifest.permission.RECORD_AUDIO)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (requestCode == REQUEST_CODE_PERMISSION_RECORD_AUDIO) {
                            if (AndPermission.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                                callback.onSuccessful();
                            } else {
                                AndPermission.defaultSettingDialog(activity).show();
                            }

                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == REQUEST_CODE_PERMISSION_RECORD_AUDIO) {
                            if (AndPermission.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                                callback.onSuccessful();
                            } else {
                                AndPermission.defaultSettingDialog(activity).show();
                            }

                        }
                    }
                }).start();
    }

    /**
     * 启动定位
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 111001;

    /**
     * Uses code 111001, unlike requestPermissionLOCATION, which uses 111024. This variant never
     * calls onFailure() on denial.
     */
    public static void requestPermissionACCESS_FINE_LOCATION(final Activity activity, final PermissionCallback callback) {
        AndPermission.with(activity)
                .requestCode(REQUEST_CODE_PERMISSION_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
                            // Asks for the same permission as requestPermissionLOCATION, so the
                            // two differ only in request code and in how denial is reported.
                            if (AndPermission.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                callback.onSuccessful();
                            } else {
                                AndPermission.defaultSettingDialog(activity).show();
                            }

                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
                            if (AndPermission.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                callback.onSuccessful();
                            } else {
                                AndPermission.defaultSettingDialog(activity).show();
                            }

                        }
                    }
                }).start();
    }

    /**
     * APP启动 需要权限
     */
    public static void requestPermissionHome(final Activity activity, final PermissionCallback callback) {
        // Asks for the four startup permissions in one request under code 111001. It is the only
        // method here that never shows the settings dialog: any refusal goes to onFailure(), and
        // the reaction is left to the caller.
        AndPermission.with(activity)
                .requestCode(REQUEST_CODE_PERMISSION_LOCATION)
                .permission(//需要的权限
                        Manifest.permission.ACCESS_FINE_LOCATION,//定位
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,//写文件
                        Manifest.permission.READ_EXTERNAL_STORAGE,//读文件
                        Manifest.permission.READ_PHONE_STATE//读电话状态
                )
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
                            // All four must be granted. For example, location and storage allowed
                            // but phone state refused yields onFailure().
                            if (AndPermission.hasPermission(activity,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE)) {//权限全部打开
                                callback.onSuccessful();//允许权限回调
                            } else {
                                callback.onFailure();//权限被拒绝的回调
                            }

                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Identical to onSucceed: the result depends only on whether all four
                        // permissions are granted now.
                        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
                            if (AndPermission.hasPermission(activity,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE)) {
                                callback.onSuccessful();
                            } else {
                                callback.onFailure();
                            }

                        }
                    }
                }).start();
    }


    // 带上下文的话
    private Context mContext;
    private PermissionCallback mCallback;

    /**
     * Stores a context and callback on the instance; the static request methods take their own
     * Activity and callback as arguments instead.
     */
    public PermissionRequest(Context context, PermissionCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /* 权限回调 */
    public interface PermissionCallback {
        /**
         * Called when every permission of a request is granted at the moment a listener runs.
         */
        void onSuccessful();//成功回调

        /**
         * Called on refusal only by requestPermissionLOCATION and requestPermissionHome; the other
         * methods show the settings dialog instead.
         */
        void onFailure();//失败回调
    }

}
