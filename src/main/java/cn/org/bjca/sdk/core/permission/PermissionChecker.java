/*
 * Checks runtime permissions against the application context. hasAnyPermission returns true as
 * soon as one permission is denied, and false when none is denied or the list is empty. A
 * permission whose check throws is logged and treated as not lacking. requiredPermissions lists
 * phone state and external storage write.
 */
package cn.org.bjca.sdk.core.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import cn.org.bjca.sdk.core.utils.Logs;

/**
 * 权限检测
 */
public class PermissionChecker {

  public static final String[] requiredPermissions = new String[] {
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  private final Context context;

  /**
   * Keeps only the application context, so the checker does not hold the Activity that created it.
   */
  public PermissionChecker(Context context) {
    this.context = context.getApplicationContext();
  }

  public boolean hasAnyPermission(String... permissions) {
    for (String permission : permissions) {
      if (lacksPermission(permission)) {
        return true;
      }
    }
    return false;
  }

  //当前app缺少权限返回true
  private boolean lacksPermission(String permission) {
    try {
      return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    } catch (Exception e) {
      Logs.e("lacksPermission", e);
    }
    return false;
  }
}
