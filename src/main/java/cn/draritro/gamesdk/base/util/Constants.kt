package cn.draritro.gamesdk.base.util

import org.json.JSONObject

/**
 * 常量
 */
class Constants(
    @JvmField var sdkVersion: String = "0",
    @JvmField var channelName: String = "",
    @JvmField var channelVersion: String = "0.0",
    @JvmField var fromId3k: Int = -1,
    @JvmField var huaweiCompanyName: String = ""
) {
    /**
     * ext_ad 参数
     */
    @JvmField
    var extAd: JSONObject? = null

}
