/*
 * Holds one pending order: its channel, notify URL, JSON payload, creation time and a changeable
 * fail count.
 */
package cn.draritro.gamesdk.base.db.bean

import org.json.JSONObject

data class OrderBean(@JvmField val sdkuid: String, @JvmField val channelId: String, @JvmField val channelNotifyUrl: String, @JvmField var jsonData: JSONObject, @JvmField val createTime: Long, @JvmField var failCount: Int) {
    /**
     * id sits outside the constructor, so equals, hashCode and copy ignore it; it starts at 0.
     */
    @JvmField
    var id = 0L

}
