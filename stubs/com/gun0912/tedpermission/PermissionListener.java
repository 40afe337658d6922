/*
 * Stand-in for TedPermission 2.x (gun0912, not served here): hears whether the asked permissions
 * were granted.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
