/*
 * Holds one analytics entry's function name, message and parameters, and builds a JSON string from
 * them. getData reads msg and params at call time and adds the device model and the current epoch
 * milliseconds as a string, so each call carries a fresh send time.
 */
package com.peltetra.Util.dotanalytics;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DotAnalyticsLog {
    private String funcName;
    private String msg;
    private String params;
    private String data;

    public DotAnalyticsLog(String funcName,String msg,String params){
        this.funcName = funcName;
        this.msg = msg;
        this.params  = params;
    }

    public String getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg",this.msg);
            jsonObject.put("params",this.params);
            jsonObject.put("IdentifyId",Build.MODEL);
            jsonObject.put("sendTime",""+System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the keys added before it stay, so the returned string may be partial
        // rather than empty.
        return jsonObject.toString();
    }

    public String getFuncName() {
        return funcName;
    }

    public String getMsg() {
        return msg;
    }

    public String getParams() {
        return params;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
