/*
 * Requests the runtime permissions passed to start and returns a result code to the calling
 * Activity. onResume asks for them only while at least one is still denied, and finishes with
 * RESULT_CANCELED when none is missing or when all are granted. A denial shows a dialog that
 * either leads to the app's system settings or quits with RESULT_FIRST_USER. The pendingCheck flag
 * lets the onResume right after the system prompt pass without a check, so the check runs again
 * only after the user returns from settings.
 */
package cn.org.bjca.sdk.core.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

/**
 * 权限申请
 */

public class PermissionActivity extends Activity {

  /**
   * Intent extra key under which start stores the permission array that onCreate and
   * getRequestedPermissions read back.
   */
  private static final String PERMISSION_ARRAY_EXTRA =
      "sample.permission.extra_permission";
  private static final int REQUEST_GRANT = 0;

  private PermissionChecker permissionChecker;
  /**
   * False only between a denied request and the next onResume, which re-arms it instead of
   * checking.
   */
  private boolean pendingCheck;

  /**
   * The caller's requestCode comes back in its onActivityResult together with one of the result
   * codes set here.
   */
  public static void start(Activity activity, int requestCode, String... permissions) {
    Intent intent = new Intent(activity, PermissionActivity.class);
    intent.putExtra(PERMISSION_ARRAY_EXTRA, permissions);
    ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //检查下是否有权限参数
    if (getIntent() == null || !getIntent().hasExtra(PERMISSION_ARRAY_EXTRA)) {
      throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
    }
    permissionChecker = new PermissionChecker(this);
    pendingCheck = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (pendingCheck) {
      String[] permission = getRequestedPermissions();
      // hasAnyPermission is true when at least one requested permission is still denied.
      if (permissionChecker.hasAnyPermission(permission)) {
        askPermissions(permission);
      } else {
        finishWithCancel();
      }
    } else {
      pendingCheck = true;
    }
  }

  private String[] getRequestedPermissions() {
    Intent intent = getIntent();
    return intent.getStringArrayExtra(PERMISSION_ARRAY_EXTRA);
  }

  private void askPermissions(String... permissions) {
    ActivityCompat.requestPermissions(this, permissions, REQUEST_GRANT);
  }

  private void finishWithCancel() {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    // An empty grantResults counts as all granted, and a different requestCode also leads to the
    // dialog.
    if (requestCode == REQUEST_GRANT && allGranted(grantResults)) {
      pendingCheck = true;
      finishWithCancel();
    } else {
      pendingCheck = false;
      showPermissionDialog();
    }
  }

  /**
   * Fails on the first DENIED entry; any other value is accepted.
   */
  private boolean allGranted(int[] grantResults) {
    for (int grant : grantResults) {
      if (grant == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }

  private void showPermissionDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("帮助");
    builder.setMessage("当前应用缺少必要权限\n请点击\"设置\"-\"权限\"打开所需权限");

    builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // RESULT_FIRST_USER tells the caller that the user quit without granting.
        setResult(RESULT_FIRST_USER);
        PermissionActivity.this.finish();
      }
    });

    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        openAppSettings();
      }
    });
    builder.show();
  }

  /**
   * Opens this package's details page in system settings; when the user comes back, onResume
   * checks again.
   */
  private void openAppSettings() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.parse("package:" + getPackageName());
    intent.setData(uri);
    startActivity(intent);
  }
}
