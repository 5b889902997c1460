/*
 * Declares the sink that receives each named event with its JSON parameters.
 */
package com.bytedance.android.sdk.bdticketguard

import org.json.JSONObject

/**
 * class IMonitor
 *
 * 外部打点接口
 *
 */
interface IMonitor {
    fun onEvent(event: String, params: JSONObject)
}
