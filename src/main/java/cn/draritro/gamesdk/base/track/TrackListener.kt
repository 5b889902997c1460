/*
 * Exposes shared JSON parameters, an optional role JSON, and a domain string.
 */
package cn.draritro.gamesdk.base.track

import org.json.JSONObject

/**
 * 回调需要的一些点信息
 */
interface TrackListener {

    val commonParam: JSONObject

    val roleParam: JSONObject?

    val fuseDomain: String
}
