/*
 * Configures the network helper: the constructor stores a request launcher and an adapter in
 * static fields, and URL hands the address to PTNetworkUtil, then returns the shared
 * InitiateRequest.
 */
package com.peltetra.Util.network;

import com.peltetra.Util.PTNetworkUtil;

/**
 * HttpUtil 初始化
 */
public class InitData {

    private static HttpAdapterFactory httpAdapterFactory;

    private static InitiateRequest initiateRequest;

    public InitData(InitiateRequest initiateRequest, HttpAdapterFactory httpAdapterFactory) {
        this.initiateRequest = initiateRequest;
        this.httpAdapterFactory = httpAdapterFactory;
    }

    /**
     * Builds a launcher from the stored adapter only when none was supplied to the constructor.
     */
    private static InitiateRequest newInstance() {
        if (null == initiateRequest) {
            initiateRequest = new InitiateRequest(httpAdapterFactory);
        }
        return initiateRequest;
    }

    //entering the request address
    public InitiateRequest URL(String url) {
        new PTNetworkUtil().setUrl(url);
        return newInstance();
    }
}
