package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.commonbase.net.mime.JsonRequestBody
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel
import org.json.JSONArray
import org.json.JSONObject

object ProfileRequestFactory {
    private const val selfCardProfilePath = "/api/douyin/v1/user/card_profile/self/"
    private const val otherCardProfilePath = "/api/douyin/v1/user/card_profile/other/"
    private const val selfCardVideoPath = "/api/douyin/v1/user/card_video/self/"
    private const val otherCardVideoPath = "/api/douyin/v1/user/card_video/other/"
    private const val updateShowTypePath = "/api/douyin/v1/user/update_profile_show_type/v3/"
    private const val updateCoverItemPath = "/api/douyin/v1/user/update_cover_item/"

    /**
     * The URL string is built from an append of "", and the model parameter is not read. The
     * builder gets no headers, method, open id or ticket type.
     */
    fun createEmptyRequest(model: RequestModel): OpenHostRequest {
        return OpenHostRequest.Builder(StringBuilder().append("").toString()).build()
    }

    /**
     * Sends a POST with body {"show_type": showType} and always uses ticket type 2. The open id
     * comes from model.hostOpenId.
     */
    fun buildUpdateShowTypeRequest(model: RequestModel, showType: String): OpenHostRequest {
        val header = hashMapOf<String, String>()
        header["Content-Type"] = "application/json; charset=utf-8"
        val bodyParams = JSONObject().apply {
            putOpt("show_type", showType)
        }

        val url = StringBuilder().apply {
            append("https://open-client.douyin.com")
            append(updateShowTypePath)
        }

        return OpenHostRequest.Builder(url.toString())
            .setHeaders(header)
            .post(JsonRequestBody(bodyParams))
            .setOpenId(model.hostOpenId)
            .setUseTicketType(2)
            .setClientKey(DouYinSdkContext.inst().clientKey?: "")
            .build()
    }

    /**
     * Sends a GET whose query carries target_open_id, open_id when present and
     * custom_max_video_count. For example, isHost false, showCardOpenId "abc" and an empty
     * hostOpenId give "/card_profile/other/?target_open_id=abc".
     */
    fun buildCardProfileRequest(model: RequestModel, header: HashMap<String, String>): OpenHostRequest {
        val url = StringBuilder().apply {
            append("https://open-client.douyin.com")
            if (model.isHost) append(selfCardProfilePath) else append(otherCardProfilePath)
            append("?target_open_id=")
            append(model.showCardOpenId)

            // open_id is left out when the viewer's open id is empty. The builder still gets that
            // empty value through setOpenId.
            if (model.hostOpenId.isNotEmpty()) {
                append("&open_id=")
                append(model.hostOpenId)
            }
        }

        // getInt falls back to -1 when the key is absent, so the result is null only when extra
        // itself is null.
        val maxVideoCount = model.extra?.getInt("custom_max_video_count", -1)
        // This writes into the caller's map, so the caller's map keeps the Content-Type entry
        // after the call.
        header["Content-Type"] = "application/json; charset=utf-8"
        // Because of the fallback, any non-null extra adds the parameter, even as
        // "&custom_max_video_count=-1" when the key is missing.
        maxVideoCount?.let {
            url.append("&custom_max_video_count=")
            url.append(maxVideoCount)
        }
        // ticket type 2 for the host's own card, 4 for another user's card
        val ticketType = if (model.isHost) {
            2
        } else {
            4
        }
        return OpenHostRequest.Builder(url.toString())
            .get()
            .setHeaders(header)
            .setUseTicketType(ticketType)
            .setOpenId(model.hostOpenId)
            .setClientKey(DouYinSdkContext.inst().clientKey)
            .build()
    }

    /**
     * Builds the same query string as buildCardProfileRequest but sends a POST. The body lists the
     * requested video ids.
     */
    fun buildCardVideoRequest(
        model: RequestModel,
        videos: List<String>,
        header: HashMap<String, String>
    ): OpenHostRequest {
        val url = StringBuilder().apply {
            append("https://open-client.douyin.com")
            if (model.isHost) append(selfCardVideoPath) else append(otherCardVideoPath)
            append("?target_open_id=")
            append(model.showCardOpenId)

            if (model.hostOpenId.isNotEmpty()) {
                append("&open_id=")
                append(model.hostOpenId)
            }
        }

        header["Content-Type"] = "application/json; charset=utf-8"
        val maxVideoCount = model.extra?.getInt("custom_max_video_count", -1)
        maxVideoCount?.let {
            url.append("&custom_max_video_count=")
            url.append(maxVideoCount)
        }

        // ticket type 2 for the host's own card, 4 for another user's card
        val ticketType = if (model.isHost) {
            2
        } else {
            4
        }
        // Each id is added in list order. An empty list sends {"aweme_ids": []}.
        val builder = JSONArray()
        videos.forEach {
            builder.put(it)
        }
        val body = JSONObject().apply {
            put("aweme_ids", builder)
        }
        return OpenHostRequest.Builder(url.toString())
            .setHeaders(header)
            .post(JsonRequestBody(body))
            .setUseTicketType(ticketType)
            .setOpenId(model.hostOpenId)
            .setClientKey(DouYinSdkContext.inst().clientKey?: "")
            .build()
    }

    /**
     * Returns the Builder without calling build(), so the caller must call build() and may change
     * settings first. The body is {"item_id": videoId} and the ticket type is 2.
     */
    fun buildUpdateCoverItemRequest(model: RequestModel, videoId: String): OpenHostRequest.Builder {
        val header = hashMapOf<String, String>()
        header["Content-Type"] = "application/json; charset=utf-8"
        val bodyParams = JSONObject().apply {
            putOpt("item_id", videoId)
        }
        val url = StringBuilder().apply {
            append("https://open-client.douyin.com")
            append(updateCoverItemPath)
        }

        return OpenHostRequest.Builder(url.toString())
            .setHeaders(header)
            .post(JsonRequestBody(bodyParams))
            .setOpenId(model.hostOpenId)
            .setUseTicketType(2)
            .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
    }
}
