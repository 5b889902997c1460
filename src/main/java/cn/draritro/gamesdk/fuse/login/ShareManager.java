package cn.draritro.gamesdk.fuse.login;

import android.app.Activity;
import android.text.TextUtils;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.IChannelExtendFunction;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.fuse.http.FuseApi;
import cn.draritro.gamesdk.fuse.model.init.InitBean;

import org.json.JSONObject;

/**
 * 微信分享：向融合服务器取分享配置，交给渠道的微信能力分享，分享结果经 IWXApi 回到游戏的 KKKCallback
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
        return initBean != null && initBean.union != null && initBean.union.appConfig != null
                && !TextUtils.isEmpty(initBean.union.appConfig.wxAppId);
    }

    /**
     * params 为 {"shareId":分享配置id}
     */
    public void share(final Activity activity, KKKGameRoleData roleData, String params, final Object callback,
                      final IChannelExtendFunction func) {
        if (roleData == null) {
            K3ToastUtils.showLong(activity, "请先进行登录角色");
            return;
        }
        int shareId = 0;
        try {
            shareId = new JSONObject(params).optInt("shareId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        FuseApi.requestShare(activity, shareId, roleData, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo result) {
                if (result.code != 0 || TextUtils.isEmpty(result.data)) {
                    K3ToastUtils.showLong(activity, result.msg);
                    report(callback, -1);
                    return;
                }
                func.setShareCallback(new IWXApi() {
                    @Override
                    public void onWxResp(int errCode, String msg, String data) {
                        K3Logger.d("微信分享结果：" + errCode + " " + msg);
                        report(callback, errCode);
                    }
                });
                func.extendChannelFunctionExecute(activity, "share", result.data, callback);
            }
        });
    }

    private static void report(Object callback, int code) {
        if (callback instanceof KKKCallback) {
            ((KKKCallback) callback).onResult(String.valueOf(code));
        }
    }
}
