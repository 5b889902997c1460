/*
 * Carries out internal actions that the rest of the SDK requests: kick and exit dialogs, routing
 * named fuse methods to network calls, web pages, agreement dialogs, a QQ group link, the GM page
 * and a questionnaire. Most methods read shared singletons for state, such as login info, init
 * config, the current activity and role data, and hand off to FuseApi, FuseWebActivity or
 * WebDialogHelper. Registering the game callback also flushes callbacks queued before it existed.
 * The only state kept here is the current exit dialog and the time of the last accepted
 * openAgreement call.
 */
package cn.draritro.gamesdk.fuse.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.dialog.K3TipsConfirmDialog;
import cn.draritro.component.tools.view.dialog.K3TipsDialog;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.fuse.FuseManager;
import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.gamesdk.fuse.entity.ParentModelBean;
import cn.draritro.gamesdk.fuse.http.FuseApi;
import cn.draritro.gamesdk.fuse.http.HostFuse;
import cn.draritro.gamesdk.fuse.media.DataPluginManger;
import cn.draritro.gamesdk.fuse.media.YunPluginManager;
import cn.draritro.gamesdk.fuse.util.ExitGameDialogFactory;
import cn.draritro.gamesdk.fuse.util.ParentModeResultDialog;
import cn.draritro.gamesdk.fuse.util.WebDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对内执行方法类
 */
public class FuseActionHandler {

    private static FuseActionHandler instance = null;

    /**
     * Kept in a field so the click listener, built before create returns, can dismiss it; each
     * showExitDialog call replaces it.
     */
    private K3TipsConfirmDialog dialog = null;

    /**
     * Time in milliseconds of the last openAgreement call that passed the throttle.
     */
    private long lastInvokeTime = 0;// 限制快速多次调用

    private FuseActionHandler() {
    }

    public static FuseActionHandler getInstance() {
        if (instance == null) {
            instance = new FuseActionHandler();
        }
        return instance;
    }

