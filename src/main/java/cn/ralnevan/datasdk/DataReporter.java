/*
 * Builds, encrypts and dispatches data-center events, holding them back until a remote on/off
 * switch is known. fetchRemoteConfig requests the switch and keep-alive gap, decrypts a credential
 * bundle for the listener, and then calls sendData(null, null) to flush or drop whatever was
 * cached. reportEvent turns an event key into one JSON row, compresses and encrypts it with
 * publicKey, and passes the URL and bytes to cacheOrSend. cacheOrSend queues them in pendingSends
 * while reportSwitch is -1, discards them at 0, and otherwise hands them to K3DataClient.send. All
 * state is static and shared by every caller, including lastKeepAliveTime, which throttles
 * keep-alive events.
 */
package cn.ralnevan.datasdk;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cn.draritro.apm.datasdk.datacenter.DataCenterEventKey;
import cn.draritro.apm.datasdk.entity.PackageInfo;
import cn.draritro.apm.datasdk.entity.RoleInfo;
import cn.draritro.apm.datasdk.entity.UserInfo;
import cn.draritro.component.tools.encryption.K3EncryptionHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: 数据上报的类
 */

public final class DataReporter {

    /**
     * Created lazily by cacheOrSend while the switch is unset, and set back to null once the
     * switch becomes 0 or 1. CopyOnWriteArrayList iterates over a snapshot, so adds made during
     * the flush loop do not throw ConcurrentModificationException.
     */
    public static List<DataPacket> pendingSends; // 待发数据的队列

    // 数据中心地址及其公钥，可由 meta-data K3_DATA_HOST / K3_DATA_PUBLIC_KEY 指定
    public static String host = "https://columbus.3k.com";
    /**
     * Used both to decrypt the AES key returned by fetchRemoteConfig and to encrypt each
     * reportEvent payload. DataSdkCore.init replaces it when the K3_DATA_PUBLIC_KEY meta-data is
     * non-empty.
     */
    public static String publicKey = "MIGfMA0GCSsYEHz0TPYJBYVCR9UEUOAEaCSNeARFUZZPEmwKOX9bq/iG9h+I5JHVy8MjSJNPXHWwglnN62GXmn0dSjCXNLgF5G0w3qOY82dsY2py7xswvi5j6ujhuCFCG3LEc83+Xg0j20/BZIAOZ9o0O9wcLMu1EQQgcWDWM4rlQTrNbEFDo7S9Hv6wcExh6jwXcoEd1j9S4n/ePaKDVUXK";

    // 0:关闭数据上报功能 1:打开数据上报功能 -1:未配置
    public static int reportSwitch = -1;

    // 心跳间隔（默认300秒）
    public static int keepAliveGap = 300;

    /**
     * Wall-clock milliseconds of the last keep-alive that passed the throttle in reportEvent. A
     * value of 0 means none has been accepted yet, which makes keepAliveGap the first alive_time.
     */
    public static long lastKeepAliveTime = 0L; // 上一次保活事件的时间

    // 设置上报开关
    public static int setReportSwitch(int reportSwitch) {
        DataReporter.reportSwitch = reportSwitch;
        return reportSwitch;
    }

