/*
 * Keeps a mutable action ID, empty until resetActionId replaces it with a freshly made one.
 */
package cn.draritro.gamesdk.base.track

import cn.draritro.component.tools.log.K3LogIDUtils

object ActionIDUtils {

    @JvmStatic
    var actionID: String = ""

    @JvmStatic
    fun resetActionId() {
        actionID = K3LogIDUtils.makeActionID()
    }
}
