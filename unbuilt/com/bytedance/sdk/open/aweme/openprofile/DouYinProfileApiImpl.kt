/*
 * Implements the profile-card API calls on top of ProfileRequester. Each public method wraps the
 * caller's callback so that every success or failure is also reported as a
 * dysdk_profile_api_result event. It then checks the context and RequestModel synchronously and
 * submits the request as a Runnable through ThreadUtils.summit. Requester results are converted
 * from ProfileData and VideoItem into the Open model types before they reach the caller. Check
 * failures call back with 20002 on the calling thread, before any request is made, and all calls
 * share the single ProfileRequester instance.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.content.Context
import android.text.TextUtils
import com.bytedance.sdk.open.aweme.commonbase.OpenEvent
import com.bytedance.sdk.open.aweme.helper.OpenEventHelper
import com.bytedance.sdk.open.aweme.openprofile.api.BaseProfileApi
import com.bytedance.sdk.open.aweme.openprofile.api.ProfileCallback
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenBaseInfo
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenProfileModel
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenVideoInfo
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel
import com.bytedance.sdk.open.aweme.utils.LogUtils
import com.bytedance.sdk.open.aweme.utils.ThreadUtils
import org.json.JSONObject

/**
 * Open so that DouYinProfileApiDefault can combine it with the DouYinProfileApi interface.
 */
internal open class DouYinProfileApiImpl : BaseProfileApi {
    companion object {
        private const val LOG_TAG = "DouYinProfileApiImpl"
    }

    /**
     * One requester per instance, shared by all four API methods and the runnables they submit.
     */
    private val requester = ProfileRequester()

    /**
     * Copies the profile fields one to one. uniqueId prefers the string id and falls back to the
     * numeric id as text: an empty uniqueId with numericUniqueId 12345 gives "12345". When the
     * string is empty and the number is 0, it returns early and leaves uniqueId at OpenBaseInfo's
     * own default.
     */
    private fun toBaseInfo(data: ProfileData): OpenBaseInfo {
        val openBaseInfo = OpenBaseInfo()
        openBaseInfo.nickName = data.nickName
        openBaseInfo.avatar = data.avatar
        openBaseInfo.fanCount = data.fanCount
        openBaseInfo.videoDiggCount = data.videoDiggCount
        openBaseInfo.isSecret = data.isSecret
        openBaseInfo.hasSetCustomVideo = data.hasSetCustomVideo
        openBaseInfo.showType = data.showType
        openBaseInfo.customVideoCount = data.customVideoCount
        openBaseInfo.authCardVideo = data.authCardVideo
        openBaseInfo.isViewMore = data.isViewMore
        openBaseInfo.signature = data.signature
        openBaseInfo.uniqueId = if (!TextUtils.isEmpty(data.uniqueId)) {
            data.uniqueId
        } else {
            if (data.numericUniqueId != 0) {
                data.numericUniqueId.toString()
            } else {
                return openBaseInfo
            }
        }
        return openBaseInfo
    }

    /**
     * A null input yields an empty ArrayList rather than null. Filtering can make the result
     * shorter than the input.
     */
    private fun toOpenVideoList(videoInfoList: List<VideoItem>? = null): ArrayList<OpenVideoInfo> {
        val result = arrayListOf<OpenVideoInfo>()
        if (videoInfoList != null) {
            for (videoItem in videoInfoList) {
                val openVideoInfo = OpenVideoInfo()
                openVideoInfo.videoId = videoItem.videoId
                openVideoInfo.title = videoItem.title
                openVideoInfo.diggCount = videoItem.diggCount
                openVideoInfo.videoWidth = videoItem.videoWidth
                openVideoInfo.videoHeight = videoItem.videoHeight
                openVideoInfo.coverUrlList = videoItem.coverUrlList
                openVideoInfo.videoUrlList = videoItem.videoUrlList
                openVideoInfo.isClientTop = videoItem.isClientTop

                // 视频播放地址为空时不返回
                if (!openVideoInfo.videoUrlList.isNullOrEmpty()) {
                    result.add(openVideoInfo)
                }
            }
        }
        return result
    }

    /**
     * The error fields are copied even though fetchDouYinCardModel calls this only when errCode is
     * 0.
     */
    private fun toOpenProfileModel(data: ProfileData): OpenProfileModel {
        val openProfileModel = OpenProfileModel()
        openProfileModel.errCode = data.errCode
        openProfileModel.errMsg = data.errMsg
        openProfileModel.subErrCode = data.subErrCode
        openProfileModel.subErrMsg = data.subErrMsg
        openProfileModel.baseInfo = toBaseInfo(data)
        openProfileModel.openVideoInfos = toOpenVideoList(data.videoInfos)
        return openProfileModel
    }

