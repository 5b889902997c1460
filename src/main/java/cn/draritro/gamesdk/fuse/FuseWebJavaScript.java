/*
 * Object that FuseWebActivity exposes to page script as KKKINTESDK. Its @JavascriptInterface
 * methods set flags on the shared CommonBackLoginInfo singleton and pass reservations on to the
 * activity's callback.
 */
package cn.draritro.gamesdk.fuse;

import android.webkit.JavascriptInterface;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;

public class FuseWebJavaScript {

    FuseWebActivity.WebViewCallback webViewCallback;


    public FuseWebJavaScript(FuseWebActivity.WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    @JavascriptInterface
    public void onVerifyFinished(String phone) {
        K3Logger.d(phone);
        //通知用户已绑定
        if (phone.equals("1")) {
            CommonBackLoginInfo.getInstance().isBindPhone = 1;
        }
    }

    @JavascriptInterface
    public void onYuYue(String yuyue) {
        K3Logger.d(yuyue);
        // Any non-null value, even an empty string, counts as a successful reservation and shows
        // the activity's notice.
        if (yuyue != null) {
            CommonBackLoginInfo.getInstance().isYuYueOK = true;
            if (webViewCallback != null) {
                webViewCallback.onReserved();
            }
        }

    }
}
