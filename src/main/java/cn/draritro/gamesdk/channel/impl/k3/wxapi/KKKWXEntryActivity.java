/*
 * Receives WeChat's callback intents and hands each one to a fresh WeChat API object's
 * handleIntent, with this activity as the event handler. Responses are routed by type: auth
 * answers go to the listener KKKCoreManager returns, and share answers go to the static
 * ChannelUtilHolder.wxApi. Every path ends in finish(), so the screen never stays open.
 */
package cn.draritro.gamesdk.channel.impl.k3.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.channel.util.ChannelUtilHolder;
import cn.draritro.gamesdk.k3.KKKCoreManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers the app (the game's "wxapi.WXEntryActivity" extends it): the answer to the
 * login's auth request goes to the IWXApi the login screen registered, with 1 for an approved
 * login; the answer to a share goes to the fuse layer's IWXApi that the channel layer holds
 * (ChannelUtilHolder.wxApi), with WeChat's code; then the screen closes.
 */
public class KKKWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest answer rather than the intent that first
        // started the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // reading an answer needs no app id
        if (!WXAPIFactory.createWXAPI(this, null, false).handleIntent(intent, this)) {
            // When WeChat does not recognise the intent, no onReq or onResp will follow, so the
            // screen closes here.
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are not served; the screen only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        IWXApi wxApi = KKKCoreManager.getInstance().getWXApi();
        if (resp instanceof SendAuth.Resp && wxApi != null) {
            // Maps WeChat's errCode to 1 when it is 0 and to 0 otherwise; for example, a user
            // cancel (-2) reaches the listener as 0 along with the auth code. When the listener is
            // null, the answer is dropped but finish still runs.
            wxApi.onWxResp(resp.errCode == 0 ? 1 : 0, ((SendAuth.Resp) resp).code, resp.openId);
        } else if (resp instanceof SendMessageToWX.Resp && ChannelUtilHolder.wxApi != null) {
            // Unlike the auth branch, the share branch passes WeChat's raw errCode and errStr on
            // unchanged.
            ChannelUtilHolder.wxApi.onWxResp(resp.errCode, resp.errStr, resp.openId);
        }
        finish();
    }
}
