/*
 * Helpers for Android permissions. The request methods open the system settings screens for
 * overlay and write-settings access. The check methods report whether a permission is still
 * missing. On API levels below 23 every check reports nothing missing. The two request codes let
 * onActivityResult tell the two screens apart.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickGuard;

/**
 * 权限帮助类
 *
 */

public class PermissionHelper {

    /**
     * The overlay screen uses 101 and the write-settings screen uses 102.
     */
    public static final int REQUEST_CODE = 101;

    /**
     * 跳转权限页
     */
    public static void requestOverlayPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        // If no activity handles the intent, nothing is launched and the caller gets no result
        // callback.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * 跳转权限页
     */
    public static void requestWriteSettingsPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CODE + 1);
    }

    public static boolean needsOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        if (Settings.canDrawOverlays(context)) {
            return false;
        }

        // When ClickGuard says to skip the check, a missing overlay permission is still reported
        // as not needed.
        if (ClickGuard.isOverlayCheckSkipped()) {
            return false;
        }

        return true;
    }

    public static boolean needsWriteSettingsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        if (Settings.System.canWrite(context)) {
            return false;
        }

        return true;
    }

    /**
     * Returns true at the first missing permission. An empty argument list returns false.
     */
    public static boolean lacksAnyPermission(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        for (String perm : permissions) {
            if (lacksPermission(perm)) {
                return true;
            }
        }

        return false;
    }

    public static boolean lacksPermission(String permission) {
        // Checks against the application context. Only PERMISSION_DENIED counts as lacking.
        return ContextCompat.checkSelfPermission(ManagerApp.getInstance(), permission) == PackageManager.PERMISSION_DENIED;
    }

}
