/*
 * Tests for a JSON key whose value is something other than an empty array. The top-level function
 * forwards to the object so Kotlin can call it without a qualifier, while @JvmStatic gives Java
 * callers a static method.
 */
package cn.draritro.component.tools.category

import org.json.JSONObject

/**
 * A key counts as present when the object has it and its value is not the empty array "[]".
 */
object K3JSONObjectCategory {
    @JvmStatic
    fun hasJsonKey(json: JSONObject?, key: String?): Boolean {
        if (json == null || key == null || !json.has(key)) {
            return false
        }
        // optString turns an empty JSONArray into "[]". A string value that is literally "[]" is
        // therefore treated as absent too.
        return json.optString(key) != "[]"
    }
}

fun hasJsonKey(json: JSONObject?, key: String?): Boolean = K3JSONObjectCategory.hasJsonKey(json, key)
