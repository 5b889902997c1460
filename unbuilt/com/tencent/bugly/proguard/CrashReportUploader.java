/*
 * Uploads a crash report as a gzip-compressed JSON POST body and keeps the parsed server reply.
 * The constructor reads base_type, sub_type and client_identify from the body once. request() uses
 * them to check ReportCache, to log a blocked report and to save a successful reply. Callers read
 * the reply through getResponse() after request() returns.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.upload.QAPMUpload;
import com.tencent.bugly.common.utils.FileUtil;
import com.tencent.rmonitor.common.logger.Logger;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class CrashReportUploader extends QAPMUpload {
    public static final String TAG = "CrashReport";
    public final JSONObject requestBody;
    public JSONObject response = null;

    public final String baseType;
    public final String subType;
    public final String clientIdentify;

    /**
     * When requestBody is null, all three fields stay null; a missing key yields an empty string
     * through optString.
     */
    public CrashReportUploader(URL url, JSONObject requestBody) {
        super(url);
        this.requestBody = requestBody;
        String baseType = null, subType = null, clientIdentify = null;
        if (requestBody != null) {
            try {
                baseType = requestBody.optString("base_type", "");
                subType = requestBody.optString("sub_type", "");
                clientIdentify = requestBody.optString("client_identify", "");
            } catch (Throwable ignore) {
            }
        }
        this.baseType = baseType;
        this.subType = subType;
        this.clientIdentify = clientIdentify;
    }

    /**
     * These headers match how request() writes the body: JSON text wrapped in a GZIPOutputStream.
     */
    public final void addHeaders(HashMap<String, String> headers) {
        headers.put("Content-Encoding", "gzip");
        headers.put("Content-Type", "application/json");
    }

    @Override
    public void request() {
        if (requestBody == null) {
            return;
        }

        // The check runs before the report is cached, so a blocked report is neither stored nor
        // sent.
        if (ReportCache.isBlocked(baseType, subType)) {
            Logger.INSTANCE.w(TAG, "block report with {baseType:" + baseType + ", subType:" + subType + ", clientIdentify:"
                    + clientIdentify + "}");
            return;
        }

        // The report is handed to the cache before any network work, so it is recorded even if the
        // upload fails.
        CacheManagerHolder.getInstance().addReport(requestBody);

        GZIPOutputStream zippedOutputStream;
        HashMap<String, String> headers = new HashMap<>();
        addHeaders(headers);
        HttpURLConnection connection = null;
        try {
            connection = connectionBuilder(headers, 30000, 30000);
            // If no connection is built, nothing is sent and response keeps its earlier value.
            if (connection != null) {
                DataOutputStream data = new DataOutputStream(connection.getOutputStream());
                zippedOutputStream = new GZIPOutputStream(data);
                zippedOutputStream.write(requestBody.toString().getBytes());
                // finish() writes the gzip trailer without closing the underlying stream, so the
                // server gets a complete body.
                zippedOutputStream.finish();
                // For a status of 400 or more, the error body is only logged and response is left
                // unchanged.
                if (connection.getResponseCode() >= 400) {
                    InputStream errorStream = connection.getErrorStream();
                    Logger.INSTANCE.w(TAG, FileUtil.readStream(new BufferedInputStream(errorStream),
                            8192));
                } else {
                    InputStream inputStream = connection.getInputStream();
                    String content = FileUtil.readStream(
                            new BufferedInputStream(inputStream), 8192);
                    // 成功
                    response = new JSONObject(content);
                    // optInt returns 0 when "code" is missing, so a reply without a code is also
                    // saved.
                    if (response.optInt("code") == 0) {
                        ReportCache.saveResponse(baseType, subType, response);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a reply body that is not valid JSON, clears response.
            e.printStackTrace();
            response = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public JSONObject getResponse() {
        return response;
    }
}
