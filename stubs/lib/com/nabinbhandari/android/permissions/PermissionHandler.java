// Stand-in for the Permissions library's PermissionHandler: told once the permission is granted.
package com.nabinbhandari.android.permissions;

public abstract class PermissionHandler {

    public abstract void onGranted();
}