    /**
     * Sends one telemetry event per finished API call, built and flushed right away, with the api
     * name, the code (0 for success) and the message.
     */
    private fun reportApiResult(api: String, errCode: Int, msg: String?) {
        OpenEvent.Builder("dysdk_profile_api_result")
            .kv("api_name", api)
            .kv("err_code", errCode)
            .kv("err_msg", msg)
            .build()
            .flush()
    }

    /**
     * Returns false after calling onFail(20002, ...) when the model is null or its showCardOpenId
     * is empty. A true result is what makes the later requestModel!! safe.
     */
    private fun <T> checkModel(model: RequestModel?, callback: ProfileCallback<T>?): Boolean {
        if (model == null) {
            LogUtils.w(LOG_TAG, "model is null")
            callback?.onFail(20002, "model is null")
            return false
        }
        if (TextUtils.isEmpty(model.showCardOpenId)) {
            LogUtils.w(LOG_TAG, "showCardOpenId is empty")
            callback?.onFail(20002, "showCardOpenId is empty")
            return false
        }
        return true
    }


    /**
     * Loads the card profile. The checks run in the order context, then model, and the request and
     * the conversion of its result happen inside the submitted runnable.
     */
    override fun fetchDouYinCardModel(
        context: Context?, requestModel: RequestModel?, callback: ProfileCallback<OpenProfileModel>?
    ) {
        OpenEventHelper.mobApiInvoke("fetchDouYinCardModel")
        // The caller's callback runs first and the event is reported after it, so an exception
        // thrown by the callback skips the report; a null caller callback still gets the report.
        val wrapper = object : ProfileCallback<OpenProfileModel> {
            override fun onSuccess(data: OpenProfileModel?) {
                callback?.onSuccess(data)
                reportApiResult("fetchDouYinCardModel", 0, "success")
            }

            override fun onFail(errCode: Int, msg: String?) {
                callback?.onFail(errCode, msg)
                reportApiResult("fetchDouYinCardModel", errCode, msg)
            }
        }
        // Context is checked before the model, so a null context is reported as "context is null"
        // even when the model is also invalid.
        if (context == null) {
            LogUtils.w(LOG_TAG, "fetchDouYinCardModel context == null")
            wrapper.onFail(20002, "context is null")
            return
        }
        if (!checkModel(requestModel, wrapper)) {//参数错误
            return
        }
        ThreadUtils.summit(object : Runnable {
            override fun run() {
                // requestModel!! cannot throw here, because checkModel has already rejected null.
                requester.requestCardModel(context, requestModel!!, true, object : ResultCallback<ProfileData?> {
                    override fun onSuccess(data: ProfileData?) {
                        // A successful transport can still carry a server error. Null data maps to
                        // 20001, a non-zero errCode is forwarded with the server's message, and
                        // only errCode 0 is converted and delivered.
                        when {
                            data == null -> {
                                LogUtils.w(LOG_TAG, "fetchDouYinCardModel data ==null")
                                wrapper.onFail(20001, "model is empty")
                            }
                            data.errCode != 0 -> {
                                LogUtils.w(LOG_TAG, "fetchDouYinCardModel  errCode=${data.errCode}")
                                wrapper.onFail(data.errCode, data.errMsg)
                            }
                            else -> {
                                val model = toOpenProfileModel(data)
                                wrapper.onSuccess(model)
                            }
                        }
                    }

                    override fun onFail(code: Int, msg: String?) {
                        wrapper.onFail(code, msg)
                    }
                })
            }
        })

    }

