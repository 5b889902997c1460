/*
 * Holds a session ID generated once, when the object is first accessed, and fixed afterwards.
 */
package cn.draritro.gamesdk.base.track

import cn.draritro.component.tools.log.K3LogIDUtils

object SessionIDUtils {

    @JvmStatic
    val sessionID: String = K3LogIDUtils.makeSessionID()
}
