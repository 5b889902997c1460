/*
 * The client contract: requests answer through an HttpCallBack instead of returning a value, so
 * the caller carries on inside the callback.
 */
package com.peltetra.Util.network;

import java.util.Map;

/** The HTTP client behind PTNetworkUtil (RetrofitUtils). */
public interface HttpAdapterFactory {
    /**
     * The maps are raw types, so the compiler checks neither their keys nor their values.
     */
    void GET(Map param, HttpCallBack httpCallBack);

    void POST(Map param, HttpCallBack httpCallBack);

    /** A form post with headers: the first map is the headers, the second the form fields. */
    void POST(Map formParams, Map params, HttpCallBack<String> httpCallBack);
}
