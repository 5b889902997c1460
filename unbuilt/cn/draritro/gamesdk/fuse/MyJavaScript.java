/*
 * Bridge object whose two @JavascriptInterface methods can be called by script running in a
 * WebView. One records a verification result and forwards it to an ICallback. The other records a
 * completed appointment and notifies a FuseWebActivity.WebViewCallback. Both set flags on the
 * shared CommonBackLoginInfo singleton.
 */
package cn.draritro.gamesdk.fuse;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.util.Logger;

public class MyJavaScript {
    ICallback kkkCallback;
    FuseWebActivity.WebViewCallback webViewCallback;
    Context mContext;
    public MyJavaScript(Context context,ICallback kkkCallback, FuseWebActivity.WebViewCallback webViewCallback)
    {
        this.kkkCallback = kkkCallback;
        this.webViewCallback=webViewCallback;
        this.mContext=context;
    }
    @JavascriptInterface
    public void onVerifyFinished(String status) {
        Logger.d("onVerifyFinished="+status);
        // Only the status "1" marks the phone as bound, but every status, including others, is
        // still passed on to kkkCallback.
        if(status.equals("1")) {
                CommonBackLoginInfo.getInstance().isBindPhone = 1;
        }
        if(kkkCallback!=null) {
            kkkCallback.onSuccess(status);
        }
    }


    @JavascriptInterface
    public void onYuYue(String jsondata) {
        Logger.d("onYuYue="+jsondata);
        // Any non-null payload counts as a successful appointment; its content is only written to
        // the log.
        if(jsondata!=null){

            CommonBackLoginInfo.getInstance().isYuYueOK = true;

            if (webViewCallback != null) {

                    webViewCallback.onAppointed();
            }
        }
    }
}
