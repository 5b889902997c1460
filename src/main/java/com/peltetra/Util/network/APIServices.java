/*
 * A Retrofit interface in which each call takes a full url through @Url, so one service instance
 * can reach any host. Parameters go out as a query string or as form-encoded body fields, and one
 * POST overload adds per-request headers.
 */
package com.peltetra.Util.network;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The requests RetrofitUtils sends, each to the full url it is given. */
public interface APIServices {

    /** A GET with the parameters as the query. */
    default Call<ResponseBody> GET(Map<String, String> params, String url) {
        // The default method only reorders the arguments; callers use the same parameters-first
        // order as POST.
        return get(url, params);
    }

    // Retrofit wants the url before a query map, so GET above hands over in that order.
    @retrofit2.http.GET
    Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

    /** A form post. */
    @FormUrlEncoded
    @retrofit2.http.POST
    Call<ResponseBody> POST(@FieldMap Map<String, String> params, @Url String url);

    /** A form post with headers. */
    @FormUrlEncoded
    @retrofit2.http.POST
    Call<ResponseBody> POST(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params, @Url String url);
}