    /**
     * Fetches play URLs for the given video ids. After the shared checks, a null or empty id list
     * fails with 20002 before any request is made.
     */
    override fun getVideoUrlList(
        context: Context?, requestModel: RequestModel?, videoIds: List<String>?, callback: ProfileCallback<List<OpenVideoInfo>>?
    ) {
        OpenEventHelper.mobApiInvoke("getVideoUrlList")
        val wrapper = object : ProfileCallback<List<OpenVideoInfo>> {
            override fun onSuccess(data: List<OpenVideoInfo>?) {
                callback?.onSuccess(data)
                reportApiResult("getVideoUrlList", 0, "success")
            }

            override fun onFail(errCode: Int, msg: String?) {
                callback?.onFail(errCode, msg)
                reportApiResult("getVideoUrlList", errCode, msg)
            }
        }
        if (context == null) {
            // Unlike fetchDouYinCardModel, a null context here fails with the generic message
            // "param error".
            wrapper.onFail(20002, "param error")
            return
        }
        if (!checkModel(requestModel, wrapper)) {//参数错误
            return
        }
        if (videoIds.isNullOrEmpty()) {
            wrapper.onFail(20002, "videoIds is empty")
            return
        }

        ThreadUtils.summit(object : Runnable {
            override fun run() {
                requester.requestVideoList(context, requestModel!!, videoIds, true, object : ProfileRequester.VideoListCallback {
                    // filterReason is ignored. Items without play URLs are dropped during
                    // conversion, so the list can be shorter than videoIds.
                    override fun onSuccess(videoInfos: List<VideoItem>, filterReason: JSONObject) {
                        val openVideoList = toOpenVideoList(videoInfos)
                        wrapper.onSuccess(openVideoList)
                    }

                    override fun onFail(code: Int, msg: String) {
                        wrapper.onFail(code, msg)
                    }

                })
            }
        })
    }

    /**
     * The checks run in the order context, model, mode, host, and each failure reports 20002.
     */
    override fun switchCardShowMode(
        context: Context?, requestModel: RequestModel?, mode: String?, callback: ProfileCallback<Boolean>?
    ) {
        OpenEventHelper.mobApiInvoke("switchCardShowMode")
        val wrapper = object : ProfileCallback<Boolean> {
            override fun onSuccess(data: Boolean?) {
                callback?.onSuccess(data)
                reportApiResult("switchCardShowMode", 0, "success")
            }

            override fun onFail(errCode: Int, msg: String?) {
                callback?.onFail(errCode, msg)
                reportApiResult("switchCardShowMode", errCode, msg)
            }
        }
        if (context == null) {
            wrapper.onFail(20002, "param error")
            return
        }
        if (!checkModel(requestModel, wrapper)) {//参数错误
            return
        }
        if (mode == null) {
            wrapper.onFail(20002, "mode is null")
            return
        }
        // requestModel is already known to be non-null here; any isHost value other than true,
        // including false, is rejected.
        if (requestModel?.isHost != true) {
            wrapper.onFail(20002, "only host support")
            return
        }
        ThreadUtils.summit(object : Runnable {
            override fun run() {
                requester.switchShowMode(context, requestModel, mode, true, object : ResultCallback<Boolean?> {
                    // A null result from the requester reaches the caller as false, so this
                    // onSuccess never passes null.
                    override fun onSuccess(data: Boolean?) = wrapper.onSuccess(data ?: false)
                    override fun onFail(code: Int, msg: String?) {
                        wrapper.onFail(code, msg)
                    }
                })
            }
        })
    }

    /**
     * Uses the same check order as switchCardShowMode, with videoId in place of mode.
     */
    override fun updateCoverVideo(
        context: Context?, requestModel: RequestModel?, videoId: String?, callback: ProfileCallback<Boolean>?
    ) {
        OpenEventHelper.mobApiInvoke("updateCoverVideo")
        val wrapper = object : ProfileCallback<Boolean> {
            override fun onSuccess(data: Boolean?) {
                callback?.onSuccess(data)
                reportApiResult("updateCoverVideo", 0, "success")
            }

            override fun onFail(errCode: Int, msg: String?) {
                callback?.onFail(errCode, msg)
                reportApiResult("updateCoverVideo", errCode, msg)
            }
        }
        if (context == null) {
            wrapper.onFail(20002, "param error")
            return
        }
        if (!checkModel(requestModel, wrapper)) {//参数错误
            return
        }
        if (videoId == null) {
            wrapper.onFail(20002, "videoId is null")
            return
        }
        if (requestModel?.isHost != true) {
            wrapper.onFail(20002, "only host support")
            return
        }

        ThreadUtils.summit(object : Runnable {
            override fun run() {
                requester.updateCoverVideo(context, requestModel, videoId, object : ResultCallback<Boolean?> {
                    override fun onSuccess(data: Boolean?) {
                        // Unlike switchCardShowMode, a null result is passed through to the caller
                        // as null.
                        wrapper.onSuccess(data)
                    }

                    override fun onFail(code: Int, msg: String?) {
                        wrapper.onFail(code, msg)
                    }
                })
            }
        })

    }
}
