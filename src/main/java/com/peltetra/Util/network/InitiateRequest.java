/*
 * Guards requests so they reach the stored HttpAdapterFactory only after one has been set,
 * forwarding GET and both POST forms unchanged.
 */
package com.peltetra.Util.network;

import android.util.Log;

import java.util.Map;

/**
 *  选择网络请求框架 初始化
 *
 */
public class InitiateRequest {

    /**
     * Static, so each construction replaces the adapter used by every instance.
     */
    private static HttpAdapterFactory httpAdapterFactory;

    public InitiateRequest(HttpAdapterFactory httpAdapterFactory) {
        this.httpAdapterFactory = httpAdapterFactory;
    }

    /**
     * Returns true when an adapter exists, letting the caller forward; otherwise it reports
     * failure through the callback, or only logs it when the callback is null, and the request is
     * dropped.
     */
    private static boolean isEmpty(HttpCallBack httpCallBack){
        if(null==httpAdapterFactory){
            if(null!=httpCallBack){
                httpCallBack.onFailure("Please initialize first PTNetworkUtil");
            }else{
                Log.d("PTNetworkUtil","Please initialize first PTNetworkUtil");
            }
            return false;
        }
        return true;
    }

    public void GET(Map<String, String> params,HttpCallBack<String> httpCallBack) {
        if(isEmpty(httpCallBack)){
            httpAdapterFactory.GET(params,httpCallBack);
        }
    }

    public void POST(Map<String, String> params,HttpCallBack<String> httpCallBack) {
        if(isEmpty(httpCallBack)){
            httpAdapterFactory.POST(params,httpCallBack);
        }
    }

    public void POST( Map<String, String> formParams,Map<String, String> params, HttpCallBack<String> httpCallBack) {
        if(isEmpty(httpCallBack)){
            httpAdapterFactory.POST(formParams,params,httpCallBack);
        }
    }
}
