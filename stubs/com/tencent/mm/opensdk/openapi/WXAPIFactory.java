// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the app's API over intents.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.UUID;

import standin.DeviceIds;

/**
 * The app is installed when the package manager knows its package. It signs the player in: an
 * auth request of a registered app is answered at once, approved, by starting the caller's
 * "wxapi.WXEntryActivity" with the auth code. The code carries the player's open id on this
 * device before its dot, so the account server can tell who it is. Other requests (shares) are
 * handed to the app with an intent, a share with its message, and refused when the message has
 * nothing to show; the app's answer comes back to the game's entry activity, as "wx_transaction"
 * and "wx_share_err_code" for a share.
 */
public class WXAPIFactory {
    static final String APP_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored; the real API uses it to verify the app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || !isWXAppInstalled()
                        || req instanceof SendMessageToWX.Req && !((SendMessageToWX.Req) req).checkArgs()) {
                    return false;
                }
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (req instanceof SendAuth.Req) {
                    String openId = DeviceIds.get(context, "wx_open_id");
                    intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                    intent.putExtra("wx_err_code", 0);
                    intent.putExtra("wx_code", openId + "." + UUID.randomUUID());
                    intent.putExtra("wx_state", ((SendAuth.Req) req).state);
                    intent.putExtra("wx_open_id", openId);
                    intent.putExtra("wx_transaction", req.transaction);
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage(APP_PACKAGE);
                    intent.putExtra("appId", registered);
                    intent.putExtra("transaction", req.transaction);
                    intent.putExtra("caller", context.getPackageName());
                    if (req instanceof SendMessageToWX.Req) {
                        WXMediaMessage message = ((SendMessageToWX.Req) req).message;
                        intent.putExtra("scene", ((SendMessageToWX.Req) req).scene);
                        intent.putExtra("title", message.title);
                        intent.putExtra("description", message.description);
                        intent.putExtra("content", message.mediaObject instanceof WXWebpageObject
                                ? ((WXWebpageObject) message.mediaObject).webpageUrl : ((WXImageObject) message.mediaObject).imagePath);
                    }
                }
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent != null && intent.hasExtra("wx_share_err_code")) {
                    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                    resp.errCode = intent.getIntExtra("wx_share_err_code", -1);
                    resp.transaction = intent.getStringExtra("wx_transaction");
                    handler.onResp(resp);
                    return true;
                }
                if (intent == null || !intent.hasExtra("wx_err_code")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_err_code", -1);
                resp.code = intent.getStringExtra("wx_code");
                resp.state = intent.getStringExtra("wx_state");
                resp.openId = intent.getStringExtra("wx_open_id");
                resp.transaction = intent.getStringExtra("wx_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
