/*
 * An OkHttp interceptor that writes a network-log line before each request is sent and another
 * when its answer returns.
 */
package com.peltetra.Util.network;

import com.peltetra.Util.PTLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Writes each request and its answer's status to the network log. */
public class HttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        PTLog.tag("").n("--> " + request.method() + " " + request.url());
        // If proceeding throws, the exception passes on and no answer line is logged. Only the
        // status is read, so the body is left for the caller.
        Response response = chain.proceed(request);
        PTLog.tag("").n("<-- " + response.code() + " " + request.url());
        return response;
    }
}
