// Stand-in for AndPermission (com.yanzhenjie.permission) with the 1.0.x API the app calls: hasPermission,
// with(Activity | support Fragment).requestCode().permission().send(), and the static
// onRequestPermissionsResult(..., PermissionListener) that a target forwards its platform result to.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * hasPermission is true only when every named permission is granted, so it is also true for an
 * empty list. onRequestPermissionsResult treats an empty request as a failure and passes only the
 * denied names to onFailed.
 */
public class AndPermission {

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static Request with(Fragment fragment) {
        return new Request(fragment);
    }

    /** 拆成已授予/被拒绝两组：没有被拒绝的回调 onSucceed，否则 onFailed（被打断时结果为空，也算失败） */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (permissions.length > 0 && denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }
}