    /**
     * 执行踢人
     */
    public void showKickDialog(final Activity activity, int code){
        if(activity == null){
            return;
        }
        final K3TipsDialog dialog = new K3TipsDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("账号异常，请点击【退出游戏】按钮，重新登录["+code+"]。");
        dialog.setButtonText("退出游戏");
        dialog.setButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(!activity.isFinishing()){
                    activity.finish();
                }
                System.exit(0);
            }
        });
        dialog.show();
    }

    /**
     * 显示退出提示
     */
    public void showExitDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        dialog = ExitGameDialogFactory.create(activity, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Confirming reports the exit through CallbackDispatcher with code 0.
                CallbackDispatcher.getInstance().onExit(0l, "退出游戏");
            }
        });
        dialog.show();
    }
    /**
     * 调用融合的方法
     */
    public void invokeFuseMethod(Activity activity, String method, Object params, K3RequestCallback callback) {
        K3Logger.d("invokeFuseMethod -> " + method);
        // Dispatches by method name. A params object of the wrong type or an unknown name does
        // nothing and the callback is never invoked; for example, checkOrderStatus with a
        // JSONObject instead of a String is ignored.
        switch (method) {
            case "requestFuseRealName":// 设置实名信息
                if (params instanceof JSONObject) {
                    LoginMessageHelper.getInstance().requestRealName(activity, (JSONObject) params, callback);
                }
                break;
            case "orderNoticeWithResult":// 通知发货结果
                if (params instanceof JSONObject) {
                    FuseApi.requestHuaweiOrderNotice(activity, (JSONObject)params, callback);
                }
                break;
            case "realNameCallback":// 实名认证回调
                // Reports real-name success with "0" and ignores both params and callback.
                CallbackDispatcher.getInstance().onRealNameResult("0");
                break;
            case "queryYsdkBalance":// 查询余额
                if (params instanceof JSONObject) {
                    FuseApi.requestYsdkBalance(activity, (JSONObject) params, callback);
                }
                break;
            case "orderNotice":// 发货回调
                if (params instanceof JSONObject) {
                    JSONObject data = (JSONObject) params;
                    // A missing channelName or channelNotifyUrl is passed as null rather than as
                    // an empty string.
                    FuseApi.requestYsdkDeliveryNotice(activity, data.optString("channelName", null),
                            data.optString("channelNotifyUrl", null), data.optJSONObject("channelParams"), callback);
                }
                break;
            case "checkOrderStatus":// 查询订单状态
                if (params instanceof String) {
                    FuseApi.requestOrderStatus(activity, (String) params, callback);
                }
                break;
            case "track":
                if (params instanceof JSONObject) {
                    // Only a properties value of exactly ReqVerifyCode raises an event; other
                    // track calls are dropped.
                    String signal = ((JSONObject)params).optString("properties");
                    if (TextUtils.equals(signal, "ReqVerifyCode")) {
                        DataPluginManger.getInstance().onEventReqVerifyCode();
                    }
                }
                break;
        }
    }

    /**
     * 打开url 通用方法
     *
     * @param url 包含url字段的json
     */
    public void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Despite its name, url must be a JSON string with a url field; a missing or empty
            // field opens nothing, and parse errors are only printed.
            JSONObject json = new JSONObject(url);
            if (json.has("url")&&!TextUtils.isEmpty(json.getString("url"))) {
                FuseWebActivity.start(context, json.getString("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 加入qq群
     */
    public void joinQQGroup(Context context) {
        // A missing level anywhere in initBean.union.qqGroup ends the call with a log line.
        if (FuseCallbacks.getInstance().initBean == null || FuseCallbacks.getInstance().initBean.union == null ||
                FuseCallbacks.getInstance().initBean.union.qqGroup == null) {
            K3Logger.d("callJoinQQGroup -> initBean.union.qq_group is null");
            return;
        }
        String qqSecret = FuseCallbacks.getInstance().initBean.union.qqGroup.secret;
        if (TextUtils.isEmpty(qqSecret)) {
            K3Logger.d(" ------ callJoinQQGroup , qq secret is empty------ ");
            return;
        }
        K3Logger.d(" ------ 一键申请添加QQ群 ------ qq secret :" + qqSecret);
        Intent intent = new Intent();
        // The secret is appended to a fixed deep link; when no installed app handles it,
        // startActivity throws and a toast is shown instead.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + qqSecret));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            K3ToastUtils.showLong(context, "未安装手Q或安装的版本不支持");
        }
    }

    /**
     * 打开GM页面
     */
    public void openGmPage(final Context context, KKKGameRoleData data) {
        if (context == null || data == null) {
            return;
        }
        // The request uses the application context, but the toast and the web activity use the
        // given context.
        FuseApi.requestGetRoleInfo(context.getApplicationContext(), data, new K3RequestCallback() {

            @Override
            public void onResponse(K3ResultInfo k3ResultInfo) {
                if (k3ResultInfo == null) {
                    return;
                }
                // A non-zero code shows the server message; a zero code with empty data does
                // nothing.
                if (k3ResultInfo.code != 0) {
                    K3ToastUtils.showLong(context, k3ResultInfo.msg);
                } else if (!TextUtils.isEmpty(k3ResultInfo.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(k3ResultInfo.data);
                        String gmUrl = jsonObject.getString("gm_url");
                        FuseWebActivity.start(context, gmUrl);
                    } catch (JSONException e) {
                        K3Logger.e("解析gm url异常");
                        e.printStackTrace();
                    }
                }

            }
        });
    }
    /**
     * 设置回调接口
     */
    public void setCallback(Object object) {
        if (object == null) {
            K3Logger.e("callback is null");
            return;
        }
        if (!(object instanceof KKKCallback)) {
            K3Logger.e("callback is not KKKCallback type");
            return;
        }
        // Registering first and dispatching second lets callbacks queued before registration reach
        // the new callback.
        CallbackDispatcher.getInstance().setCallback((KKKCallback)object);
        CallbackDispatcher.getInstance().dispatchPendingCallbacks();
    }

    /**
     * 打开协议，引导
     */
    public boolean openAgreement(final Context context, long type) {
        // Calls within 2000 ms of the last accepted call are rejected. The time is recorded before
        // the later checks, so a call that then returns false still restarts the window.
        if (System.currentTimeMillis() - lastInvokeTime < 2000) {
            K3Logger.e("打开协议间隔太快");
            return false;
        }
        lastInvokeTime = System.currentTimeMillis();
        // Cloud client builds hand off to the plugin and return true, even when context is not an
        // Activity and nothing is shown.
        if (MetaDataUtil.getYunClientEnable(context)) {
            // 云客户端模式下由插件弹出协议说明
            if (context instanceof Activity) {
                YunPluginManager.getInstance().invokeWeiClientOpenAgreementTip((Activity) context);
            }
            return true;
        }
        // Type 6 shows the parent-mode result dialog, but only when login info holds both teenager
        // fields.
        if (type == 6L) {
            // 检查服务器的数据是否为空  家长模式的数据
            if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().teenager_info)
                    || TextUtils.isEmpty(CommonBackLoginInfo.getInstance().teenerModeName)) {
                K3ToastUtils.showLong(context, "未配置该信息");
                return false;
            }
            final int code;
            // A user_status of 1 selects dialog code 2; any other status selects code 1.
            if (ParentModelBean.getInstance().user_status == 1) {
                code = 2;
            } else {
                code = 1;
            }
            // Dialog creation is posted through the main-thread executor, and the method returns
            // true before it runs.
            K3MainThreadExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    final ParentModeResultDialog dialog = new ParentModeResultDialog(context,
                            code, 2);
                    dialog.setButtonListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The click dismisses the dialog.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            });
            return true;
        }
        String url = null;
        // Types 1 to 5 map one to one onto getAgreementUrl; any other type leaves url null and
        // returns false.
        if (type == 1) {
            url = FuseCallbacks.getInstance().getAgreementUrl(1L);
        }else if (type == 2) {
            url = FuseCallbacks.getInstance().getAgreementUrl(2L);
        }else if (type == 3) {
            url = FuseCallbacks.getInstance().getAgreementUrl(3L);
        }else if (type == 4) {
            url = FuseCallbacks.getInstance().getAgreementUrl(4L);
        }else if (type == 5) {
            url = FuseCallbacks.getInstance().getAgreementUrl(5L);
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final String targetUrl = url;
        K3MainThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                WebDialogHelper.showWebDialog(context, null, targetUrl, false, null);
            }
        });
        return true;
    }

    /**
     * 打开问卷
     */
    public void openQuestionnaire(String code) {
        // Needs both the current activity and the role data held by FuseManager; without role data
        // a toast asks the player to log in a role.
        if (FuseManager.getInstance().getActivity() == null) {
            return;
        }
        // 需要角色信息才能打开
        if (FuseManager.getInstance().getRoleData() == null) {
            K3Logger.e("角色数据为空，打开问卷调查页面失败");
            K3ToastUtils.showLong(FuseManager.getInstance().getActivity(), "请登录角色，再打开问卷调查页面");
            return;
        }

        // The query carries the guid, role id, server id and the given code, read from the shared
        // login info and role data at call time.
        String url = HostFuse.BASIC_URL_QUEST + "?guid=" + CommonBackLoginInfo.getInstance().guid + "&role_id=" + FuseManager.getInstance().getRoleData().getRoleId() + "&server_id=" + FuseManager.getInstance().getRoleData().getServerId() + "&code=" + code;
        FuseWebActivity.start(FuseManager.getInstance().getActivity(), url);
    }
}
