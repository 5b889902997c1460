/*
 * Describes one domain with its type, whether it is usable and its ping state. It converts lists
 * of these to and from a JSON array of type, domain and usable. Both directions force usable to
 * true for halt_notice and news domains. Ping state is never stored, so parsed entries start as
 * unPing.
 */
package cn.draritro.gamesdk.base.util.ping

import android.text.TextUtils
import cn.draritro.gamesdk.base.util.Logger
import org.json.JSONArray
import org.json.JSONObject

class MyPing(var domainType: DoMainEnum, domain: String, pingState: PingState, usable: Boolean) {

    var domain: String

    @JvmField
    var usable = true

    var pingState: PingState = PingState.unPing


    constructor(domainType: DoMainEnum, domain: String, usable: Boolean) : this(
        domainType,
        domain,
        PingState.unPing,
        usable
    )

    constructor(domainType: DoMainEnum, domain: String) : this(
        domainType,
        domain,
        PingState.unPing,
        true
    )

    /**
     * Property initializers run first, then this block overwrites them with the primary
     * constructor's pingState and usable, which are not properties themselves.
     */
    init {
        this.domain = domain
        this.usable = usable
        this.pingState = pingState
    }

    companion object {
        /**
         * 将实体类列表转为json字符串
         */
        @JvmStatic
        fun toJson(myPings: List<MyPing>): String? {
            // An empty list yields null rather than an empty array string.
            if (myPings.isEmpty()) {
                return null
            }
            val array = JSONArray()
            try {
                for (it in myPings) {
                    val jsonObject = JSONObject()
                    jsonObject.put("type", it.domainType)
                    jsonObject.put("domain", it.domain)
                    if (it.domainType == DoMainEnum.halt_notice || it.domainType == DoMainEnum.news) {
                        jsonObject.put("usable", true)
                    } else {
                        jsonObject.put("usable", it.usable)
                    }
                    array.put(jsonObject)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // If a put throws, the array holds only the entries completed before it and is still
            // returned.
            val json = array.toString()
            Logger.d("MyPings to json : ${json}")
            return json
        }

        /**
         * 从json字符串解析域名实体类列表
         */
        @JvmStatic
        fun getByJson(json: String?): List<MyPing>? {
            if (json == null || TextUtils.isEmpty(json)) {
                return null
            }
            // The list is created only after the text parses as an array, so unparseable text
            // returns null. A bad element (missing key, or a type name valueOf rejects) stops the
            // loop and returns the entries read before it.
            var myPings: MutableList<MyPing>? = null
            try {
                val jsonArray = JSONArray(json)
                myPings = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val typeStr = jsonObject.getString("type")
                    val type: DoMainEnum = DoMainEnum.valueOf(typeStr)
                    val domain = jsonObject.getString("domain")
                    var usable = jsonObject.getBoolean("usable")
                    if (type == DoMainEnum.halt_notice || type == DoMainEnum.news) {
                        usable = true
                    }
                    val ping = MyPing(type, domain, usable)
                    myPings!!.add(ping)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Logger.d("MyPings get by json : ${myPings}")
            return myPings
        }
    }
}