    /**
     * 如果没拿到数据中心上报开关，则需要缓存数据上报的url和data
     * 如果拿到，则先判断开关是否开启，如果开启则走发送逻辑
     *
     * @param url  上报url
     * @param data 上报数据
     */
    public static void cacheOrSend(String url, byte[] data) {

        // 如果没有设置开关
        if (reportSwitch == -1) {

            // 如果url或data为空，则不缓存
            if (TextUtils.isEmpty(url) || data == null) {
                return;
            }

            // list为空，则初始化
            if (pendingSends == null) {
                pendingSends = new CopyOnWriteArrayList<DataPacket>();
            }

            // The size is checked before adding, so the list grows to at most 51 packets. Anything
            // reported after that while the switch is still unknown is dropped without a log.
            if (pendingSends.size() <= 50) {
                pendingSends.add(new DataPacket(url, data));
            }

            // 如果明确设置开关为关闭状态
        } else if (reportSwitch == 0) {

            // 关闭，清空缓存
            if (pendingSends != null) {
                if (!pendingSends.isEmpty()) {
                    pendingSends.clear();
                }

                // With the switch at 0 this branch never adds, so the list stays null while
                // reporting is off.
                pendingSends = null;
            }

            // 明确设置开关为打开状态
        } else {

            // 有缓存的数据且不为空
            if (pendingSends != null) {

                // 有未发送的数据
                if (!pendingSends.isEmpty()) {

                    // 循环发未发送的数据
                    for (DataPacket packet : pendingSends) {

                        // Queued packets go out first, in insertion order, so cached events are
                        // handed to the client before the current one.
                        if (packet != null) {
                            RealTimeSendModel realTimeSendModel = new RealTimeSendModel();
                            realTimeSendModel.url = packet.url;
                            realTimeSendModel.dataBytes = packet.data;
                            K3DataClient.send(realTimeSendModel);
                        }
                    }

                    // 清空待发数据列表
                    pendingSends.clear();
                }

                // Nulling the list after the flush means later calls with the switch at 1 skip
                // this block entirely.
                pendingSends = null;
            }

            // 发送本次数据
            if (!TextUtils.isEmpty(url) && data != null) {
                // Skipped for the flush-only call sendData(null, null) that fetchRemoteConfig
                // makes after the switch arrives.
                RealTimeSendModel realTimeSendModel = new RealTimeSendModel();
                realTimeSendModel.url = url;
                realTimeSendModel.dataBytes = data;
                K3DataClient.send(realTimeSendModel);
            }
        }
    }

    /**
     * 数据上报方法
     *
     * @param url  上报url（仅发送缓存数据时传null）
     * @param data 上报数据（仅发送缓存数据时传null）
     */
    public static void sendData(String url, byte[] data) {
        // 缓存发送内容
        cacheOrSend(url, data);
    }

