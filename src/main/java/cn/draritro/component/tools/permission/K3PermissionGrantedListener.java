/*
 * The grant activity passes two arrays, never null, either of which may be empty.
 */
package cn.draritro.component.tools.permission;

/**
 * Receives the permissions the user granted and those still denied after a request.
 */
public interface K3PermissionGrantedListener {
    void onPermissionsResult(String[] grantedPermissionNames, String[] unGrantedPermissionNames);
}
