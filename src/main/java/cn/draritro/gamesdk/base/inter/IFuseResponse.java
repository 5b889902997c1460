/*
 * Channels call these methods to report results. The channels shown pass 0 for success, -1 for
 * cancel or continue playing, and -2 for a failed pay. onLogin's IResponse, when one is given,
 * carries the fuse login result back to the channel.
 */
package cn.draritro.gamesdk.base.inter;

import android.app.Activity;

import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;

import org.json.JSONObject;

/**
 * How a channel reports back to the fuse layer.
 */
public interface IFuseResponse {
    void onInit(long state, String message);

    void onLogin(long state, String message, ChannelLoginResult result, IResponse<JSONObject> extend);

    void onLogout(long state, String message);

    void reloginOnFinish(int code, String msg);

    void onExit(long state, String message);

    void onPayFinish(long state, String message);

    void invokeFuseMethod(Activity activity, String action, Object object, K3RequestCallback callback);
}
