// Stand-in for AndPermission's (com.yanzhenjie.permission, 1.0.x API) PermissionListener: the outcome of a
// request, handed on by AndPermission.onRequestPermissionsResult.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
