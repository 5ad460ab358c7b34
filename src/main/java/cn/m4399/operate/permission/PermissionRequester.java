package cn.m4399.operate.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.support.app.AbsActivity;

/**
 * Launch permission request and deliver result to caller.
 */
public class PermissionRequester {
    public static final int RESULT_GRANTED = 16;
    public static final int RESULT_USER_DENIED = 17;
    public static final int RESULT_SYSTEM_DENIED = 18;

    /**
     * Store the callback object that delivers result of the pending request
     * to the invoker.
     */
    public static ResultCallback<Void> pendingCallback;

    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Test whether all permissions are granted.
     *
     * @param context     The context
     * @param permissions Permissions to test
     * @return true if all permissions are granted; otherwise false.
     * @see android.Manifest.permission
     */
    public static boolean hasPermissions(Context context,
                                         String... permissions) {
        if (!isRuntimePermissionSupported()) {
            return true;
        }
        for (String permission : permissions) {
            // Test denied permission.
            if (PackageManager.PERMISSION_DENIED == ContextCompat
                    .checkSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Request a mandatory permission.
     *
     * @param activity The activity.
     * @param callback The callback to invoker.
     * @param rationaleId The rationale string resource id that explains why
     * it's needed.
     * @param permission The required permission.
     */
    public void requestPermission(final Activity activity, ResultCallback<Void> callback,
                                  int rationaleId, String permission) {
        if (hasPermissions(activity, permission)) {
            callback.onResult(new ApiResult<Void>(PermissionRequester.RESULT_GRANTED,
                    true, "User granted"));
            return;
        }

        pendingCallback = callback;
        launchPermissionActivity(activity, rationaleId, permission, true);
    }

    /**
     * Request an optional permission.
     *
     * @param activity The activity.
     * @param callback The callback to invoker.
     * @param rationaleId The rationale string resource id that explains why
     * it's needed.
     * @param permission The optional permission.
     */
    public void requestOptionalPermission(final Activity activity, ResultCallback<Void> callback,
                                          int rationaleId, String permission) {
        if (hasPermissions(activity, permission)) {
            callback.onResult(new ApiResult<Void>(PermissionRequester.RESULT_GRANTED,
                    true, "User granted"));
            return;
        }

        pendingCallback = callback;
        launchPermissionActivity(activity, rationaleId, permission, false);
    }

    private void launchPermissionActivity(Activity activity,
                                          int rationaleId, String permission, boolean requisite) {
        AbsActivity.with(activity, PermissionActivity.class)
                .fragment(PermissionFragment.class)
                .extra(PermissionFragment.KEY_PERMISSION, permission)
                .extra(PermissionFragment.KEY_RATIONALE, rationaleId)
                .extra(PermissionFragment.KEY_REQUISITE, requisite)
                .start();
    }
}
