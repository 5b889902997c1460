/*
 * Declares the game-side callback that receives granted and denied permissions as two separate
 * arrays.
 */
package cn.draritro.gamesdk.api;

/**
 * The game's callback for checkPermission: the permissions granted and those denied.
 */
public interface PermissionCallBack {
    void checkPermissionResult(String[] grantedPermissions, String[] deniedPermissions);
}
