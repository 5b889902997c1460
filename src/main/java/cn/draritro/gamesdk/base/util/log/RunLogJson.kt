/*
 * Holds one run-log entry as eleven mutable fields. It copies them into a JSONObject under keys
 * spelled exactly like the fields. RunLogManager creates these entries and converts each one when
 * it builds an upload batch.
 */
package cn.draritro.gamesdk.base.util.log

import org.json.JSONException
import org.json.JSONObject

class RunLogJson(
    var trace_id: String,
    var user_id: String,
    var utma: String,
    var log_label: String,
    var request_label: String,
    var content: String,
    var client_ts: Long,
    var common_version: String,
    var platform_version: String,
    var app_version: String,
    var action_id: String
) {
    companion object {
        fun toJsonObject(logJson: RunLogJson): JSONObject {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("trace_id", logJson.trace_id)
                jsonObject.put("user_id", logJson.user_id)
                jsonObject.put("utma", logJson.utma)
                jsonObject.put("log_label", logJson.log_label)
                jsonObject.put("request_label", logJson.request_label)
                jsonObject.put("content", logJson.content)
                jsonObject.put("client_ts", logJson.client_ts)
                jsonObject.put("common_version", logJson.common_version)
                jsonObject.put("platform_version", logJson.platform_version)
                jsonObject.put("app_version", logJson.app_version)
                jsonObject.put("action_id", logJson.action_id)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return jsonObject
        }
    }
}
