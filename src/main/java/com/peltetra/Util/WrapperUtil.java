/*
 * Builds and sends the SDK's server requests and keeps a persisted on/off switch. Each request
 * builder takes the caller's mutable Hashtable and pulls routing values such as the target URL out
 * of it. Most then replace the table's contents with a signed form: the remaining parameters
 * become Base64 JSON, and an MD5 token is computed over their values in sorted key order plus the
 * developer private key. Every request goes through one of the two connect overloads, which post
 * through PTNetworkUtil and pass success or failure to the SdkHttpListener. getPayOrderId and
 * sendPaymentToServer keep a reference to the caller's table in mParamHashtable, so that table
 * ends up holding the rewritten parameters.
 */
package com.peltetra.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.peltetra.Util.network.HttpCallBack;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 网络请求工具
 */
public final class WrapperUtil {

    /**
     * Holds the same Hashtable object passed to getPayOrderId or sendPaymentToServer, not a copy;
     * because those methods clear and refill it, readers see the signed request form, and the
     * field stays null until one of them runs.
     */
    private static Hashtable<String, String> mParamHashtable;

    /**
     * 读取开关
     *
     * @return
     */
    public static String getStatus() {
        // Starts empty, so if reading the preferences throws, the method returns an empty string
        // rather than the stored or default value.
        String result = "";
        try {
            SharedPreferences sharedPreferences = PluginWrapper.getContext().getSharedPreferences("switch", Context.MODE_PRIVATE);
            // Returns "off" when no status has been saved yet.
            result = sharedPreferences.getString("status", "off");
            PTLog.tag("SharedPreferences").d(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * 验证privateKey签名
     * @param appKey
     */
    public static void authPrivateKey(String appKey) {
        // The whole check is skipped for the channel id compared here; otherwise it applies only
        // when developer info carries a privateKey.
        if (!Wrapper.getChannelId().equals("999999")) {
            if (Wrapper.getDeveloperInfo().containsKey("privateKey")) {
                // A mismatch ends the process at once; a null appKey would throw
                // NullPointerException here instead.
                if (!appKey.equals(Wrapper.getDeveloperInfo().get("privateKey"))) {
                    PTLog.e(" the params appKey are wrong");
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Package-private accessor; returns null until a payment or order call has stored a table.
     */
    static Hashtable getParamHashtable() {
        return mParamHashtable;
    }

    /**
     * 设置开关
     *
     * @param value
     */
    public static void setStatus(String value) {
        try {
            PTLog.tag("SharedPreferences").d(value);
            SharedPreferences sharedPreferences = PluginWrapper.getContext().getSharedPreferences("switch", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("status", value);
            // commit writes synchronously, so a following getStatus call sees the new value.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * http调用
     *
     * @param context
     * @param url          url路径
     * @param param
     * @param sdxHttpLinstent
     * @return
     */
    public static void connect(Context context, String url, Hashtable<String, String> param, final SdkHttpListener sdxHttpLinstent) {
        // Only the result string or a failure signal is passed on; the callback's error message is
        // dropped, and the listener gets onError with no detail.
        PTNetworkUtil.init(context).URL(url).POST(param, new HttpCallBack<String>() {
            @Override
            public void onFailure(String errorMsg) {
                sdxHttpLinstent.onError();
            }

            @Override
            public void onSuccess(String result) {
                sdxHttpLinstent.onResponse(result);
            }
        });
    }

    /**
     * http调用
     *
     * @param context
     * @param url          url路径
     * @param param
     * @param header
     * @param sdxHttpLinstent
     * @return
     */
    public static void connect(final Context context, String url, Hashtable<String, String> header, Hashtable<String, String> param, final SdkHttpListener sdxHttpLinstent) {
        PTNetworkUtil.init(context).URL(url).POST(header, param, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    PTLog.d(jsonObject.toString());
                    // When the response JSON has a non-empty realname_pay_fail_msg, that text is
                    // shown as a long toast before the listener is called.
                    if (jsonObject.has("realname_pay_fail_msg") && !jsonObject.getString("realname_pay_fail_msg").isEmpty()) {
                        PTLog.d(jsonObject.getString("realname_pay_fail_msg"));
                        Toast.makeText(context, jsonObject.getString("realname_pay_fail_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A non-JSON body only logs the parse error; the listener still receives the
                    // raw result below.
                    e.printStackTrace();
                }
                // Placed after the try/catch, so a parse failure does not stop the listener from
                // getting the unmodified response text.
                sdxHttpLinstent.onResponse(result);
            }
            @Override
            public void onFailure(String msg) {
                sdxHttpLinstent.onError();
            }
        });
    }

    //备用域名
    public static String applyStandbyDomain(String url) {
        try {
            // 正则
            String reg = "([a-zA-Z]+://)([^//]+)([^#]*)";
            // 新域名
            String newDomainName = "";
            // 编译字符串为正则表达式
            Pattern pat = Pattern.compile(reg);
            // 匹配正则表达式
            Matcher mac = pat.matcher(url);
            //  网址替换
            while (mac.find()) {
                // Checked on each match; when no standby name is set, the url stays as passed in.
                if (Wrapper.getDeveloperInfo().get("standby_domain_name") != null) {
                    newDomainName = (String) Wrapper.getDeveloperInfo().get("standby_domain_name");
                    url = mac.group(1) + newDomainName + mac.group(3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * accessToken调用
     *
     * @param context
     * @param param
     * @return
     */
    public static void getAccessToken(Context context, Hashtable<String, String> param, SdkHttpListener sdxHttpLinstent) {
        try {
            //根据UserWrapper去获取
            String url = UserWrapper.getLoginServerIP();
            // The login server IP from UserWrapper takes priority and the caller's server_url is
            // only a fallback; either way server_url is removed so it is not posted.
            if (TextUtils.isEmpty(url)) url = param.get("server_url");
            PTLog.tag("getLoginServerIP").d(url);
            param.remove("server_url");
            if (Wrapper.getDeveloperInfo().get("uApiKey") != null) {
                param.put("app_key", (String) Wrapper.getDeveloperInfo().get("uApiKey"));
            }
            // Hashtable rejects null values, so a null login server id throws here and the catch
            // reports onError.
            param.put("server_id", UserWrapper.getLoginServerId()); //服务器id

            // The USER trace id is created only when missing, so later login requests reuse the
            // same Trace-ID header value.
            if (PTLog.getTraceId("USER") == null) {
                PTLog.tag("Trace-ID").d("Trace-ID is null,create Trace-ID");
                PTLog.createTraceId("USER");
            }
            String traceId = PTLog.getTraceId("USER");
            String packSerialNumber = (String) Wrapper.getDeveloperInfo().get("pack_serial_number");
            Hashtable<String, String> header = new Hashtable<>();
            header.put("Trace-ID", traceId);
            // Pack-Serial-Number is sent only when developer info has pack_serial_number.
            if (packSerialNumber != null) header.put("Pack-Serial-Number", packSerialNumber);
            connect(context, url, header, param, sdxHttpLinstent);
        } catch (Exception e) {
            e.printStackTrace();
            sdxHttpLinstent.onError();
        }
    }

    /**
     * 获取支付订单号
     *
     * @param context
     * @param param
     * @return
     */
    public static void getPayOrderId(final Context context, Hashtable<String, String> param, SdkHttpListener sdxHttpLinstent) {
        try {
            // The caller's table is stored before it is rewritten, so mParamHashtable ends up
            // holding the signed order parameters built below.
            mParamHashtable = param;
            // uapi_secret, r_order_url and currency are removed first, so they are left out of
            // both the Base64 JSON and the token.
            param.remove("uapi_secret");
            String url = param.get("r_order_url");
            String currency = param.get("currency");
            param.remove("r_order_url");
            param.remove("currency");
            JSONObject jsonObject = new JSONObject(param);
            String jsonParam = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
            // Token is the values of the remaining keys joined in ascending key order, then the
            // private key, hashed with MD5; for example {b=2, a=1} with private key k hashes
            // "12k".
            String[] key_token = new String[param.size()];
            Object[] key_all = param.keySet().toArray();
            for (int i = 0; i < key_all.length; i++) key_token[i] = key_all[i].toString();
            Arrays.sort(key_token);
            StringBuilder stringBuffer = new StringBuilder();
            for (int i = 0; i < key_token.length; i++) stringBuffer.append(param.get(key_token[i]));
            String token = MD5Util.md5(stringBuffer.toString() + Wrapper.getDeveloperInfo().get("private_key"));

            // The same table is reused as the request body, so the caller's table now holds token,
            // json_data, flag, os, currency and possibly app_key; a missing currency makes put
            // throw, and the catch reports onError.
            param.clear();
            param.put("token", token);
            param.put("json_data", jsonParam);
            param.put("flag", "custom");
            param.put("os", "and");
            param.put("currency", currency);
            if (Wrapper.getDeveloperInfo().get("uApiKey") != null) {
                PTLog.tag("IAP").d("Have app_key is debug model!");
                param.put("app_key", (String) Wrapper.getDeveloperInfo().get("uApiKey"));
            }

            //下单服务器地址
            if (Wrapper.getDeveloperInfo().containsKey("order_url") && !TextUtils.isEmpty((CharSequence) Wrapper.getDeveloperInfo().get("order_url"))) {
                // A non-empty order_url in developer info overwrites the shared
                // Constants.url_order, which is then the fallback when the caller gave no
                // r_order_url.
                Constants.url_order = (String) Wrapper.getDeveloperInfo().get("order_url");
            }
            if (TextUtils.isEmpty(url)) {
                url = Constants.url_order;
            }
            // Unlike getAccessToken, no PAY trace id is created here first; the header takes
            // whatever PTLog returns for PAY.
            String traceId = PTLog.getTraceId("PAY");
            String packSerialNumber = (String) Wrapper.getDeveloperInfo().get("pack_serial_number");
            Hashtable<String, String> header = new Hashtable<>();
            header.put("Trace-ID", traceId);
            if (packSerialNumber != null) header.put("Pack-Serial-Number", packSerialNumber);

            connect(context, url, header, param, sdxHttpLinstent);
        } catch (Exception e) {
            e.printStackTrace();
            sdxHttpLinstent.onError();
        }
    }


    /**
     * 实名认证授权
     *
     * @param context
     * @param param
     * @return
     */
    public static void identityAuth(Context context, Hashtable<String, String> param, SdkHttpListener sdxHttpLinstent) {
        try {
            // identityAuth_url is taken out before signing; the rest is signed as in getPayOrderId
            // but posted only as token and data, with no headers, through the first connect
            // overload.
            String url = param.get("identityAuth_url");
            param.remove("identityAuth_url");
            PTLog.tag("identityAuthParams:").d(param.toString());
            JSONObject jsonObject = new JSONObject(param);
            String jsonParam = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
            String[] key_token = new String[param.size()];
            Object[] key_all = param.keySet().toArray();
            for (int i = 0; i < key_all.length; i++) key_token[i] = key_all[i].toString();
            Arrays.sort(key_token);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < key_token.length; i++) stringBuffer.append(param.get(key_token[i]));

            String token = MD5Util.md5(stringBuffer.toString() + Wrapper.getDeveloperInfo().get("private_key"));

            param.clear();
            param.put("token", token);
            param.put("data", jsonParam);
            connect(context, url, param, sdxHttpLinstent);
        } catch (Exception e) {
            e.printStackTrace();
            sdxHttpLinstent.onError();
        }
    }

    /**
     * 实时上报
     *
     * @param context
     * @param param
     * @return
     */
    public static void reportToGame(Context context, Hashtable<String, String> param, SdkHttpListener sdxHttpLinstent) {
        try {
            // Unlike the other builders, server_url stays in the parameters and is posted along
            // with them unchanged.
            String url = param.get("server_url");
            PTLog.tag(" reportToGame url---> ").d(url);
            connect(context, url, param, sdxHttpLinstent);
        } catch (Exception e) {
            e.printStackTrace();
            sdxHttpLinstent.onError();
        }
    }


    /**
     * payment调用
     *
     * @param context
     * @param param
     * @param isNeedPayMethod
     * @return
     */
    public static void sendPaymentToServer(Context context, Hashtable<String, String> param, boolean isNeedPayMethod, SdkHttpListener sdxHttpLinstent) {
        try {
            // As in getPayOrderId, the caller's table is kept and then rewritten in place below.
            mParamHashtable = param;


            String url = param.get("server_url");
            param.remove("server_url");
            JSONObject jsonObject = new JSONObject(param);
            String jsonParam = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
            String[] key_token = new String[param.size()];
            Object[] key_all = param.keySet().toArray();
            for (int i = 0; i < key_all.length; i++) key_token[i] = key_all[i].toString();
            Arrays.sort(key_token);
            StringBuilder stringBuffer = new StringBuilder();
            for (int i = 0; i < key_token.length; i++) stringBuffer.append(param.get(key_token[i]));
            String token = MD5Util.md5(stringBuffer.toString() + Wrapper.getDeveloperInfo().get("private_key"));
            param.clear();
            // app_key is added after signing, so it is not covered by the token.
            if (Wrapper.getDeveloperInfo().get("uApiKey") != null) {
                param.put("app_key", (String) Wrapper.getDeveloperInfo().get("uApiKey"));
            }
            param.put("token", token);
            param.put("data", jsonParam);


            // A fresh 32-character lowercase hex Trace-ID for each call, not the shared per-tag id
            // from PTLog.
            String traceId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            String packSerialNumber = (String) Wrapper.getDeveloperInfo().get("pack_serial_number");
            Hashtable<String, String> header = new Hashtable<>();
            header.put("Trace-ID", traceId);
            if (packSerialNumber != null) header.put("Pack-Serial-Number", packSerialNumber);

            connect(context, url, header, param, sdxHttpLinstent);
        } catch (Exception e) {
            e.printStackTrace();
            sdxHttpLinstent.onError();
        }
    }
}
