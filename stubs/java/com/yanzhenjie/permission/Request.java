// Stand-in for AndPermission's (com.yanzhenjie.permission, 1.0.x API) request builder returned by with(...):
// send() asks the platform (ActivityCompat.requestPermissions / Fragment.requestPermissions), or, when all are
// granted already, calls the target's onRequestPermissionsResult at once with all-GRANTED results.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.Arrays;

/**
 * requestCode and permission may be set in any order before send(). send() treats a support
 * Fragment target one way and any other target as an Activity. With no permissions set, the empty
 * list counts as already granted, and the result is delivered at once.
 */
public class Request {
    private final Object target;
    private int requestCode;
    private String[] permissions = new String[0];

    Request(Object target) {
        this.target = target;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void send() {
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            if (AndPermission.hasPermission(fragment.getActivity(), permissions)) {
                fragment.onRequestPermissionsResult(requestCode, permissions, allGranted());
            } else {
                fragment.requestPermissions(permissions, requestCode);
            }
            return;
        }
        Activity activity = (Activity) target;
        if (AndPermission.hasPermission(activity, permissions)) {
            if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                ((ActivityCompat.OnRequestPermissionsResultCallback) activity)
                        .onRequestPermissionsResult(requestCode, permissions, allGranted());
            } else {
                activity.onRequestPermissionsResult(requestCode, permissions, allGranted());
            }
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    private int[] allGranted() {
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        return results;
    }
}
