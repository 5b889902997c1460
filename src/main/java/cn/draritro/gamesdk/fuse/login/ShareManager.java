/*
 * Shares a page or image configured on the server through the WeChat OpenSDK. share first checks
 * that a role exists and reads the share id and scene from the params string. It then asks the
 * fuse server for the share config and sets a listener on the channel extension, so the OpenSDK
 * response reaches the game. Last, it sends a web page directly, or downloads the image first and
 * then sends it. The game gets a result only if its callback is a KKKCallback: a string code, with
 * -1 for a failure before or during sending.
 */
package cn.draritro.gamesdk.fuse.login;

import android.app.Activity;
import android.text.TextUtils;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.K3NetworkHelper;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.IChannelExtendFunction;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.fuse.http.FuseApi;
import cn.draritro.gamesdk.fuse.model.init.InitBean;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信分享：向融合服务器取分享配置，以融合初始化配置的微信 AppID 发给微信；微信的结果经渠道层持有的
 * IWXApi（ChannelUtilHolder.wxApi）回到游戏的 KKKCallback
 */
public class ShareManager {
    private static ShareManager instance;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * 融合初始化配置了微信 AppID 时可以分享
     */
    public boolean isWechatShareEnable() {
        InitBean initBean = FuseCallbacks.getInstance().initBean;
        // Each link is checked for null because initBean stays null until fuse init succeeds.
        return initBean != null && initBean.union != null && initBean.union.appConfig != null
                && !TextUtils.isEmpty(initBean.union.appConfig.wxAppId);
    }

    /**
     * params 为 {"shareId":分享配置id, "shareType":1 分享给好友（默认），其他为朋友圈}
     */
    public void share(final Activity activity, KKKGameRoleData roleData, String params, final Object callback,
                      final IChannelExtendFunction func) {
        // Without a role, no request is made and the callback is never called.
        if (roleData == null) {
            K3ToastUtils.showLong(activity, "请先进行登录角色");
            return;
        }
        // If params cannot be parsed, these defaults stay in place: share id 0 and type 1. A valid
        // JSON without shareId also gives 0.
        int shareId = 0;
        int shareType = 1;
        try {
            JSONObject json = new JSONObject(params);
            shareId = json.optInt("shareId");
            shareType = json.optInt("shareType", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 1 selects the chat-session scene; any other value, such as 0 or 2, selects the
        // timeline. A missing shareType counts as 1.
        final int scene = shareType == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        FuseApi.requestShare(activity, shareId, roleData, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo result) {
                if (result.code != 0 || TextUtils.isEmpty(result.data)) {
                    K3ToastUtils.showLong(activity, result.msg);
                    report(callback, -1);
                    return;
                }
                // The listener is set before anything is sent, so it is in place before any
                // response can arrive; the OpenSDK errCode is passed to the game unchanged.
                func.setShareCallback(new IWXApi() {
                    @Override
                    public void onWxResp(int errCode, String msg, String data) {
                        K3Logger.d("微信分享结果：" + errCode + " " + msg);
                        report(callback, errCode);
                    }
                });
                try {
                    final JSONObject config = new JSONObject(result.data);
                    String imageUrl = config.optString("image_url");
                    // An empty image_url means a web page share using page_url.
                    if (TextUtils.isEmpty(imageUrl)) {
                        WXWebpageObject page = new WXWebpageObject();
                        page.webpageUrl = config.optString("page_url");
                        send(activity, page, config, scene, callback);
                        return;
                    }
                    // 配置了图片时分享图片，图片先下载到本地
                    K3NetworkHelper.downImageFile(activity, imageUrl, new K3RequestCallback() {
                        @Override
                        public void onResponse(K3ResultInfo info) {
                            WXImageObject image = new WXImageObject();
                            // The path of the downloaded file is read from info.data.
                            image.imagePath = info.data;
                            send(activity, image, config, scene, callback);
                        }
                    });
                } catch (JSONException e) {
                    // Only a failure to parse the config is reported here; the listener set above
                    // stays in place.
                    e.printStackTrace();
                    report(callback, -1);
                }
            }
        });
    }

    private void send(Activity activity, WXMediaMessage.IMediaObject object, JSONObject config, int scene, Object callback) {
        // The AppID is read at send time and is null when WeChat sharing is not configured.
        String appId = isWechatShareEnable() ? FuseCallbacks.getInstance().initBean.union.appConfig.wxAppId : null;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = config.optString("title");
        message.description = config.optString("description");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each request's transaction string distinct.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // false means the request never left, so -1 is reported at once; true means the result
        // comes later through the onWxResp listener.
        if (!api.sendReq(req)) {
            K3Logger.d("微信分享发送失败");
            report(callback, -1);
        }
    }

    private static void report(Object callback, int code) {
        // Callbacks of any other type get no result, so the Object parameter accepts anything
        // without error.
        if (callback instanceof KKKCallback) {
            ((KKKCallback) callback).onResult(String.valueOf(code));
        }
    }
}
