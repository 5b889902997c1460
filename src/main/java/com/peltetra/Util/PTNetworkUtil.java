/*
 * Entry point for the layer's HTTP calls. init wires a new RetrofitUtils into an InitData, and the
 * request url sits in a static field that RetrofitUtils reads.
 */
package com.peltetra.Util;

import android.content.Context;

import com.peltetra.Util.network.InitData;
import com.peltetra.Util.network.InitiateRequest;
import com.peltetra.Util.network.RetrofitUtils;

/**
 * The layer's HTTP entry: init(context).URL(url).POST(...). The url of the next request is kept
 * here, where RetrofitUtils reads it.
 */
public class PTNetworkUtil {
    /**
     * The field is static, so setUrl on any instance changes the url that every instance and
     * RetrofitUtils see.
     */
    private static String sUrl = "";

    /** Sets up the HTTP client on the context (an Activity: answers come on its UI thread). */
    public static InitData init(Context context) {
        RetrofitUtils factory = new RetrofitUtils(context);
        return new InitData(new InitiateRequest(factory), factory);
    }

    public String getUrl() {
        return sUrl;
    }

    public void setUrl(String url) {
        sUrl = url;
    }
}
