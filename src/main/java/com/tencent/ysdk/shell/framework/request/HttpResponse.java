/*
 * Base for parsed server replies. Subclasses implement parseJson, and failures outside the JSON
 * path are recorded through parseFailureResponse. parseSuccessResponse only forwards to parseJson,
 * so ret, flag and msg are filled from the body only if the subclass calls parseBaseJson.
 */
package com.tencent.ysdk.shell.framework.request;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

/**
 * 服务器应答：ret、flag（无flag时同ret）、msg，其余字段由子类解析
 */
public abstract class HttpResponse {
    public int ret = BaseRet.RET_FAIL;
    public int flag = -1;
    public String msg = "";

    public abstract void parseJson(SafeJSONObject json);

    public void parseBaseJson(SafeJSONObject json) {
        ret = json.optInt("ret", BaseRet.RET_FAIL);
        // flag falls back to errcode, then to ret: {"ret":0} gives flag 0, and
        // {"ret":1,"errcode":7} gives flag 7.
        flag = json.has("flag") ? json.optInt("flag") : json.optInt("errcode", ret);
        msg = json.optString("msg", "");
    }

    public void parseSuccessResponse(int statusCode, SafeJSONObject json) {
        parseJson(json);
    }

    public void parseFailureResponse(int errorCode, String errorMsg) {
        ret = BaseRet.RET_FAIL;
        flag = errorCode;
        msg = errorMsg;
    }

    @Override
    public String toString() {
        return "ret=" + ret + ", flag=" + flag + ", msg=" + msg;
    }
}
