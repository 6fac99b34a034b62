/*
 * Requests write access to external storage for MainActivity and routes the outcome. A grant calls
 * haveStoragePermission. A denial with no rationale to show calls neverAskStoragePermission, and
 * any other denial calls refuseStoragePermission.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_HAVESTORAGEPERMISSION = 0;

  private static final String[] PERMISSION_HAVESTORAGEPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private MainActivityPermissionsDispatcher() {
  }

  /**
   * Skips the request when the permission is already held.
   */
  static void haveStoragePermissionWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_HAVESTORAGEPERMISSION)) {
      target.haveStoragePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_HAVESTORAGEPERMISSION, REQUEST_HAVESTORAGEPERMISSION);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_HAVESTORAGEPERMISSION:
        // With a target below Android M, the grant array is not relied on; the permission actually
        // held decides.
        if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_HAVESTORAGEPERMISSION)) {
          target.refuseStoragePermission();
        } else {
          if (PermissionUtils.verifyPermissions(grantResults)) {
            target.haveStoragePermission();
          } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_HAVESTORAGEPERMISSION)) {
              target.neverAskStoragePermission();
            } else {
              target.refuseStoragePermission();
            }
          }
        }
        break;
      default:
        break;
    }
  }
}
