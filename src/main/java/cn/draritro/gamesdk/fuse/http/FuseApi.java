/*
 * Builds and sends the SDK's HTTP requests for domain discovery, initialization, login, role
 * reporting, real-name and parental settings, orders and channel payment notices. Domain setup
 * comes first: requestDomains either restores hosts from a domain list saved in SharedPreferences
 * or fetches one from a primary URL, then a backup server, then a built-in default. Each parsed
 * list puts its first address into HostBase and rebuilds the HostFuse URLs. Once privacy consent
 * is stored, a ping check replaces unreachable hosts and saves its results, which a later
 * requestDomains reads back as its cache. Each JSON body carries a "common" object; a
 * JSONException while building a body is only printed, and the partly filled body is still sent.
 */
package cn.draritro.gamesdk.fuse.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.component.tools.category.K3JSONObjectCategory;
import cn.draritro.component.tools.category.K3StringCategory;
import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.base.util.network.DomainCheckPing;
import cn.draritro.gamesdk.base.util.network.DomainsCheckCallback;
import cn.draritro.gamesdk.base.util.network.DomainsCheckEnum;
import cn.draritro.gamesdk.base.util.network.DomainsCheckUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合接口请求
 */
public class FuseApi extends RequestBase {

    /**
     * Single background Timer that re-fetches the domain list while hosts come from the local
     * cache; it is null before the first start and again after stopDomainTimer.
     */
    private static Timer domainTimer;
    /**
     * Keeps startDomainTimer from scheduling twice; stopDomainTimer resets it so a later cache hit
     * can schedule a new refresh.
     */
    private static boolean domainTimerScheduled = false;

    /**
     * 初始化
     */
    public static void initDomains(final Context context) {
        // Only delegates to the inherited init with the given context; the domain lookup itself
        // happens in requestDomains.
        init(context);
    }

    /**
     * 请求宕机公告
     */
    public static void requestAnnouncement(final Context context, final K3RequestCallback callback) {
        K3Logger.d(K3LogMode.INIT, "请求宕机公告");
        // HostBase.BASIC_URL_DOWNTIME is overwritten by parseDomainJson with the first cdn
        // halt_notice_url entry, so calling this after the domain list is parsed sends the request
        // to the delivered address. No parameters are passed.
        RequestSender.sendMapRequest(context, HostBase.BASIC_URL_DOWNTIME, (Map) null, callback, K3LogMode.INIT);
    }

