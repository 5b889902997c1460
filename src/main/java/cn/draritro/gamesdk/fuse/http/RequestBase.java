/*
 * Builds the JSON pieces that fuse server requests are assembled from (common parameters, package
 * metadata, device details and role info) and hands finished requests to K3NetworkHelper. init
 * should run first: it stores the Context that other classes read through appContext, and it may
 * replace the domain list host on HostFuse before any request is built. All members are static, so
 * the stored Context and the host override are shared by the whole process.
 */
package cn.draritro.gamesdk.fuse.http;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.component.tools.device.K3DeviceHelper;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.network.K3NetworkHelper;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.packagepm.K3PackageManager;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.fuse.FuseManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合接口请求的公共部分：公共参数、包、设备和角色信息，以及请求的发送
 */
public class RequestBase {
    /**
     * Read by other classes, such as FuseCallbacks.getAgreementUrl; stays null until init has run.
     */
    public static Context appContext;

    /**
     * 保存 Context；meta-data KKK_DOMAIN_URL 设置时，用它代替内置的域名列表地址
     */
    public static void init(Context context) {
        appContext = context;
        String domainUrl = K3PackageManager.getStringFromMetaData(context, "KKK_DOMAIN_URL");
        if (!TextUtils.isEmpty(domainUrl)) {
            // This writes a static field on HostFuse, so the override applies to every request
            // built afterwards; a missing or empty meta-data value keeps the built-in value.
            HostFuse.BASIC_URL_HOST = domainUrl;
        }
    }

    /**
     * 公共参数，来自 CommonParamMap；融合初始化之前为空
     */
    public static JSONObject getCommon(Context context) {
        return CommonParamMap.toJson();
    }

    public static JSONObject getCommonWithRoleAction(Context context, String roleActionId) throws JSONException {
        // JSONObject.put returns the same object, so the action id is added to the common
        // parameters and the result is returned in one expression; an existing action_id key would
        // be replaced.
        return getCommon(context).put("action_id", roleActionId);
    }

    /**
     * 打包信息，取自 fuse_cfg.properties
     */
    public static JSONObject getPackageJson(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("game_id", MetaDataUtil.getGameId(context));
        json.put("package_id", MetaDataUtil.get3kPackageId(context));
        json.put("platform_id", MetaDataUtil.getPlatformChannelId(context));
        json.put("channel_id", MetaDataUtil.getChanleId(context));
        json.put("channel_name", MetaDataUtil.getChannelName(context));
        json.put("group_id", MetaDataUtil.getGroupID(context));
        json.put("vest_id", MetaDataUtil.getVestId(context));
        // The boolean flag is sent as the integer 1 or 0, not as true or false.
        json.put("is_majia", MetaDataUtil.getMaJiaFlag(context) ? 1 : 0);
        json.put("version", FuseManager.getInstance().getFuseVersion());
        return json;
    }

    public static JSONObject getDeviceJson(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("utma", K3DeviceHelper.getUTMA(context));
        json.put("android_id", K3DeviceHelper.getAndroidDeviceId(context));
        json.put("model", K3DeviceHelper.getModel());
        json.put("mfrs", K3DeviceHelper.getManufacturer());
        json.put("os", "1");
        json.put("os_version", K3DeviceHelper.getSystemVersion());
        json.put("net", K3DeviceHelper.getNet(context));
        return json;
    }

    /**
     * 请求体的角色部分：{"role_info": {...}}
     */
    public static JSONObject getRoleJson(KKKGameRoleData roleData) throws JSONException {
        // Wraps the toRoleInfo output under a single role_info key, so the caller gets the role
        // part of a request body ready to send.
        return new JSONObject().put("role_info", toRoleInfo(roleData));
    }

    /**
     * 游戏最近上报的角色，没有时为 null
     */
    public static JSONObject getRoleInfo() {
        // Reads the role last stored on FuseManager; if no role has been reported yet the result
        // is null, not an empty object.
        KKKGameRoleData roleData = FuseManager.getInstance().getRoleData();
        try {
            return roleData == null ? null : toRoleInfo(roleData);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shared by getRoleJson and getRoleInfo, so both send the same role fields. The eight basic
     * keys are always written with whatever the getters return, while the three optional levels go
     * through putLevel and may be left out.
     */
    private static JSONObject toRoleInfo(KKKGameRoleData roleData) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("server_id", roleData.getServerId());
        json.put("server_name", roleData.getServerName());
        json.put("role_id", roleData.getRoleId());
        json.put("role_name", roleData.getRoleName());
        json.put("role_level", roleData.getRoleLevel());
        json.put("vip_level", roleData.getVipLevel());
        json.put("user_money", roleData.getUserMoney());
        json.put("role_ctime", roleData.getRoleCTime());
        putLevel("guild_level", roleData.getPartyLevel(), json);
        putLevel("fort_level", roleData.getFortLevel(), json);
        putLevel("pet_level", roleData.getPetLevel(), json);
        return json;
    }

    /**
     * 等级为空时不放入
     */
    public static void putLevel(String key, String level, JSONObject json) throws JSONException {
        // TextUtils.isEmpty treats null and "" alike; for example, a pet level of "" leaves
        // pet_level out of the object instead of sending an empty string.
        if (!TextUtils.isEmpty(level)) {
            json.put(key, level);
        }
    }

    /**
     * 发送请求：json 请求按 p/ts 加密，map 请求为 GET
     */
    public static class RequestSender {
        public static void sendMapRequest(Context context, String url, Map<String, String> headers, K3RequestCallback callback, K3LogMode mode) {
            // The map variant forwards the caller's headers and sends no JSON body.
            K3NetworkHelper.getRequest(context, url, headers, callback, mode);
        }

        public static void sendJsonRequest(Context context, String url, JSONObject json, K3RequestCallback callback, K3LogMode mode) {
            // Headers are always null on the JSON paths; only sendMapRequest forwards headers
            // supplied by the caller.
            K3NetworkHelper.postRequest(context, url, null, json, callback, mode);
        }

        public static void sendJsonRequestWithOption(Context context, String url, JSONObject json, K3RequestCallback callback, K3LogMode mode, boolean supportLog) {
            // Same as sendJsonRequest, but it uses the postRequest overload that also takes
            // supportLog.
            K3NetworkHelper.postRequest(context, url, null, json, callback, mode, supportLog);
        }

        /**
         * 不加密，直接以 application/json 发送
         */
        public static void sendJsonRequestDirect(Context context, String url, JSONObject json, K3RequestCallback callback, K3LogMode mode) {
            // Only context, url, json and callback are passed on to postByApplicationJson.
            K3NetworkHelper.postByApplicationJson(context, url, json, callback);
        }
    }
}
