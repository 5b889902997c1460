/*
 * Runs GET and POST requests through Retrofit over an OkHttp client, using the address stored in
 * PTNetworkUtil. Each public method maps to a type code, 1 for GET and 2 for POST, and the private
 * dispatcher validates inputs, picks the matching APIServices call and enqueues it asynchronously.
 * Failures reach the caller's callback directly, while a non-empty body string is delivered to
 * onSuccess on the main thread.
 */
package com.peltetra.Util.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltetra.Util.PTNetworkUtil;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RetrofitUtils implements HttpAdapterFactory {

    private APIServices apiServices = null;

    private Context context;

    /**
     * Builds the client and service proxy once per instance; a null context fails immediately with
     * NullPointerException.
     */
    public RetrofitUtils(Context context) {
        if (null == context) {
            throw new NullPointerException("context == null");
        }
        context.getApplicationContext();

        this.context = context;

        // Reads may wait up to 20 seconds, writes and connects 10; HttpInterceptor sees each
        // network-level request.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                //读取超时
                .readTimeout(20, TimeUnit.SECONDS)
                //写入的超时
                .writeTimeout(10, TimeUnit.SECONDS)
                // 连接超时
                .connectTimeout(10, TimeUnit.SECONDS)
                //设置拦截器
                .addNetworkInterceptor(new HttpInterceptor())
                .build();
        // Retrofit's builder requires a base URL; the real address is passed as an argument to
        // each service call below.
        Retrofit retrofit1 = new Retrofit.Builder().baseUrl("https://www.baidu.com")
                .client(okHttpClient)
                .build();
        //这里采用的是Java的动态代理模式
        apiServices = retrofit1.create(APIServices.class);
    }


    /**
     * Passing null formParams means type 2 picks the single-map POST.
     */
    private void initiateNetworkRequest(Map param, HttpCallBack<String> httpCallBack, int type) {
        initiateNetworkRequest(null, param, httpCallBack, type);
    }

    /**
     * Checks context, params and the stored URL in that order, each failing through the callback,
     * so httpCallBack must not be null.
     */
    private void initiateNetworkRequest(Map formParams, Map params, final HttpCallBack<String> httpCallBack, int type) {

        if (null == context) {
            httpCallBack.onFailure("Please initialize first PTNetworkUtil");
            return;
        }

        if (null == params) {
            httpCallBack.onFailure("The collection parameter can not be empty");
            return;
        }
        // Read when the request is made rather than when the adapter is built.
        String url = new PTNetworkUtil().getUrl();
        if (url.isEmpty()) {
            httpCallBack.onFailure("Please enter the request address");
            return;
        }
        Call<ResponseBody> call = null;

        switch (type) {
            case 1:
                call = apiServices.GET(params, url);
                break;
            case 2:
                if (null == formParams) {
                    call = apiServices.POST(params, url);
                } else {
                    call = apiServices.POST(formParams, params, url);
                }
                break;
        }

        // Any type other than 1 or 2 leaves call null and returns without invoking the callback.
        if (null == call) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            /**
             * Invoked for a received HTTP response.
             * <p>
             * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
             * Call {@link Response#isSuccessful()} to determine if the response indicates success.
             */
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //请求成功
                String result = "";
                if (null == response) {
                    httpCallBack.onFailure("responseBody is Empty");
                    return;
                }
                // A failed body read is only printed, leaving result empty, so it reports
                // "response is Empty"; a 404 also lands there because Retrofit gives unsuccessful
                // responses a null body().
                try {
                    if (null != response.body()) {
                        result = response.body().string();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result.isEmpty()) {
                    httpCallBack.onFailure("response is Empty");
                    return;
                }
                Log.d("RetrofitUtils", result);
                // The success callback is posted to the main (UI) thread for any Context.
                final String finalResponse = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        httpCallBack.onSuccess(finalResponse);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Cancelled calls get a distinct message prefix; both branches append the
                // Throwable's message, which may be null.
                if (call.isCanceled()) {
                    httpCallBack.onFailure("the call is canceled , " + t.getMessage());
                } else {
                    httpCallBack.onFailure("onFailure  " + t.getMessage());
                }
            }
        });
    }

    /**
     * Type code 1 selects apiServices.GET in the dispatcher.
     */
    @Override
    public void GET(Map param, HttpCallBack httpCallBack) {
        initiateNetworkRequest(param, httpCallBack, 1);
    }

    @Override
    public void POST(Map param, HttpCallBack httpCallBack) {
        initiateNetworkRequest(param, httpCallBack, 2);
    }

    @Override
    public void POST(Map formParams, Map params, HttpCallBack<String> httpCallBack) {
        initiateNetworkRequest(formParams, params, httpCallBack, 2);
    }

}
