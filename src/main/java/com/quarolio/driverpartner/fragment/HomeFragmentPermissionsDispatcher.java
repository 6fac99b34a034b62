/*
 * Routes the home screen's two camera-permission flows. Each ...WithCheck method runs the
 * fragment's granted action at once when the camera permission is already held, and otherwise asks
 * the system for it under the flow's own request code. onRequestPermissionsResult then uses that
 * code to pick which granted action to run, or hands a denial to neverAskCameraPermission or
 * refuseCameraPermission, which both flows share. Results reach the fragment only when its own
 * permission-result callback passes the request code and grant results here.
 */
package com.quarolio.driverpartner.fragment;

import android.support.v4.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class HomeFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_EXAMCAMERAPERMISSION = new String[]{"android.permission.CAMERA"};
    private static final String[] PERMISSION_HAVECAMERAPERMISSION = new String[]{"android.permission.CAMERA"};
    /**
     * onRequestPermissionsResult switches on codes 3 and 2, so they must stay distinct; both flows
     * request the same single camera permission.
     */
    private static final int REQUEST_EXAMCAMERAPERMISSION = 3;
    private static final int REQUEST_HAVECAMERAPERMISSION = 2;

    /**
     * Static-only holder; the private constructor prevents instances.
     */
    private HomeFragmentPermissionsDispatcher() {
    }

    /**
     * When the permission is missing, the request goes through the fragment, so the answer comes
     * back to the fragment's result callback with code 2.
     */
    static void haveCameraPermissionWithCheck(HomeFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_HAVECAMERAPERMISSION)) {
            target.haveCameraPermission();
        } else {
            target.requestPermissions(PERMISSION_HAVECAMERAPERMISSION, REQUEST_HAVECAMERAPERMISSION);
        }
    }

    static void examCameraPermissionWithCheck(HomeFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_EXAMCAMERAPERMISSION)) {
            target.examCameraPermission();
        } else {
            target.requestPermissions(PERMISSION_EXAMCAMERAPERMISSION, REQUEST_EXAMCAMERAPERMISSION);
        }
    }

    /**
     * An unknown request code returns without calling anything on the fragment.
     */
    static void onRequestPermissionsResult(HomeFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_HAVECAMERAPERMISSION:
                // The grant results are judged only when the app targets SDK 23 or higher or the
                // permission is now held; an older target without the permission counts as a plain
                // refusal.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) >= 23 || PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_HAVECAMERAPERMISSION)) {
                    // verifyPermissions needs every result granted. On a denial, a rationale the
                    // system no longer offers is taken as never ask again; otherwise it is an
                    // ordinary refusal.
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.haveCameraPermission();
                        return;
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_HAVECAMERAPERMISSION)) {
                        target.neverAskCameraPermission();
                        return;
                    } else {
                        target.refuseCameraPermission();
                        return;
                    }
                } else {
                    target.refuseCameraPermission();
                    return;
                }
            case REQUEST_EXAMCAMERAPERMISSION:
                // Same decision as the branch above, except that a grant runs
                // examCameraPermission.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) >= 23 || PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_EXAMCAMERAPERMISSION)) {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.examCameraPermission();
                        return;
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_EXAMCAMERAPERMISSION)) {
                        target.neverAskCameraPermission();
                        return;
                    } else {
                        target.refuseCameraPermission();
                        return;
                    }
                } else {
                    target.refuseCameraPermission();
                    return;
                }
            default:
                return;
        }
    }
}
