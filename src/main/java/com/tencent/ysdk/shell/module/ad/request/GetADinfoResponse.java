/*
 * Parses the ad-info reply into an ADInfo. After the base fields are read, the data object is
 * unpacked only when ret is 0, and each of pic_url, action, start_time and end_time is copied only
 * if present. adInfo stays null when ret is nonzero or data is absent, and is an empty ADInfo when
 * data is present but is not an object.
 */
package com.tencent.ysdk.shell.module.ad.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

public class GetADinfoResponse extends HttpResponse {

    private static final String PARAM_DATA = "data";
    private static final String PARAM_DATA_PIC_URL = "pic_url";
    private static final String PARAM_DATA_ACTION = "action";
    private static final String PARAM_DATA_START_TIME = "start_time";
    private static final String PARAM_DATA_END_TIME = "end_time";

    public ADInfo adInfo;

    @Override
    public void parseJson(SafeJSONObject json) {
        super.parseBaseJson(json);
        if (ret == 0) {
            parseGetMenuResponseJson(json);
        } else {
            Logger.w("YSDK_RSP",json.toString());
        }
    }

    private void parseGetMenuResponseJson(SafeJSONObject json){
        try {
            // adInfo is created before data itself is checked, so a reply whose data is null or
            // not an object still leaves adInfo non-null but empty.
            if (json.has(PARAM_DATA)) {//对应的key是data
                adInfo = new ADInfo();
                JSONObject jsonObject = json.optJSONObject(PARAM_DATA);
                String menuResponseJsonStr = jsonObject == null ? "" : jsonObject.toString();
                if (TextUtils.isEmpty(menuResponseJsonStr) || "null".equals(menuResponseJsonStr)) {
                    //没有广告数据
                    Logger.w("YSDK_RSP",json.toString());
                    return;
                }
                // The data object is rebuilt from its text so that the SafeJSONObject accessors
                // can read it.
                SafeJSONObject menuResponseJson = new SafeJSONObject(menuResponseJsonStr);
                if (menuResponseJson.has(PARAM_DATA_PIC_URL)) {
                    adInfo.setPicUrl(menuResponseJson.getString(PARAM_DATA_PIC_URL));
                }
                if (menuResponseJson.has(PARAM_DATA_ACTION)) {
                    adInfo.setAction(menuResponseJson.getString(PARAM_DATA_ACTION));
                }
                if (menuResponseJson.has(PARAM_DATA_START_TIME)) {
                    adInfo.setStartTime(menuResponseJson.getLong(PARAM_DATA_START_TIME));
                }
                if (menuResponseJson.has(PARAM_DATA_END_TIME)) {
                    adInfo.setEndTime(menuResponseJson.getLong(PARAM_DATA_END_TIME));
                }
            } else {
                //没有data
                Logger.w("YSDK_RSP",json.toString());
            }
        } catch (Exception e1) {
            // A type mismatch in any field ends parsing here, leaving adInfo with only the fields
            // that were set before it.
            e1.printStackTrace();
        }
    }

}
