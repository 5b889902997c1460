/*
 * Wraps three Volley calls: downloading a file into the app's private image cache, posting string
 * form parameters, and uploading one file with extra fields. Each method builds a request whose
 * success and error listeners forward to an IRequestCallback, then hands it to the VolleySingleton
 * queue built from the application context. Results therefore arrive asynchronously through the
 * listeners rather than as return values. A null callback is allowed everywhere and simply drops
 * the result, and early validation failures return without calling the callback at all.
 */
package cn.draritro.tools.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.tools.FileUtils;
import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SDCardUtils;
import cn.draritro.tools.StrUtils;
import cn.draritro.tools.volley.source.DefaultRetryPolicy;
import cn.draritro.tools.volley.source.Response;
import cn.draritro.tools.volley.source.VolleyError;
import cn.draritro.tools.volley.source.toolbox.StringRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VolleyRequest {

    /**
     * Initial timeout in milliseconds, used only by post; downImageFile and postFile set no retry
     * policy.
     */
    private static final int MAX_TIMEOUT = 10000;

    /**
     * 下载图片文件
     */
    public static void downImageFile(final Context context, final String fileUrl, final IRequestCallback requestCallback) {

        // A null or empty URL ends here silently: no request is queued and the callback is never
        // invoked, so a caller waiting on it gets nothing.
        if(TextUtils.isEmpty(fileUrl)){
            Log.e("kkk_tools","file url is empty.");
            return;
        }

        // The cache directory is created before queueing so that the listener's target path sits
        // in an existing directory; the mkdirs result is not checked.
        File file = new File(SDCardUtils.getPrivatePath(context, "image-cache"));
        if(!file.exists()){
            file.mkdirs();
        }

        Log.d("kkk_tools","volley down file start...");
        FileRequest request = new FileRequest(fileUrl, new Response.Listener<byte[]>() {

            @Override
            public void onResponse(byte[] bytes) {
                Log.d("kkk_tools","volley down file success, write to file...");
                // The path is rebuilt from the same cache directory plus the URL's file name, so
                // two URLs ending in the same name map to the same file.
                String fn = SDCardUtils.getPrivatePath(context, "image-cache") + StrUtils.getUrlFileName(fileUrl);
                try {
                    FileUtils.saveFile(fn, bytes);
                    Log.d("kkk_tools", "下载并保存文件成功：" + fn);
                    if(requestCallback != null) {
                        requestCallback.onResponse(fn);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if(requestCallback != null) {
                        // A write failure is reported through onResponse with a null path, not
                        // through onErrorResponse, so callers must treat null as failure.
                        requestCallback.onResponse(null);
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("kkk_tools","" + volleyError);
                if(requestCallback != null) {
                    requestCallback.onErrorResponse(volleyError);
                }
            }
        });

        //必须使用全局ApplicationContext
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(request);
    }

    public static void post(final Context context, String url, final HashMap<String, String> params, final IRequestCallback requestCallback) {
        // 1 = POST
        StringRequest stringRequest = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(requestCallback != null) {
                            requestCallback.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if(requestCallback != null){
                            // Only errors that carry an HTTP response are passed through; timeouts
                            // and other errors with no networkResponse reach the callback as null.
                            if(error.networkResponse != null) {
                                LogUtils.d("postByVolley onErrorResponse = " + error.networkResponse.statusCode);
                                requestCallback.onErrorResponse(error);
                            }else{
                                LogUtils.d("postByVolley onErrorResponse is null ");
                                requestCallback.onErrorResponse(null);
                            }
                        }
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "multipart/form-data");
                return headers;
            }

            @Override
            protected HashMap<String, String> getParams() {
                // Returns the caller's own map, so any entries the caller changes before the
                // request body is built are what get sent.
                return params;
            }
        };

        //设置超时时间后，如果服务器响应超时，使用Volley基于DefaultRetryPolicy重试一次请求
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, 1, 1.0F));

        //必须使用全局ApplicationContext
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }



    public static void postFile(final Context context, String url, final File mFile, Map<String, Object> params, final IRequestCallback requestCallback){
        // A missing file aborts without queueing the request or notifying the callback.
        if (!mFile.exists()) {
            LogUtils.e("文件不存在取消post！！");
            return;
        }

        Log.d("kkk_tools","上传文件...");
        FileEntity fileEntity = new FileEntity();
        // Describes the single upload part: the form field name "file", the file's own name as its
        // file name, and the File itself, all handed to MultipartRequest together with params.
        fileEntity.mName = "file";
        fileEntity.mFileName = mFile.getName();
        fileEntity.mFile = mFile;

        MultipartRequest multipartRequest = new MultipartRequest(url, params, fileEntity,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        Log.d("kkk_tools","post file result : " + result);
                        if(requestCallback != null) {
                            requestCallback.onResponse(result);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("kkk_tools","" + volleyError);
                        if (requestCallback != null) {
                            requestCallback.onErrorResponse(volleyError);
                        }
                    }
                });


        //必须使用全局ApplicationContext
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(multipartRequest);
    }
}