    /**
     * 请求域名
     */
    public static void requestDomains(final Context context, K3RequestCallback callback) {
        // Three outcomes: hosts already in memory, hosts restored from saved ping results, or a
        // network fetch. On both non-network paths the callback receives null instead of a
        // K3ResultInfo, so callers must not read the result there.
        if (HostBase.isCacheEmpty()) {
            K3Logger.d(K3LogMode.INIT, "[域名内存缓存]为空，请求域名");
            // The saved value is the JSON written by the ping callback in parseDomainJson; if no
            // ping has ever completed it is empty and the network path is taken.
            String json = K3FileHelper.getStringFromSp(context, "domain_json", "json", "");
            if (parseCachedDomains(json)) {
                K3Logger.d("本地domain有数据，解析全部域名成功");
                if (callback != null) {
                    callback.onResponse(null);
                }
                // Cached hosts may be stale, so the timer keeps re-fetching the list from the
                // network every five minutes until a request returns code 0.
                startDomainTimer(context);
            } else {
                requestDomainList(context, HostFuse.BASIC_URL_HOST, callback);
            }
        } else {
            K3Logger.d(K3LogMode.INIT, "[域名内存缓存]非空，跳过请求域名");
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    private static boolean parseCachedDomains(String json) {
        // Returns true only if at least one usable saved entry actually filled the HostBase cache;
        // the result decides between trusting the cache and going to the network.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        List<DomainCheckPing> checkList = DomainCheckPing.getByJson(json);
        if (checkList != null) {
            for (DomainCheckPing ping : checkList) {
                // Entries the last ping marked unusable are skipped, so a cache holding only
                // failed hosts counts as empty and forces a fresh fetch.
                if (ping.usable) {
                    HostBase.updateHost(ping);
                }
            }
            if (HostBase.isCacheEmpty()) {
                return false;
            }
            // HostFuse URLs are derived from the HostBase hosts and must be rebuilt after any host
            // change.
            HostFuse.refreshUrls();
            return true;
        }
        return false;
    }

    /**
     * 请求域名列表
     */
    private static void requestDomainList(Context context, String url, final K3RequestCallback callback) {
        // Fallback chain: the given url, then HostFuse.BASIC_URL_HOST_SERVER, then the built-in
        // HostFuse.BASIC_URL_HOST_LIST_DEFAULT. The callback fires once, after the chain stops.
        K3Logger.d(K3LogMode.INIT, "请求获取域名");
        RequestSender.sendMapRequest(context, url, (Map) null, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo data) {
                /**
                 * 解析json
                 */
                boolean parseSuccess = parseDomainJson(context, data.data);
                // A response whose data is not valid domain JSON makes parseDomainJson return
                // false and triggers the backup request.
                if (parseSuccess) {
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                } else {
                    // 备用服务器，仍失败则使用默认域名列表
                    RequestSender.sendMapRequest(context, HostFuse.BASIC_URL_HOST_SERVER, (Map) null, new K3RequestCallback() {
                        @Override
                        public void onResponse(K3ResultInfo data) {
                            boolean parseSuccess = parseDomainJson(context, data.data);
                            if (!parseSuccess) {
                                // The default list is parsed locally without a network call; the
                                // callback still receives the backup server's response, so its
                                // code reflects that request, not whether the default list was
                                // applied.
                                parseDomainJson(context, HostFuse.BASIC_URL_HOST_LIST_DEFAULT);
                            }
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    }, K3LogMode.INIT);
                }
            }
        }, K3LogMode.INIT);
    }

    /**
     * 解析域名信息json
     */
    private static boolean parseDomainJson(final Context context, String domainJson) {
        // Starts true and becomes false only for empty input or an exception in the outer try; a
        // "domain" object whose arrays are all missing still returns true and leaves the previous
        // hosts in place.
        boolean parseDomainSuccess = true;
        if (domainJson != null && !TextUtils.isEmpty(domainJson)) {
            try {
                JSONObject fullJson = new JSONObject(domainJson);
                // getJSONObject throws when "domain" is missing, which lands in the outer catch
                // and reports failure.
                JSONObject jsonObject = fullJson.getJSONObject("domain");
                // Each list passes through getDomainList, where a missing or malformed key yields
                // an empty list rather than an exception.
                List<String> gnsdk_domain = getDomainList(jsonObject, "gnsdk_domain");
                List<String> gnuser_domain = getDomainList(jsonObject, "gnuser_domain");
                List<String> gnpay_domain = getDomainList(jsonObject, "gnpay_domain");
                List<String> ucenter_domain = getDomainList(jsonObject, "ucenter_domain");
                List<String> kpay_domain = getDomainList(jsonObject, "kpay_domain");

                // The first entry becomes the active host and the whole list goes to
                // DomainsCheckUtils as ping candidates. Example: gnsdk_domain ["a.com","b.com"]
                // sets GNSDK_HOST to a.com as returned by appendHttpsProtocol and registers both
                // entries.
                if (gnsdk_domain.size() > 0) {
                    HostBase.GNSDK_HOST = gnsdk_domain.get(0);
                    DomainsCheckUtils.setDomain(DomainsCheckEnum.gnsdk, gnsdk_domain);
                }
                if (gnuser_domain.size() > 0) {
                    HostBase.GNUSER_HOST = gnuser_domain.get(0);
                    DomainsCheckUtils.setDomain(DomainsCheckEnum.gnuser, gnuser_domain);
                }
                if (gnpay_domain.size() > 0) {
                    HostBase.GNPAY_HOST = gnpay_domain.get(0);
                    DomainsCheckUtils.setDomain(DomainsCheckEnum.gnpay, gnpay_domain);
                }
                if (ucenter_domain.size() > 0) {
                    HostBase.KKK_UCENTER_HOST = ucenter_domain.get(0);
                    DomainsCheckUtils.setDomain(DomainsCheckEnum.ucenter, ucenter_domain);
                }
                if (kpay_domain.size() > 0) {
                    HostBase.KKK_KPAY_HOST = kpay_domain.get(0);
                    DomainsCheckUtils.setDomain(DomainsCheckEnum.kpay, kpay_domain);
                }

                //bulletin 域名解析
                if (K3JSONObjectCategory.hasJsonKey(fullJson, "cdn")) {
                    JSONObject cdnJson = fullJson.getJSONObject("cdn");
                    JSONArray bulletinURL = cdnJson.getJSONArray("halt_notice_url");
                    JSONArray redDotURL = cdnJson.getJSONArray("news_url");
                    List<String> downtimeDomains = new ArrayList<>();
                    List<String> redDotDomains = new ArrayList<>();
                    for (int i = 0; i < bulletinURL.length(); i++) {
                        String bulletinDomain = bulletinURL.getString(i);
                        downtimeDomains.add(bulletinDomain);
                    }
                    for (int i = 0; i < redDotURL.length(); i++) {
                        String redDotDomain = redDotURL.getString(i);
                        redDotDomains.add(redDotDomain);
                    }
                    if (downtimeDomains.size() > 0) {
                        HostBase.BASIC_URL_DOWNTIME = downtimeDomains.get(0);
                        DomainsCheckUtils.setDomain(DomainsCheckEnum.halt_notice, downtimeDomains);
                    }
                    if (redDotDomains.size() > 0) {
                        HostBase.KKK_RED_DOT = redDotDomains.get(0);
                        DomainsCheckUtils.setDomain(DomainsCheckEnum.news, redDotDomains);
                    }
                }
                // Reached whether or not a cdn section exists, so every parse reported as
                // successful has rebuilt the URLs first.
                HostFuse.refreshUrls();
                try {
                    // The ping check starts only when the stored privacy-agreement flag is true;
                    // otherwise the hosts stay as parsed and this method saves nothing to
                    // SharedPreferences.
                    boolean isAgree = K3FileHelper.getBoolFromSp(context, "dialog_yinsi_is_agree", "is_agree");
                    if (isAgree) {
                        DomainsCheckUtils.setCallback(new DomainsCheckCallback() {
                            @Override
                            public void onFinish(List<DomainCheckPing> checkList) {
                                // For each unreachable entry, every reachable entry of the same
                                // domainType is passed to HostBase.updateHost in list order, with
                                // URLs rebuilt after each. Example: gnsdk entries [a unusable, b
                                // usable] apply b.
                                if (checkList != null) {
                                    for (DomainCheckPing source : checkList) {
                                        if (!source.usable) {
                                            for (DomainCheckPing replaceInfo : checkList) {
                                                if (source.domainType != replaceInfo.domainType) {
                                                    continue;
                                                }
                                                if (replaceInfo.usable) {
                                                    K3Logger.d("域名[" + source + "]ping不通，要替换的域名信息为: " + replaceInfo);
                                                    HostBase.updateHost(replaceInfo);
                                                    HostFuse.refreshUrls();
                                                }
                                            }
                                        }
                                    }
                                    // The full result list, usable and unusable entries alike, is
                                    // saved; parseCachedDomains later applies only the usable
                                    // ones.
                                    String json = DomainCheckPing.toJson(checkList);
                                    K3FileHelper.setStringToSp(context, "domain_json", "json", json);
                                }
                            }
                        });
                        DomainsCheckUtils.startPing();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                parseDomainSuccess = false;
            }
        } else {
            parseDomainSuccess = false;
        }
        return parseDomainSuccess;
    }

    /**
     * 开启获取域名的定时器
     */
    private static void startDomainTimer(final Context context) {
        // Repeat calls while a refresh is scheduled are ignored.
        if (domainTimerScheduled) {
            return;
        }
        domainTimerScheduled = true;
        if (domainTimer == null) {
            domainTimer = new Timer();
            // 300000 ms is 300 seconds, five minutes, used both as the first delay and as the
            // period.
            long delay = 300000;
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread and goes through the full primary, backup and
                    // default chain each time.
                    requestDomainList(context, HostFuse.BASIC_URL_HOST, new K3RequestCallback() {
                        @Override
                        public void onResponse(K3ResultInfo data) {
                            // The code belongs to whichever response requestDomainList passed on,
                            // primary or backup, so applying the default list alone does not stop
                            // the refresh.
                            if (data.code == 0) {
                                stopDomainTimer();
                            }
                        }
                    });
                }
            };
            domainTimer.schedule(timerTask, delay, delay);
            K3Logger.d(K3LogMode.INIT, "域名定时器即将在" + delay / 1000 + "秒后执行...");
        }
    }

    /**
     * 停止域名更新的定时器
     */
    private static void stopDomainTimer() {
        if (domainTimer != null) {
            // A cancelled java.util.Timer cannot take new tasks, so both fields are cleared to let
            // startDomainTimer build a fresh Timer later.
            domainTimer.cancel();
            domainTimerScheduled = false;
            domainTimer = null;
            K3Logger.d(K3LogMode.INIT, "释放域名定时器");
        }
    }

    /**
     * Every entry is normalised by K3StringCategory.appendHttpsProtocol; a JSONException on the
     * key or an element is printed and the entries read so far are returned, so a missing key
     * gives an empty list.
     */
    private static List<String> getDomainList(JSONObject jsonObject, String name) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray domainArray = jsonObject.getJSONArray(name);
            for (int i = 0; i < domainArray.length(); i++) {
                String domain = domainArray.getString(i);
                domain = K3StringCategory.appendHttpsProtocol(domain);
                list.add(domain);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 请求融合初始化接口
     */
    public static void requestInitSdk(Context context, K3RequestCallback callback) {
        K3Logger.d(K3LogMode.INIT, "请求融合初始化接口");
        JSONObject body = new JSONObject();
        try {
            // The three sections come from inherited builders; if one throws, the later ones are
            // skipped but the request is still sent.
            body.put("common", getCommon(context));
            body.put("package", getPackageJson(context));
            body.put("device", getDeviceJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_INIT_SDK, body, callback, K3LogMode.INIT);
    }

    /**
     * 融合登录
     *
     * @param effectiveChannelAccount 渠道账号信息
     * @param callback                回调接口
     */
    public static void requestLogin(final Context context, JSONObject effectiveChannelAccount, K3RequestCallback callback) {
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "请求融合登录接口");
        JSONObject body = new JSONObject();
        try {
            // common is built from appContext, not the context argument, which is only handed to
            // the sender.
            body.put("common", getCommon(appContext));
            // Taken from the current CommonBackLoginInfo as is, even when empty.
            body.put("user_id", CommonBackLoginInfo.getInstance().userId);
            if (effectiveChannelAccount != null) {
                // reg_type defaults to 0 when the channel account lacks it; when the account is
                // null neither reg_type nor ext_channel is sent.
                if (effectiveChannelAccount.has("reg_type")) {
                    body.put("reg_type", effectiveChannelAccount.getInt("reg_type"));
                } else {
                    body.put("reg_type", 0);
                }
                // The whole channel account object is nested, including its own reg_type if
                // present.
                body.put("ext_channel", effectiveChannelAccount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_USER_LOGIN, body, callback, K3LogMode.LOGIN_REGISTER);
    }

    /**
     * 角色信息上传接口
     *
     * @param uploadType 上报类型
     */
    public static void reportRoleInfo(final Context context, int uploadType, KKKGameRoleData roleData) {
        // Logged before the guard, so the message appears even when nothing is sent.
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "请求融合角色接口" + uploadType);
        JSONObject body = null;
        // Without a user id in CommonBackLoginInfo the report is dropped silently, with no
        // callback to notify.
        if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            return;
        }
        try {
            // Should getRoleJson throw, body stays null and null is what gets sent.
            body = getRoleJson(roleData);
            // Unlike getCommon, this variant also carries the current role action id from
            // KKKGameRoleData.
            body.put("common", getCommonWithRoleAction(appContext, KKKGameRoleData.getRoleActionID()));
            // Sent as a string, e.g. 2 becomes "2".
            body.put("upload_type", "" + uploadType);
            body.put("is_skip_realname", CommonBackLoginInfo.getInstance().isSkipRealname);
            body.put("user_id", CommonBackLoginInfo.getInstance().userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null callback: the outcome never reaches the caller.
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_REPORT_ROLE_INFO, body, null, K3LogMode.LOGIN_REGISTER);
    }

    /**
     * 上报角色在线时长
     */
    public static void reportRoleOnlineTime(final Context context, KKKGameRoleData roleData, K3RequestCallback callback) {
        // Same logged-in guard as reportRoleInfo; the callback is not invoked when it returns
        // early.
        if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            return;
        }
        JSONObject json = null;
        try {
            json = getRoleJson(roleData);
            json.put("common", getCommonWithRoleAction(appContext, KKKGameRoleData.getRoleActionID()));
            // The interval comes from CommonBackLoginInfo's heartbeat_interval.
            json.put("interval_time", CommonBackLoginInfo.getInstance().heartbeat_interval);
            json.put("user_id", CommonBackLoginInfo.getInstance().userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The only request in this class sent through sendJsonRequestWithOption, here with the
        // extra flag false.
        RequestSender.sendJsonRequestWithOption(context, HostFuse.BASIC_URL_REPORT_ROLE_ONLINE_TIME, json, callback, K3LogMode.LOGIN_REGISTER, false);
    }

    /**
     * 上报默认角色在线时长
     */
    public static void reportRoleOnlineTimeDefault(final Context context, K3RequestCallback callback) {
        K3Logger.d("请求融合版权包角色时长上报接口");
        // Same endpoint as reportRoleOnlineTime but with no role fields, interval_time 0 and a
        // common object without role action id.
        if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("common", getCommon(appContext));
            json.put("interval_time", 0);
            json.put("user_id", CommonBackLoginInfo.getInstance().userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_REPORT_ROLE_ONLINE_TIME, json, callback, K3LogMode.LOGIN_REGISTER);
    }

    /**
     * 请求分享接口
     */
    public static void requestShare(final Context context, int share_id, KKKGameRoleData roleData, K3RequestCallback callback) {
        K3Logger.d("请求融合分享接口");
        JSONObject body = null;
        // Same logged-in guard; the callback is not invoked when it returns early.
        if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            return;
        }
        try {
            body = getRoleJson(roleData);
            body.put("common", getCommon(appContext));
            // share_id is sent as a string, and common here lacks the role action id used by the
            // role reports.
            body.put("share_id", "" + share_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URI_SHARE, body, callback, K3LogMode.NONE);
    }

    /**
     * 实名认证接口
     *
     * @param realName  真实姓名
     * @param idCard    身份证号
     * @param userId    用户id
     * @param callback  回调
     */
    public static void requestRealNameAuth(final Context context, String realName, String idCard, String userId, int pos, K3RequestCallback callback) {
        K3Logger.d("请求融合实名认证接口");
        JSONObject body = new JSONObject();
        try {
            body.put("common", getCommon(appContext));
            // user_id comes from the argument, not from CommonBackLoginInfo; pos is forwarded as
            // given.
            body.put("user_id", userId);
            body.put("real_name", realName);
            body.put("id_number", idCard);
            body.put("pos", pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_REAL_NAME, body, callback, K3LogMode.LOGIN_REGISTER);
    }

    /**
     * 家长模式设置
     *
     * @param optType  操作类型
     * @param password 家长模式密码
     */
    public static void requestSetParentMode(final Context context, String userId, int optType, String password, K3RequestCallback callback) {
        K3Logger.d("家长模式设置密码");
        JSONObject body = new JSONObject();
        try {
            body.put("common", getCommon(appContext));
            body.put("user_id", userId);
            // optType and password are forwarded unchanged in the body.
            body.put("opt_type", optType);
            body.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_SET_PARENT_MODE, body, callback, K3LogMode.LOGIN_REGISTER);
    }

    /**
     * 融合-下单接口
     */
    public static void requestCreateOrder(final Context context, KKKGameChargeInfo orderParams, JSONObject payChannelData, K3RequestCallback callback) {
        K3Logger.d(K3LogMode.PAY, "请求融合下单接口");
        JSONObject body = new JSONObject();
        try {
            body.put("common", getCommon(appContext));
            // The channel's pay data is nested as given under ext_channel.
            body.put("ext_channel", payChannelData);
            body.put("user_id", orderParams.getUid());
            body.put("role_channel_id", orderParams.getCpRoleChannelId());
            body.put("sign", orderParams.getCpSign());
            body.put("notify_url", orderParams.getCallbackURL());
            body.put("callback_info", orderParams.getCallBackInfoCP());
            body.put("product_id", orderParams.getProductIdCp());
            // Sent as a string built by concatenation.
            body.put("order_amount", orderParams.getAmount() + "");
            JSONObject role_info = new JSONObject();
            role_info.put("server_id", orderParams.getServerId());
            role_info.put("server_name", orderParams.getServerName());
            role_info.put("role_id", orderParams.getRoleId());
            role_info.put("role_level", orderParams.getRoleLevel());
            role_info.put("role_name", orderParams.getRoleName());

            // These three levels are added to role_info by the inherited putLevel.
            putLevel("guild_level", orderParams.getSociatylevel(), role_info);
            putLevel("fort_level", orderParams.getFortlevel(), role_info);
            putLevel("pet_level", orderParams.getPetlevel(), role_info);

            body.put("role_info", role_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_ORDER, body, callback, K3LogMode.PAY);
    }

    /**
     * 华为调用融合服务器发货
     */
    public static void requestHuaweiOrderNotice(final Context context, JSONObject signData, K3RequestCallback callback) {
        K3Logger.d(K3LogMode.PAY, "请求融合华为通知发货接口");
        JSONObject body = null;
        try {
            // signData itself becomes the body, so "common" is added to the caller's object and a
            // second call overwrites it.
            body = signData;
            body.put("common", getCommon(appContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_HUAWEI_ORDER_NOTICE, body, callback, K3LogMode.PAY);
    }

    /**
     * 请求客服接口（获取角色信息）
     */
    public static void requestGetRoleInfo(final Context context, KKKGameRoleData roleData, K3RequestCallback callback) {
        K3Logger.d("请求客服接口");
        JSONObject json = null;
        try {
            json = getRoleJson(roleData);
            // Only role fields and common are sent; no user_id is added, unlike the real-name page
            // request.
            json.put("common", getCommonWithRoleAction(appContext, KKKGameRoleData.getRoleActionID()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_GET_ROLE_INFO, json, callback, K3LogMode.NONE);
    }

    /**
     * 请求实名认证页面的接口
     */
    public static void requestRealNameGmUrl(final Context context, K3RequestCallback callback) {
        K3Logger.d("请求融合实名页面接口...");
        JSONObject json = new JSONObject();
        try {
            json.put("common", getCommonWithRoleAction(appContext, KKKGameRoleData.getRoleActionID()));
            json.put("user_id", CommonBackLoginInfo.getInstance().userId);
            // jump_type is fixed at 0 and the common object carries the role action id.
            json.put("jump_type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_GET_REAL_NAME_GM_URL, json, callback, K3LogMode.NONE);
    }


    /**
     * 青少年模式 gm 接口
     */
    public static void requestMinorModeGmUrl(final Context context, K3RequestCallback callback) {
        K3Logger.d("请求青少年模式GM接口");
        JSONObject json = new JSONObject();
        try {
            json.put("common", getCommonWithRoleAction(appContext, KKKGameRoleData.getRoleActionID()));
            json.put("user_id", CommonBackLoginInfo.getInstance().userId);
            json.put("jump_type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the same body as requestRealNameGmUrl to the same
        // HostFuse.BASIC_URL_GET_REAL_NAME_GM_URL endpoint.
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_GET_REAL_NAME_GM_URL, json, callback, K3LogMode.NONE);
    }

    /**
     * 融合-查询订单状态接口
     */
    public static void requestOrderStatus(final Context context, String cpOrderId, K3RequestCallback callback) {
        K3Logger.d(K3LogMode.PAY, "请求融合查询订单状态接口");
        JSONObject body = new JSONObject();
        try {
            // Catches any Exception, not just JSONException, and builds common from the context
            // argument rather than appContext.
            body.put("order_id", cpOrderId);
            body.put("common", getCommon(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_ORDER_STATUS, body, callback, K3LogMode.PAY);
    }

    /**
     * 融合-应用宝游戏app调用融合服务器查询余额
     */
    public static void requestYsdkBalance(final Context context, JSONObject signData, K3RequestCallback callback) {
        K3Logger.d(K3LogMode.PAY, "请求融合应用宝查询余额接口");
        JSONObject body = null;
        try {
            // signData is used directly as the body and gains "common"; the request goes through
            // sendJsonRequestDirect instead of sendJsonRequest.
            body = signData;
            body.put("common", getCommon(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequestDirect(context, HostFuse.BASIC_URL_YSDK_BALANCE, body, callback, K3LogMode.PAY);
    }

    /**
     * 融合-应用宝游戏app调用融合服务器发货
     */
    public static void requestYsdkDeliveryNotice(final Context context, String cp_order_id, String orderNotice, JSONObject signData, K3RequestCallback callback) {
        K3Logger.d(K3LogMode.PAY, "请求融合应用宝通知发货接口");
        // Missing sign data aborts with only a log line; on both early returns the callback is
        // never invoked.
        if (signData == null) {
            Log.e("K3Log", "channelParams json data is null");
            return;
        }
        if (orderNotice == null) {
            Log.e("K3Log", "orderNotice url is null");
            // Posted through K3MainThreadExecutor so the toast runs on the main thread whichever
            // thread called this method.
            K3MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    K3ToastUtils.showLong(appContext, "支付通知url为空");
                }
            });
            return;
        }
        JSONObject body = null;
        try {
            body = signData;
            body.put("common", getCommon(appContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // orderNotice serves as the full request URL instead of a HostFuse constant.
        RequestSender.sendJsonRequest(context, orderNotice, body, callback, K3LogMode.PAY);
    }

    /**
     * 请求融合隐私配置接口
     */
    public static void requestPrivacyConfig(Context context, K3RequestCallback callback) {
        // Logged under the PAY mode while the request uses INIT; the body repeats the common and
        // package sections of requestInitSdk without device.
        K3Logger.d(K3LogMode.PAY, "请求融合隐私配置接口");
        JSONObject body = new JSONObject();
        try {
            body.put("common", getCommon(context));
            body.put("package", getPackageJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.sendJsonRequest(context, HostFuse.BASIC_URL_YINSI_CONFIG, body, callback, K3LogMode.INIT);
    }
}