    /**
     * 请求数据中心上报开关接口
     *
     * @param packageInfo 包信息类
     */
    public static void fetchRemoteConfig(final PackageInfo packageInfo, final ResultListener listener) {

        // Returning here leaves reportSwitch unchanged and never calls the listener.
        if (packageInfo == null) {
            return;
        }

        // Query values are concatenated without URL encoding. bus, sys and os are fixed values;
        // the rest come from packageInfo and the SDK version.
        String url =
                host + "/ops.gif" +
                        "?bus=" + "0" +
                        "&sys=" + "android" +
                        "&gameid=" + packageInfo.gameId +
                        "&dsver=" + K3DataClient.getVersion() +
                        "&channelid=" + packageInfo.channelName +
                        "&packageid=" + packageInfo.packageId +
                        "&os=" + 1;

        SdkLog.logDebug("请求数据中心上报开关：" + url);

        RealTimeSendModel model = new RealTimeSendModel();
        model.url = url;
        // Only HTTP 200 is acted on. For any other code the response is logged, the listener is
        // not called, and the switch stays as it was.
        model.response = new IResponse() {

            @Override
            public void onCompleted(int code, String content) {

                SdkLog.logDebug("数据中心上报开关返回：code=" + code + " msg=" + content);

                // 200是成功，其他都是失败
                if (code == 200) {
                    try {
                        // The body is Base64 text that decodes to a JSON object. new String uses
                        // the platform default charset for the decoded bytes.
                        String decodeMsg = new String(Base64.decode(content, Base64.DEFAULT));
                        SdkLog.logDebug("数据中心上报开关返回：decodeMsg=" + decodeMsg);

                        // 构建json
                        JSONObject resultObj = new JSONObject(decodeMsg);

                        // 不存在开关和秘钥数据
                        if (!resultObj.has("options")) {
                            // Without options, the switch is left as it was and the pending cache
                            // is not flushed.
                            SdkLog.logError("没有开关及令牌数据");

                            // 通知返回失败
                            if (listener != null) {
                                listener.onResult(false, null);
                            }
                        } else {
                            // 获取到开关json数据
                            JSONObject switchObj = resultObj.getJSONObject("options");

                            // 数据中心服务端设置的开关状态（true：开 false：关 缺省-默认开）
                            switch (switchObj.has("enable.report") ? (switchObj.getBoolean("enable.report") ? 1 : 0) : 1) {
                                // A missing enable.report counts as on. getBoolean throws on a
                                // value that is neither a boolean nor the string true or false;
                                // that jumps to the outer catch, which skips the keep-alive gap,
                                // the token handling and the flush.
                                case 0:
                                    setReportSwitch(0);
                                    break;
                                case 1:
                                    setReportSwitch(1);
                                    break;
                                default:
                                    break;
                            }

                            // 保活心跳间隔
                            if (switchObj.has("keepalive.gap")) {
                                // getInt throws on a non-numeric value. The outer catch then skips
                                // the token handling and the flush, but the switch set just above
                                // is kept.
                                keepAliveGap = switchObj.getInt("keepalive.gap");
                            }

                            // 解密令牌串
                            if (switchObj.has("AesKey") && switchObj.has("STSToken")) {
                                try {
                                    String AesKey = switchObj.optString("AesKey");
                                    String STSToken = switchObj.optString("STSToken");

                                    try {
                                        // If URL decoding fails, the raw strings are kept and
                                        // decryption still proceeds.
                                        AesKey = URLDecoder.decode(AesKey, "UTF-8");
                                        STSToken = URLDecoder.decode(STSToken, "UTF-8");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // 解密aes秘钥
                                    byte[] dKey = K3EncryptionHelper.decryptBytesByPublicKey(AesKey, publicKey);
                                    // 解密令牌
                                    String dSTS = K3EncryptionHelper.decryptForNetwork(STSToken, dKey, null);
                                    // 组装json
                                    JSONObject authInfo = new JSONObject(dSTS);
                                    // 解析令牌信息
                                    String Endpoint = authInfo.optString("Endpoint");
                                    String Project = authInfo.optString("Project");
                                    String Logstore = authInfo.optString("Logstore");
                                    String AccessKeyId = authInfo.optString("AccessKeyId");
                                    String AccessKeySecret = authInfo.optString("AccessKeySecret");
                                    String SecurityToken = authInfo.optString("SecurityToken");

                                    // Only SecurityToken may be empty; it is still passed through
                                    // in text6.
                                    if (!TextUtils.isEmpty(Endpoint) && !TextUtils.isEmpty(Project)
                                            && !TextUtils.isEmpty(Logstore) && !TextUtils.isEmpty(AccessKeyId)
                                            && !TextUtils.isEmpty(AccessKeySecret)) {

                                        // text1 to text6 carry, in order, Endpoint, Project,
                                        // Logstore, AccessKeyId, AccessKeySecret and
                                        // SecurityToken, so the listener must read them by
                                        // position.
                                        StringHolder result = new StringHolder();
                                        result.text1 = Endpoint;
                                        result.text2 = Project;
                                        result.text3 = Logstore;
                                        result.text4 = AccessKeyId;
                                        result.text5 = AccessKeySecret;
                                        result.text6 = SecurityToken;

                                        // 通知返回成功
                                        if (listener != null) {
                                            listener.onResult(true, result);
                                        }
                                    } else {

                                        SdkLog.logError("令牌参数存在空值");

                                        // 通知返回失败
                                        if (listener != null) {
                                            listener.onResult(false, null);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure in key decryption, token decryption or JSON
                                    // parsing ends here. The switch set above is kept, and the
                                    // pending flush that follows still runs.
                                    e.printStackTrace();

                                    SdkLog.logError("令牌数据处理异常");

                                    // 通知返回失败
                                    if (listener != null) {
                                        listener.onResult(false, null);
                                    }
                                }

                            } else {
                                SdkLog.logError("没有令牌数据");

                                // 通知返回失败
                                if (listener != null) {
                                    listener.onResult(false, null);
                                }
                            }

                            // 发送待发队列内容（拿到上报开关前的数据缓存在pendingSends中）
                            sendData(null, null);
                        }

                    } catch (Exception e) {
                        // Reached on Base64, JSON, getBoolean or getInt failures. The flush of
                        // pendingSends is skipped, so cached data stays until a later response
                        // succeeds.
                        SdkLog.logError("数据中心上报开关返回结果解析异常，" + e.getMessage());
                        e.printStackTrace();

                        // 通知返回失败
                        if (listener != null) {
                            listener.onResult(false, null);
                        }
                    }
                }
            }
        };

        // 执行请求
        K3DataClient.send(model);
    }

    /**
     * 通过数据中心上报的统一方法
     *
     * @param eventKey DataCenterEventKey，事件名称，上报时转为小写
     * @param optType  事件类型，-1表示不传
     * @param extra    用户隐私协议版本
     */
    public static void reportEvent(DataCenterEventKey eventKey, int optType, String extra) {
        // Only an explicit 0 stops events here. With -1 the event is still built, encrypted and
        // cached by cacheOrSend.
        if (reportSwitch == 0) {
            SdkLog.logDebug("关闭数据中心事件上报，不处理" + eventKey + "事件");
            return;
        }

        StringBuilder postStr = new StringBuilder();
        postStr.append("");
        // eventKey must not be null, because toString is called on it.
        postStr.append(eventKey.toString());
        // The event key is lowercased with Locale.ROOT, and the keep-alive check below uses
        // the same conversion, so the two always match.
        String codeEventKey = postStr.toString().toLowerCase(Locale.ROOT);

        postStr = new StringBuilder();
        postStr.append("");
        // -1 yields an empty opt_type string; for example, optType 3 yields "3".
        if (optType != -1) {
            postStr.append(optType);
        }
        String codeOptType = postStr.toString();

        // 保活时需要携带时间参数
        String aliveTime = "";

        // Stays null if a JSONException is thrown while building the wrapper.
        String postJsonStr = null;
        try {
            // 如果是心跳
            if (codeEventKey.equals(DataCenterEventKey.SDK_KEEPALIVE.toString().toLowerCase(Locale.ROOT))) {
                // 如果为0
                if (lastKeepAliveTime == 0L) {
                    // For the first accepted keep-alive, the configured gap (300 by default, or
                    // the server's keepalive.gap) is reported as alive_time.
                    aliveTime = String.valueOf(keepAliveGap);
                } else {
                    // Whole seconds since the previous accepted keep-alive. For example, last at
                    // 10,000 ms and now 312,500 ms gives 302; now 10,900 ms gives 0, and the event
                    // is filtered.
                    long timeSpan = (System.currentTimeMillis() - lastKeepAliveTime) / 1000;

                    if (timeSpan < 1) {
                        SdkLog.logError("过滤心跳请求");
                        return;
                    } else {
                        aliveTime = String.valueOf(timeSpan);
                    }
                }

                // Updated only for keep-alives that passed the filter, and before encryption, so a
                // keep-alive lost to an encryption failure still resets the interval.
                lastKeepAliveTime = System.currentTimeMillis();
            }

            // 构建参数数据
            JSONObject jsonParam = buildEventParams(codeEventKey, codeOptType, extra, aliveTime);
            SdkLog.logDebug("打点请求参数：" + jsonParam);

            // 构建外层json
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonParam);
            JSONObject wrapJson = new JSONObject();
            // rows holds the count as a string; it is 1 here because exactly one row is put.
            wrapJson.put("rows", String.valueOf(jsonArray.length()));
            wrapJson.put("data", jsonArray);

            postJsonStr = wrapJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 压缩，加密
        Object[] objArr = K3EncryptionHelper.dataSdkEncryptZip(postJsonStr, publicKey);

        // A failed encryption drops the event; nothing is cached for a retry.
        if (objArr == null) {
            SdkLog.logDebug("数据中心上报事件的参数加密失败");
        } else {
            // Index 0 is the mask string sent as encmask, and index 1 is the compressed, encrypted
            // body.
            String mask = (String) objArr[0];
            byte[] data = (byte[]) objArr[1];

            StringBuilder urlSb = new StringBuilder(host + "/a.gif");
            // The search covers host plus /a.gif, so a ? is found only when the configured host
            // itself carries a query string.
            int paramsIndex = urlSb.indexOf("?");

            if (paramsIndex == -1) {
                // 问号不存在拼接一个
                urlSb.append("?mpn=").append(URLEncoder.encode(codeEventKey));
            } else {
                // 问号存在就加一个与号
                urlSb.append("&mpn=").append(URLEncoder.encode(codeEventKey));
            }
            urlSb.append("&ver=").append("1");
            urlSb.append("&enc=").append("r");
            urlSb.append("&encmask=").append(URLEncoder.encode(mask));
            urlSb.append("&cmpr=").append("gzip");
            // Comes from DataSdkState.packageInfo, which DataSdkCore.init sets; while it is null,
            // packageid is empty.
            urlSb.append("&packageid=").append(DataSdkState.packageInfo != null ? DataSdkState.packageInfo.packageId : "");
            urlSb.append("&os=").append(1);

            String url = urlSb.toString();

            // Goes through the switch gate, so events raised before the remote switch arrives are
            // cached rather than sent.
            cacheOrSend(url, data);
        }
    }


    /**
     * Builds one flat event row from the current DataSdkState snapshot. Fixed defaults (empty
     * strings, "0" or 0) replace values whenever package, user, role or device info is null. The
     * method returns null if any put throws.
     */
    public static JSONObject buildEventParams(String eventKey, String optType, String privacyVersion, String aliveTime) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pn", eventKey);
            jsonObject.put("opt_type", optType);
            jsonObject.put("user_privacy_version", privacyVersion == null ? "" : privacyVersion);

            jsonObject.put("oaid", DataSdkState.deviceInfo != null ? DataSdkState.deviceInfo.getOaid() : "");
            jsonObject.put("utma", DataSdkState.deviceInfo != null ? DataSdkState.deviceInfo.utma : "");

            jsonObject.put("game_id", DataSdkState.packageInfo != null ? DataSdkState.packageInfo.gameId : "");
            jsonObject.put("channel", DataSdkState.packageInfo != null ? DataSdkState.packageInfo.channelName : "");
            jsonObject.put("platform_version", DataSdkState.packageInfo != null ? DataSdkState.packageInfo.channelVersion : "");
            jsonObject.put("version", DataSdkState.packageInfo != null ? DataSdkState.packageInfo.fuseVersion : "");
            jsonObject.put("package_id", DataSdkState.packageInfo != null ? DataSdkState.packageInfo.packageId : "");
            // from_id falls back to the number 0, unlike the string defaults around it.
            jsonObject.put("from_id", DataSdkState.packageInfo != null ? DataSdkState.packageInfo.channelId : 0);

            if (DataSdkState.userInfo != null) {

                jsonObject.put("user_id", DataSdkState.userInfo.userId);
                jsonObject.put("guid", DataSdkState.userInfo.guid);
                jsonObject.put("reg_type", DataSdkState.userInfo.reg_type);
            } else {

                // Placeholders used when no user is set: the ids are the string "0" and reg_type
                // is the int 0.
                jsonObject.put("user_id", "0");
                jsonObject.put("guid", "0");
                jsonObject.put("reg_type", 0);
            }

            if (DataSdkState.roleInfo != null) {

                jsonObject.put("server_id", DataSdkState.roleInfo.serverId);
                jsonObject.put("server_name", DataSdkState.roleInfo.serverName);
                jsonObject.put("role_id", DataSdkState.roleInfo.roleId);
                jsonObject.put("role_name", DataSdkState.roleInfo.roleName);
                jsonObject.put("role_level", DataSdkState.roleInfo.roleLevel);
                jsonObject.put("vip_level", DataSdkState.roleInfo.vipLevel);
                jsonObject.put("balance", DataSdkState.roleInfo.balance);
            } else {

                jsonObject.put("server_id", "");
                jsonObject.put("server_name", "");
                jsonObject.put("role_id", "0");
                jsonObject.put("role_name", "");
                jsonObject.put("role_level", "0");
                jsonObject.put("vip_level", "0");
                jsonObject.put("balance", "");
            }

            if (DataSdkState.deviceInfo != null) {
                jsonObject.put("device_uuid", DataSdkState.deviceInfo.uuid);
                jsonObject.put("operators", DataSdkState.deviceInfo.simOperator);
                jsonObject.put("imei", DataSdkState.deviceInfo.imei);
                jsonObject.put("screen", DataSdkState.deviceInfo.resolution);
                jsonObject.put("system_language", DataSdkState.deviceInfo.language);
                jsonObject.put("root", DataSdkState.deviceInfo.rooted);
                jsonObject.put("simulator", DataSdkState.deviceInfo.emulator);
                jsonObject.put("net", DataSdkState.deviceInfo.netType);
                jsonObject.put("country", DataSdkState.deviceInfo.country);
                jsonObject.put("game_version", DataSdkState.deviceInfo.gameVersion);
                jsonObject.put("cpu_model", DataSdkState.deviceInfo.cpuAbi);
                jsonObject.put("cpu_core", DataSdkState.deviceInfo.cpuCount);
                jsonObject.put("cpu_rate", DataSdkState.deviceInfo.cpuFreq);
                jsonObject.put("ram", DataSdkState.deviceInfo.ram);
                jsonObject.put("android_id", DataSdkState.deviceInfo.androidId);
                jsonObject.put("serial_number", DataSdkState.deviceInfo.serialNumber);
                jsonObject.put("imsi", DataSdkState.deviceInfo.imsi);
            } else {
                jsonObject.put("device_uuid", "");
                jsonObject.put("operators", "");
                jsonObject.put("imei", "");
                jsonObject.put("screen", "");
                jsonObject.put("system_language", "");
                jsonObject.put("root", 0);
                jsonObject.put("simulator", 0);
                jsonObject.put("net", 0);
                jsonObject.put("country", "");
                jsonObject.put("game_version", "");
                jsonObject.put("cpu_model", "");
                jsonObject.put("cpu_core", "");
                jsonObject.put("cpu_rate", "");
                jsonObject.put("ram", "");
                jsonObject.put("android_id", "");
                jsonObject.put("serial_number", "");
                jsonObject.put("imsi", "");
            }

            jsonObject.put("kdid", "");
            // Unix time in whole seconds, as a string; for example, 12,345,678 ms gives "12345".
            jsonObject.put("addtime", "" + (System.currentTimeMillis() / 1000));
            jsonObject.put("os", "1");
            jsonObject.put("os_version", Build.VERSION.RELEASE);
            jsonObject.put("isroot", "0");
            jsonObject.put("server_version", "1.0");
            jsonObject.put("is_jsdk", "0");
            jsonObject.put("cookie_uuid", "");
            jsonObject.put("button_id", "");
            jsonObject.put("button_ext", "");
            jsonObject.put("background", "0");
            // Empty unless this row is a keep-alive that passed the throttle in reportEvent.
            jsonObject.put("alive_time", aliveTime);
            jsonObject.put("datasdk_ver", K3DataClient.getVersion());

            // ios参数
            jsonObject.put("idfa", "");
            jsonObject.put("device", "");

            jsonObject.put("system", 2);
            jsonObject.put("system_version", Build.VERSION.RELEASE);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("prison_break", 0);
            jsonObject.put("mac", "");
            jsonObject.put("operator", "");
            jsonObject.put("location", "");
            // The short daylight-time name of the default zone, because getDisplayName is called
            // with daylight set to true.
            jsonObject.put("timezone", TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));
            jsonObject.put("mfrs", Build.BRAND);
            jsonObject.put("extra", "");

            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }
}
