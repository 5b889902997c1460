package cn.draritro.gamesdk.channel;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.inter.IResponse;

/** What the fuse layer is told by the channel, one line per call. */
class RecordingFuseResponse implements IFuseResponse {
    final List<String> calls = new ArrayList<>();
    ChannelLoginResult loginResult;

    String last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    @Override
    public void onInit(long state, String message) {
        calls.add("onInit " + state);
    }

    @Override
    public void onLogin(long state, String message, ChannelLoginResult result, IResponse<JSONObject> extend) {
        loginResult = result;
        calls.add("onLogin " + state);
    }

    @Override
    public void onLogout(long state, String message) {
        calls.add("onLogout " + state);
    }

    @Override
    public void reloginOnFinish(int code, String msg) {
        calls.add("reloginOnFinish " + code);
    }

    @Override
    public void onExit(long state, String message) {
        calls.add("onExit " + state);
    }

    @Override
    public void onPayFinish(long state, String message) {
        calls.add("onPayFinish " + state);
    }

    @Override
    public void invokeFuseMethod(Activity activity, String action, Object object, K3RequestCallback callback) {
        calls.add("invokeFuseMethod " + action);
    }
}
