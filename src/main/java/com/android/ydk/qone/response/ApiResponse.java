/*
 * Parses a JSON reply string into public fields inside the constructor. A zero "error" yields a
 * body and a next-check time. A non-zero one yields a type plus a nested JSON "msg" that
 * parseErrorDetail unpacks into an identity code, a result code and a message. isSuccess needs
 * both status 0 and errorCode 0, and toErrorJson turns a failed reply into a one-key object.
 */
package com.android.ydk.qone.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    public int status = 0;
    public int errorCode = -1;
    public String type;
    public String body;
    public String errorMessage;
    public String identityCode;
    public int resultCode = 0;
    public long nextCheckTime = 0;

    public boolean detailParsed = false;

    public ApiResponse(String result) {
        // status starts at -1 and becomes 0 only when parsing reaches that point, so an empty
        // input leaves status -1 and errorCode -1.
        this.status = -1;
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            int error = json.getInt("error");
            if (error == 0) {
                body = json.getString("body");
                // A zero error with an empty body keeps status -1, so isSuccess is false even
                // though errorCode becomes 0.
                if (!TextUtils.isEmpty(body)) {
                    nextCheckTime = json.getLong("nct");
                    status = 0;
                }
            } else {
                type = json.getString("type");
                String detail = json.getString("msg");
                parseErrorDetail(detail);
                status = 0;
            }
            // Assigned last, so a missing key or malformed JSON leaves errorCode at -1.
            errorCode = error;
        } catch (JSONException e) {
        }
    }

    public String getBody() {
        return TextUtils.isEmpty(body) ? "" : body;
    }

    public final void parseErrorDetail(String msg) {
        if (TextUtils.isEmpty(msg)) {
            detailParsed = false;
            return;
        }
        try {
            JSONObject json = new JSONObject(msg);
            identityCode = json.getString("ic");
            resultCode = json.getInt("rc");
            errorMessage = json.getString("em");
            detailParsed = true;
        } catch (JSONException e) {
            detailParsed = false;
        }
    }

    public String toErrorJson() {
        if (isSuccess()) {
            return "";
        }
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Example: type "auth" with errorCode 7 gives {"auth":"7"}.
            jsonObject.put(type, String.valueOf(errorCode));
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public boolean isSuccess() {
        return status == 0 && this.errorCode == 0;
    }
}
