/*
 * Sends HTTP requests through a shared Volley queue and turns every outcome into a ResultInfo
 * handed to an IRequestCallback. For post and getBySign, encryptRequestParams AES-encrypts the
 * JSON body with a fresh 16-character key and RSA-encrypts that key, sending both as p and ts;
 * replies that carry a data object are opened again by decryptResponseData. Listeners are built in
 * the instance methods but handled in companion functions that receive the instance, so they can
 * reach its private members. Two fields are shared across calls: exitDialogShown, which limits the
 * 401 exit dialog, and serverTimeOffset, which getDownTime fills from the Date header.
 */
package cn.draritro.gamesdk.base.http

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import cn.draritro.gamesdk.base.cipher.AesTools
import cn.draritro.gamesdk.base.cipher.RsaTools
import cn.draritro.gamesdk.base.entity.ResultInfo
import cn.draritro.gamesdk.base.inter.IRequestCallback
import cn.draritro.gamesdk.base.util.Logger
import cn.draritro.gamesdk.base.util.MetaDataUtil
import cn.draritro.gamesdk.base.util.TipsDialog
import cn.draritro.gamesdk.base.util.Utils
import cn.draritro.gamesdk.base.util.log.LogMode
import cn.draritro.tools.volley.source.DefaultRetryPolicy
import cn.draritro.tools.volley.source.NetworkResponse
import cn.draritro.tools.volley.source.Request
import cn.draritro.tools.volley.source.Response
import cn.draritro.tools.volley.source.VolleyError
import cn.draritro.tools.volley.source.toolbox.JsonObjectRequest
import cn.draritro.tools.volley.source.toolbox.StringRequest
import java.net.URLEncoder
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import org.json.JSONObject

/**
 * 使用volley 请求
 */
class VolleyRequest {

    /**
     * Tag given to Logger by get, getDownTime and the POST reply handler; post builds its own
     * local tag of the same name, which shadows this field inside that method.
     */
    var logTag = ""

    /**
     * Set when the first 401 reply opens the exit dialog; nothing here clears it, so later 401
     * replies on this instance show no dialog.
     */
    private var exitDialogShown = false

