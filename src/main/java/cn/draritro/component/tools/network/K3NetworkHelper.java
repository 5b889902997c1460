/*
 * Static helpers that each pass one kind of HTTP call straight to the matching VolleyRequests
 * method, adding nothing and keeping no state. The forms are: POST with form params plus a JSON
 * body, POST as application/json, GET with a JSON property object, GET with a header map, and an
 * image download.
 */
package cn.draritro.component.tools.network;

import android.content.Context;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.VolleyRequests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络相关工具类
 *
 */
public class K3NetworkHelper {
    /**
     * Private so the class is used only through its static methods.
     */
    private K3NetworkHelper() {
    }

    /**
     * post 请求
     */
    public static void postRequest(Context context, String url, HashMap<String, String> params
            , JSONObject jsonData, K3RequestCallback callback,K3LogMode mode) {
        // Always passes true for isUsePublicParams; use the overload below to turn the public
        // parameters off.
        VolleyRequests.postEncrypted(context, url, params, jsonData, callback, mode,true);
    }

    /**
     * Same call as the overload above, except the caller decides whether
     * VolleyRequests.postEncrypted adds its public parameters.
     */
    public static void postRequest(Context context, String url, HashMap<String, String> params
            , JSONObject jsonData, K3RequestCallback callback,K3LogMode mode,boolean isUsePublicParams) {
        VolleyRequests.postEncrypted(context, url, params, jsonData, callback, mode,isUsePublicParams);
    }

    /**
     * 使用application json请求方式
     */
    public static void postByApplicationJson(Context context, String url, JSONObject requestJson, K3RequestCallback callback) {
        VolleyRequests.postJson(context, url, requestJson, callback);
    }

    /**
     * 使用数字签名
     * get 请求
     */
    public static void getRequestBySign(Context context, final String url, JSONObject properties, K3RequestCallback callback,K3LogMode mode) {
        VolleyRequests.getEncrypted(context, url, properties, callback,mode);
    }

    /**
     * get请求
     */
    public static void getRequest(Context context, final String url, Map<String, String> properties, K3RequestCallback callback,K3LogMode mode) {
        // The map goes unchanged to VolleyRequests.getWithHeaders as the request's header
        // properties.
        VolleyRequests.getWithHeaders(context,url,properties,callback, mode);
    }


    /**
     * 下载图片
     */
    public static void downImageFile(Context context, final String url, K3RequestCallback callback) {
       // The result, or the failure, comes back only through the callback.
       VolleyRequests.downloadImage(context,url,callback);
    }
}
