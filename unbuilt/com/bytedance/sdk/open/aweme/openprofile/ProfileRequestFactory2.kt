/*
 * Builds the OpenHostRequest objects for the profile card feature against the
 * open-client.douyin.com host: profile and video card fetches, show-type updates and cover-item
 * updates. Each request gets a JSON Content-Type header, the host open id, the client key from
 * DouYinSdkContext and a useTicketType value. TicketInterceptor reads that value to attach
 * access-ticket headers (2) or client-ticket headers (4). The self and other variants differ only
 * in path and ticket type.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.commonbase.net.mime.JsonRequestBody
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel
import org.json.JSONArray
import org.json.JSONObject

internal object ProfileRequestFactory2 {

    /**
     * The self paths are chosen when model.isHost is true and the other paths otherwise; every URL
     * is formed by appending one of these to the open-client host.
     */
    private const val cardProfileSelfPath = "/api/douyin/v1/user/card_profile/self/"
    private const val cardProfileOtherPath = "/api/douyin/v1/user/card_profile/other/"
    private const val cardVideoSelfPath = "/api/douyin/v1/user/card_video/self/"
    private const val cardVideoOtherPath = "/api/douyin/v1/user/card_video/other/"
    private const val updateProfileShowTypePath = "/api/douyin/v1/user/update_profile_show_type/v3/"
    private const val updateCoverItemPath = "/api/douyin/v1/user/update_cover_item/"

    /**
     * Returns a request built with an empty URL and no headers, and the model argument is not
     * read.
     */
    fun createEmptyRequest(model: RequestModel): OpenHostRequest {
        val hostRequestBuilder =
            OpenHostRequest.Builder("")
        val openHostRequestBuilder = hostRequestBuilder.build()
        return openHostRequestBuilder
    }

    fun updateShowTypeRequest(
        model: RequestModel,
        showType: String
    ): OpenHostRequest {
        val headers = HashMap<String, String>().apply {
            put("Content-Type", "application/json; charset=utf-8")
        }
        val requestJson = JSONObject().apply {
            putOpt("show_type", showType)
        }
        // Always uses ticket type 2, the access ticket, with the body {"show_type": showType}.
        return OpenHostRequest.Builder("https://open-client.douyin.com$updateProfileShowTypePath")
            .setHeaders(headers)
            .post(JsonRequestBody(requestJson))
            .setOpenId(model.hostOpenId)
            .setUseTicketType(2)
            .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
            .build()
    }

    /**
     * The caller's headers map is changed in place: Content-Type is added to it, so the caller's
     * map also holds that entry afterwards.
     */
    fun cardProfileRequest(
        model: RequestModel,
        headers: HashMap<String, String>
    ): OpenHostRequest {
        val urlBuilder = StringBuilder("https://open-client.douyin.com")
        urlBuilder.append(if (model.isHost) cardProfileSelfPath else cardProfileOtherPath)
        urlBuilder.append("?target_open_id=")
        // Open ids are appended without URL encoding, so they must already be URL-safe.
        urlBuilder.append(model.showCardOpenId)

        // open_id is sent only for a non-empty host open id. For example, hostOpenId "abc",
        // showCardOpenId "xyz" and isHost false give
        // .../card_profile/other/?target_open_id=xyz&open_id=abc.
        if (model.hostOpenId.isNotEmpty()) {
            urlBuilder.append("&open_id=")
            urlBuilder.append(model.hostOpenId)
        }

        // count is null only when extra is null. Otherwise it holds the stored value or the
        // fallback -1, and it is appended in either case, so an extra without the key sends
        // custom_max_video_count=-1.
        val count = model.extra?.getInt("custom_max_video_count", -1)
        headers["Content-Type"] = "application/json; charset=utf-8"

        count?.let {
            urlBuilder.append("&custom_max_video_count=")
            urlBuilder.append(it)
        }
        val hostRequestBuilder =
            OpenHostRequest.Builder(urlBuilder.toString())
                .get()
                .setHeaders(headers)
                .setUseTicketType(if (model.isHost) 2 else 4)
                .setOpenId(model.hostOpenId)
                .setClientKey(DouYinSdkContext.inst().clientKey)
        val openHostRequestBuilder = hostRequestBuilder.build()
        return openHostRequestBuilder
    }

    /**
     * Follows the same URL, header and ticket rules as cardProfileRequest, but POSTs the ids as a
     * JSON array under aweme_ids; an empty list sends {"aweme_ids": []}.
     */
    fun cardVideoRequest(
        model: RequestModel,
        videoIds: List<String>,
        headers: HashMap<String, String>
    ): OpenHostRequest {
        val urlBuilder = StringBuilder("https://open-client.douyin.com")
        urlBuilder.append(if (model.isHost) cardVideoSelfPath else cardVideoOtherPath)
        urlBuilder.append("?target_open_id=")
        urlBuilder.append(model.showCardOpenId)

        if (model.hostOpenId.isNotEmpty()) {
            urlBuilder.append("&open_id=")
            urlBuilder.append(model.hostOpenId)
        }
        headers["Content-Type"] = "application/json; charset=utf-8"
        val count = model.extra?.getInt("custom_max_video_count", -1)
        count?.let {
            urlBuilder.append("&custom_max_video_count=")
            urlBuilder.append(it)
        }
        val videoIdsJson = JSONArray()
        videoIds.forEach {
            videoIdsJson.put(it)
        }
        val requestJson = JSONObject().apply {
            put("aweme_ids", videoIdsJson)
        }
        val hostRequest =
            OpenHostRequest.Builder(urlBuilder.toString())
                .setHeaders(headers)
                .post(JsonRequestBody(requestJson))
                .setUseTicketType(if (model.isHost) 2 else 4)
                .setOpenId(model.hostOpenId)
                .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
                .build()
        return hostRequest;
    }



    /**
     * Returns the builder, not a built request, so the caller must call build(). The body is
     * {"item_id": videoId} and the ticket type is fixed at 2.
     */
    fun updateCoverItemRequest(
        model: RequestModel,
        videoId: String
    ): OpenHostRequest.Builder {
        val hostRequestBuilder =
            OpenHostRequest.Builder("https://open-client.douyin.com$updateCoverItemPath")
        val headers = HashMap<String, String>().apply {
            put("Content-Type", "application/json; charset=utf-8")
        }
        val requestJson = JSONObject().apply {
            putOpt("item_id", videoId)
        }

        return hostRequestBuilder.setHeaders(headers)
            .post(JsonRequestBody(requestJson))
            .setOpenId(model.hostOpenId)
            .setUseTicketType(2)
            .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
    }
}
