/*
 * Asks for the permissions passed to launch and reports the outcome to the caller. onResume
 * requests whatever is still missing; when everything is held the activity finishes with
 * RESULT_CANCELED. After a refusal it shows a non-cancelable dialog offering to quit, which
 * finishes with RESULT_FIRST_USER, or to open this app's system settings. The permissionGranted
 * flag decides whether a resume re-checks: a refusal makes the next resume skip the check, and
 * later resumes, such as on return from settings, check again.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import app.config.PermissionHelper;

/**
 * 权限控制中间页面
 * <p>
 * 1. 用于展示权限被拒绝时提示消息
 * 2. 提供一个重新请求权限的途径
 */

public class PermissionsActivity extends BaseActivity {
    private boolean permissionGranted;

    /**
     * Both granted paths finish through here, so callers see RESULT_CANCELED for success.
     */
    protected void finishCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The message comes from the requestMessage extra; setCancelable(false) leaves the two buttons
     * as the only way out.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.request_permission);
        builder.setMessage(getIntent().getStringExtra("requestMessage"));
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_FIRST_USER);
                finish();
            }
        });

        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.show();
    }

    /**
     * Callers must start this activity through here, since onCreate throws without the
     * requestPermission extra; the result arrives in the caller's onActivityResult under request
     * code 12358.
     */
    public static void launch(Activity activity, String message, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra("requestMessage", message);
        intent.putExtra("requestPermission", permissions);
        activity.startActivityForResult(intent, 12358);
    }

    /**
     * Opens the system details page for this package so the user can grant the permissions by
     * hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || !getIntent().hasExtra("requestPermission")) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }

        // Set so that the first onResume performs the check.
        permissionGranted = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 matches requestPermissionsNow; any other code, or any refusal, leads to
        // the dialog.
        if (requestCode == 0 && allGranted(grantResults)) {
            permissionGranted = true;
            finishCancelled();
        } else {
            permissionGranted = false;
            showPermissionDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionGranted) {
            String[] permissionList = getRequestedPermissions();
            if (PermissionHelper.lacksAnyPermission(permissionList)) {
                requestPermissionsNow(permissionList);
            } else {
                finishCancelled();
            }
        } else {
            // Skips the check once after a refusal so the dialog just shown is not followed by
            // another request.
            permissionGranted = true;
        }
    }

    private String[] getRequestedPermissions() {
        return getIntent().getStringArrayExtra("requestPermission");
    }

    /**
     * An empty array counts as not granted.
     */
    private boolean allGranted(@NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        // A single denied entry fails the whole set.
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void requestPermissionsNow(String... permissions) {
        // Uses request code 0, the one onRequestPermissionsResult accepts.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }
}