    /**
     * Encrypts jsonData into p and ts and sends them as form fields of a POST, with the reply
     * going to handlePostByVolleyResponse. An exception while encrypting or queueing is only
     * printed, and callback is then never called.
     */
    fun post(
        context: Context,
        url: String,
        jsonData: JSONObject,
        callback: IRequestCallback?,
        logMode: LogMode
    ) {
        try {
            val currentTime = System.currentTimeMillis()
            // Holds the send time in milliseconds, so the request log and the reply log of one
            // call can be matched.
            val logTag = "logTag $currentTime："

            val mData = encryptRequestParams(logMode, url, jsonData)
            val p = mData[0]
            val ts = mData[1]

            // This query string is built only for the log; the request itself carries p and ts as
            // form fields through map.
            val params = StringBuffer()
            params.append("?p=$p")
                .append("&ts=$ts")
            Logger.d(logMode, this.logTag, "${logTag}url=$url$params", url)

            val map = HashMap<String, String>()
            map["p"] = p
            map["ts"] = ts

            // The url is passed twice: once as the target and once as the label that Logger
            // receives with the reply log.
            sendPostByVolley(context, url, map, callback, logMode, url, logTag)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendPostByVolley(
        context: Context, url: String, params: HashMap<String, String>,
        callback: IRequestCallback?,
        logMode: LogMode,
        requestLabel: String,
        logTag: String
    ) {
        val listener = Response.Listener<String> { response ->
            handlePostByVolleyResponse(
                context,
                this@VolleyRequest,
                logMode,
                logTag,
                requestLabel,
                callback,
                response
            )
        }

        val errorListener = Response.ErrorListener { error -> handlePostByVolleyError(this@VolleyRequest, callback, error) }

        // getParams supplies the form fields Volley writes into the POST body, and getHeaders
        // returns a new map holding only os, version and package, so no default headers from the
        // superclass are added.
        val stringRequest = object :
            StringRequest(Request.Method.POST, url, listener, errorListener) {
            override fun getParams(): MutableMap<String, String> {
                return paramsMap
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headerParams = HashMap<String, String>()
                headerParams["os"] = "1"
                headerParams["version"] = "10.3.3"
                val packageName = context.packageName
                headerParams["package"] = packageName //包名
                return headerParams
            }

            protected val paramsMap: HashMap<String, String>
                get() {
                    return params
                }
        }
        // A 10-second timeout with zero retries, so a slow or failed POST reaches the error
        // listener once instead of being sent again.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            10 * 1000, 0,
            1.0f
        )
        VolleySingleton.getInstance()
            .addToRequestQueue(context.applicationContext, stringRequest)
    }

    /**
     * 不需要加密参数，参数为json
     *
     * @param context
     * @param url
     * @param params
     * @param requestCallback
     */
    fun postByApplicationJson(
        context: Context,
        url: String,
        params: JSONObject,
        requestCallback: IRequestCallback
    ) {
        // The reply JSON is stored as text in data without any decryption, unlike the encrypted
        // paths.
        val listener = Response.Listener<JSONObject> { response -> handleJsonResponse(requestCallback, response) }

        val errorListener =
            Response.ErrorListener { error -> handleJsonError(this@VolleyRequest, requestCallback, error) }

        // params is the raw request body here; the header map holds only Accept and Content-Type.
        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url, params, listener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                val headParams = HashMap<String, String>()
                headParams["Accept"] = "application/json"
                headParams["Content-Type"] = "application/json; charset=UTF-8"
                return headParams
            }
        }
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            10 * 1000, 0,
            1.0f
        )
        VolleySingleton.getInstance()
            .addToRequestQueue(context.applicationContext, jsonObjectRequest)
    }

    /**
     * 带签名效验的get请求
     */
    fun getBySign(
        context: Context,
        url: String,
        jsonData: JSONObject,
        requestCallback: IRequestCallback,
        logMode: LogMode
    ) {
        // Unlike post, p and ts travel in the URL query string as url?p=…&ts=…, and the raw reply
        // from get is then parsed and decrypted by handleSignResponse. Exceptions are only
        // printed, leaving requestCallback uncalled.
        try {
            val mData = encryptRequestParams(logMode, url, jsonData)

            val p = mData[0]
            val ts = mData[1]

            val params = StringBuffer()
            params.append("?p=$p")
                .append("&ts=$ts")

            // p and ts were already URL-encoded in encryptRequestParams, so they can be appended
            // as they are.
            val myUrl = url + params
            get(
                context, myUrl,
                IRequestCallback { mResultJson ->
                    handleSignResponse(this@VolleyRequest, requestCallback, mResultJson)
                }, logMode
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //请求方式选择为GET
    /**
     * @param url
     * @param requestCallback 在onResponse回调中获取结果
     */
    operator fun get(
        context: Context,
        url: String,
        requestCallback: IRequestCallback,
        logMode: LogMode
    ) {
        // Passing null for params makes the request keep the superclass headers.
        this.get(context, url, null, requestCallback, logMode)
    }

    // GET 请求，params 不为空时作为请求头
    fun get(
        context: Context, url: String, params: Map<String, String>?,
        requestCallback: IRequestCallback,
        logMode: LogMode
    ) {
        Logger.d(logMode, logTag, "url：$url", url)

        // Any successful reply, whatever its body, becomes a result with code 0 and the raw text
        // in data.
        val listener = Response.Listener<String> { response -> handleGetResponse(logMode, this@VolleyRequest, url, requestCallback, response) }


        val errorListener =
            Response.ErrorListener { error -> handleGetError(this@VolleyRequest, requestCallback, error) }

        val stringRequest = object : StringRequest(Request.Method.GET, url, listener, errorListener) {

            override fun getHeaders(): Map<String, String> {
                // A non-null params map replaces the headers entirely; it is not merged with the
                // superclass headers.
                return params ?: super.getHeaders()
            }
        }
        // With caching off, every call goes to the network; the 5-second timeout with zero retries
        // is half the POST timeout.
        stringRequest.setShouldCache(false)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            5 * 1000, 0,
            1.0f
        )
        VolleySingleton.getInstance()
            .addToRequestQueue(context.applicationContext, stringRequest)
    }

    // 由响应头 Date 得到的服务器时间（毫秒）
    internal var serverTimeOffset: Long = 0
    /**
     * A GET whose Date response header is read while the response is parsed, which happens before
     * the listener runs, so handleDownTimeResponse can already append serverTimeOffset to the
     * body. Because the field is shared, a reply without a usable Date header leaves any value
     * from an earlier call in place, and that value is appended instead.
     */
    fun getDownTime(
        context: Context, url: String, requestCallback: IRequestCallback,
        logMode: LogMode
    ) {
        Logger.d(logMode, logTag, "url：$url", url)
        val listener = Response.Listener<String> { response -> handleDownTimeResponse(this@VolleyRequest, requestCallback, response) }

        val errorListener = Response.ErrorListener { error -> handleDownTimeError(this@VolleyRequest, requestCallback, error) }

        val stringRequest = object : StringRequest(Request.Method.GET, url, listener, errorListener) {
            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                try {
                    // Without the header the time step is skipped and the body is parsed the usual
                    // way.
                    val stringDate = response.headers["Date"]
                    if (stringDate == null) {
                        return super.parseNetworkResponse(response)
                    }
                    // GMT is a quoted literal in this pattern; a header in another form throws
                    // ParseException, which is only printed.
                    val format = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                    val serverDate = format.parse(stringDate)
                    if (serverDate == null) {
                        return super.parseNetworkResponse(response)
                    }
                    //解析时间
                    val c = Calendar.getInstance()
                    c.time = serverDate
                    // Adds 8 hours through the 12-hour HOUR field, and the lenient Calendar
                    // carries the overflow: at 20:00 HOUR is 8, setting it to 16 gives 04:00 on
                    // the next day.
                    c[Calendar.HOUR] = c[Calendar.HOUR] + 8

                    // Stored as epoch milliseconds of the shifted time, not as a difference from
                    // the device clock.
                    serverTimeOffset = c.time.time

                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                return super.parseNetworkResponse(response)
            }
        }

        stringRequest.setShouldCache(false)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            5 * 1000, 0,
            1.0f
        )
        VolleySingleton.getInstance()
            .addToRequestQueue(context.applicationContext, stringRequest)
    }

    /**
     * Picks each character from the 62 letters and digits with SecureRandom, so a call with 16
     * yields a 16-character key from that set.
     */
    fun getRandomString(length: Int): String {
        val base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val random = SecureRandom()
        val sb = StringBuffer()
        for (i in 0 until length) {
            val number = random.nextInt(base.length)
            sb.append(base[number])
        }
        return sb.toString()
    }

    /**
     * Reverses encryptRequestParams for replies: ts holds the RSA-encrypted AES key, opened with
     * the public key, and d holds the AES cipher text. A missing d or ts makes getString throw
     * JSONException, which both reply handlers catch and report as a parse error.
     */
    private fun decryptResponseData(json: JSONObject): String {
        val d = json.getString("d")
        val ts = json.getString("ts")
        val decryptKey = RsaTools.decryptByPublicKey(ts)
        return AesTools.decrypt(decryptKey, d)
    }

    /**
     * Shared by every error path. With an HTTP response, its status code and Volley's message are
     * kept; without one, as on a timeout or a lost connection, fixed values are used. The JSON is
     * stored as text in msg, while code keeps whatever value ResultInfo() starts with.
     */
    private fun buildErrorResult(error: VolleyError): ResultInfo {
        val result = ResultInfo()
        val resultJson = JSONObject()
        try {
            if (error.networkResponse != null) {
                Logger.d("http onErrorResponse = " + error.networkResponse.statusCode)
                try {
                    resultJson.put("status_code", error.networkResponse.statusCode)
                    resultJson.put("msg", error.message)
                    resultJson.put("data", "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // Here status_code is the string "400", while the branch above stores the numeric
                // status code.
                resultJson.put("status_code", "400")
                resultJson.put("msg", "网络异常。")
                resultJson.put("data", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        result.msg = resultJson.toString()
        return result
    }

    /**
     * Each call draws a new key, so the same jsonData gives different p and ts every time. Both
     * outputs are URL-encoded here, which getBySign relies on when adding them to the URL.
     */
    private fun encryptRequestParams(logMode: LogMode, url: String, jsonData: JSONObject): Array<String> {
        // 生成key
        val key = getRandomString(16)
        // 参数加密
        val jsonString = jsonData.toString()
        val encode = AesTools.encrypt(key, jsonString)
        val p = URLEncoder.encode(encode, "UTF-8")
        //加密key
        val encryptKey = RsaTools.encryptByPublicKey(key)
        val ts = URLEncoder.encode(encryptKey, "UTF-8")
        // The parameters are logged in plain form, before encryption.
        Logger.d(logMode, "请求参数：$jsonData", url)
        return arrayOf(p, ts)
    }

    /**
     * Delegates to the VolleyRequest of the tools package and adapts its callback: success yields
     * code 0, msg "down success" and the returned string in data, while any error reaches callback
     * as null rather than as an error result.
     */
    fun downImageFile(context: Context, url: String, callback: IRequestCallback?) {
        cn.draritro.tools.volley.VolleyRequest.downImageFile(
            context,
            url,
            object : cn.draritro.tools.volley.IRequestCallback {
                override fun onResponse(data: String) {
                    callback?.let {
                        val requestResult = ResultInfo()
                        requestResult.code = 0
                        requestResult.msg = "down success"
                        requestResult.data = data
                        it.onResponse(requestResult)
                    }
                }

                override fun onErrorResponse(error: VolleyError) {
                    callback?.onResponse(null)
                }
            })
    }

    companion object {
        /**
         * Turns a POST reply into a ResultInfo: msg and code are read first, then a data object,
         * when present, is decrypted. An empty reply or any parse or decrypt failure still reaches
         * callback with a fixed msg, and fields set before the failure stay set.
         */
        private fun handlePostByVolleyResponse(
            context: Context,
            request: VolleyRequest,
            logMode: LogMode,
            logTag: String,
            requestLabel: String,
            callback: IRequestCallback?,
            response: String?
        ) {
            val result = ResultInfo()
            if (!TextUtils.isEmpty(response)) {
                try {
                    val json = JSONObject(response)
                    // When the meta-data flag is on, msg gets a trailing "。": "ok" becomes "ok。",
                    // while "ok。" stays as it is.
                    if (MetaDataUtil.getCopyRightFlag(context)) {
                        var msg = json.getString("msg")
                        // An empty "msg" is kept empty.
                        val substring = msg.takeLast(1)
                        if (msg.isNotEmpty() && "。" != substring) {
                            msg += "。"
                        }
                        result.msg = msg
                    } else {
                        result.msg = json.getString("msg")
                    }
                    result.code = json.getInt("code")

                    // The dialog needs an Activity; the flag is set before show, so a second 401
                    // on this instance opens no second dialog.
                    if (!request.exitDialogShown && result.code == 401 && context is Activity) {
                        request.exitDialogShown = true
                        val tipsDialog = TipsDialog(context)
                        tipsDialog.setContentText(result.msg)
                        tipsDialog.setRightText("确认")
                        tipsDialog.setRightListener { v ->
                            exitApp(tipsDialog, context, v)
                        }
                        tipsDialog.show()
                    }

                    // Without a data key, data stays unset and the result carries only msg and
                    // code.
                    if (Utils.hasJsonKey(json, "data")) {

                        val resultJson = json.getJSONObject("data")
                        /*记住,存储到result里面的一定是解密后的数据，不是加密后的数据*/
                        result.data = request.decryptResponseData(resultJson)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.msg = "解析数据出错。"
                }

            } else {
                result.msg = "请求接口出错。"
            }
            Logger.d(
                logMode,
                request.logTag,
                "$logTag postByVolley $result",
                requestLabel
            )
            // callback may be null, in which case the reply is only logged.
            callback?.onResponse(result)
        }


        private fun handlePostByVolleyError(
            request: VolleyRequest,
            callback: IRequestCallback?,
            error: VolleyError
        ) {
            val result = request.buildErrorResult(error)
            callback?.onResponse(result)
        }

        private fun handleJsonResponse(
            requestCallback: IRequestCallback,
            response: JSONObject
        ) {
            val result = ResultInfo(0)
            result.data = response.toString()
            requestCallback.onResponse(result)
        }

        private fun handleJsonError(
            request: VolleyRequest,
            requestCallback: IRequestCallback,
            error: VolleyError
        ) {
            requestCallback.onResponse(request.buildErrorResult(error))
        }

        private fun handleSignResponse(
            request: VolleyRequest,
            requestCallback: IRequestCallback,
            resultString: ResultInfo?
        ) {
            val result = ResultInfo()
            // The ResultInfo comes from handleGetResponse on success or from buildErrorResult on
            // failure; buildErrorResult puts its status JSON in msg, not in data, so that status
            // is not passed on from here.
            if (!TextUtils.isEmpty(resultString?.data)) {
                try {
                    val json = JSONObject(resultString!!.data)
                    result.code = json.getInt("code")
                    result.msg = json.getString("msg")

                    if (Utils.hasJsonKey(json, "data")) {
                        val resultJson = json.getJSONObject("data")
                        /*记住,存储到result里面的一定是解密后的数据，不是加密后的数据*/
                        result.data = request.decryptResponseData(resultJson)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.msg = "解析数据出错"
                }

            } else {
                result.msg = "请求接口出错"
            }
            requestCallback.onResponse(result)
        }

        private fun handleGetResponse(
            logMode: LogMode,
            request: VolleyRequest,
            url: String,
            requestCallback: IRequestCallback,
            response: String
        ) {
            val result = ResultInfo()
            result.code = 0
            result.data = response
            Logger.d(logMode, request.logTag, " getVolley $result", url)
            requestCallback.onResponse(result)
        }

        private fun handleGetError(
            request: VolleyRequest,
            requestCallback: IRequestCallback,
            error: VolleyError
        ) {
            requestCallback.onResponse(request.buildErrorResult(error))
        }

        private fun handleDownTimeResponse(
            request: VolleyRequest,
            requestCallback: IRequestCallback,
            time: String
        ) {
            val result = ResultInfo(0)
            // A value of 0 or below means no Date header has been read yet, so only the body is
            // sent; otherwise callers receive text such as body##millis and must split it on ##.
            if (request.serverTimeOffset > 0) {
                result.data = time + "##" + request.serverTimeOffset
            } else {
                result.data = time
            }
            requestCallback.onResponse(result)
        }

        private fun handleDownTimeError(
            request: VolleyRequest,
            requestCallback: IRequestCallback,
            error: VolleyError
        ) {
            requestCallback.onResponse(request.buildErrorResult(error))
        }

        /**
         * context is only ever an Activity here, because the dialog is opened only for an
         * Activity. After the dialog closes and the Activity finishes, System.exit(0) ends the
         * whole process.
         */
        private fun exitApp(
            tipsDialog: TipsDialog,
            context: Context,
            v: View
        ) {
            tipsDialog.dismiss()
            (context as Activity).finish()
            System.exit(0)
        }
    }
}
