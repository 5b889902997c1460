/*
 * Reads the uploaded share image's URL from the reply, leaving an empty string when the field is
 * absent.
 */
package com.tencent.ysdk.shell.module.share.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

/**
 * 分享图片上传应答：imgUrl 为图片的网址
 */
public class GetSharePicResponse extends HttpResponse {
    public String imgUrl = "";

    @Override
    public void parseJson(SafeJSONObject json) {
        parseBaseJson(json);
        imgUrl = json.optString("imgUrl", "");
    }
}
