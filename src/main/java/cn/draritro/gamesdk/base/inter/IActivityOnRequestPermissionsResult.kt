/*
 * Declares a callback that receives a request code plus permission and grant-result arrays.
 */
package cn.draritro.gamesdk.base.inter

interface IActivityOnRequestPermissionsResult {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                   grantResults: Array<Int>)
}
