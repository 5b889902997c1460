/*
 * Declares the permission result callback as two arrays, one granted and one denied.
 */
package cn.draritro.gamesdk.base.inter;

public interface IRequestPermissionCallBack {
    void checkPermission(String[] grantedPermissions, String[] deniedPermissions);
}
