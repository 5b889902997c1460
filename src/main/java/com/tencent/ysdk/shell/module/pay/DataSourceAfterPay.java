/*
 * Listens on the local broadcast bus for PUSH_ACTION and, for each broadcast, fetches messages to
 * show after a payment. The constructor registers the receiver at once. onReceive builds a
 * GetMsgListRequest with scene afterpay or afterpayFailed and the pay error code from the intent
 * extras, then sends it. The response is always reported to stats. On ret 0 its map replaces
 * mServerMsgs, and a message to the UI-looper handler makes showMsg hand each item to the data
 * source's new-data listener. unRegisterInnerXGBroadcast stops further broadcasts.
 */
package com.tencent.ysdk.shell.module.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import android.support.v4.content.LocalBroadcastManager;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.msgbox.impl.MsgBoxDataSource;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListRequest;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListResponse;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataSourceAfterPay extends BroadcastReceiver {
    public static final String PUSH_ACTION = "com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY";
    public static final String CONTENT_KEY = "MSG_LOCAL_BROADCAST_AFTER_PAY";
    private static final String TAG = "DataSourceAfterPay";
    public static final String PAY_ERRORCODE = "pay_errorcode";// 支付错误码
    public static final String PAY_SCENE = "pay_scene";
    /**
     * Any PAY_SCENE value other than SCENE_AFTERPAY_FAILED, including a missing one, selects the
     * afterpay scene.
     */
    public static final String SCENE_AFTERPAY = "afterPay";
    public static final String SCENE_AFTERPAY_FAILED = "afterPayFailed";

    // 支付后展示消息
    private static final int MSG_SHOW_MSG_AFTER_PAY = 0x04;
    private Handler mUiHandler = null;
    /**
     * Replaced as a whole by each successful response, not merged, so messages from an earlier
     * payment are dropped.
     */
    private HashMap<String, MsgItem> mServerMsgs = new HashMap<String, MsgItem>();
    private MsgBoxDataSource msgBoxDataSource;

    public DataSourceAfterPay(MsgBoxDataSource source) {
        msgBoxDataSource = source;
        // The handler is bound to the UI looper, so showMsg and the listener calls it makes run on
        // that thread.
        Looper uiLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
        mUiHandler = new HandlerInUI(uiLooper);
        // Registration starts in the constructor, so the object receives broadcasts as soon as it
        // exists until unRegisterInnerXGBroadcast is called.
        registerInnerAfterPayBroadcast();
    }

    protected void registerInnerAfterPayBroadcast() {
        Logger.d(TAG, "registerInnerAfterPayBroadcast");
        IntentFilter intentFilter = new IntentFilter(PUSH_ACTION);
        LocalBroadcastManager.getInstance(YSDKSystem.getInstance().getApplicationContext())
                .registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The login record is read when the broadcast arrives; its platform, open id and token
        // identify the user in the request.
        final UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        String token;
        // 平台 7 使用 pay token
        if (7 == ret.platform) {
            // When the platform value equals 7, the pay token is sent in the access_token
            // parameter; otherwise the access token is sent.
            token = ret.getPayToken();
        } else {
            token = ret.getAccessToken();
        }
        GetMsgListRequest.SCENE scene = GetMsgListRequest.SCENE.afterpay;
        String scenParam = intent.getStringExtra(PAY_SCENE);
        // The comparison is exact and case-sensitive: only "afterPayFailed" switches the scene.
        if (!TextUtils.isEmpty(scenParam) && scenParam.equals(SCENE_AFTERPAY_FAILED)) {
            scene = GetMsgListRequest.SCENE.afterpayFailed;// 支付失败后
        }
        // This is null when the broadcast carries no error code, and it is forwarded as is.
        String payErrorCode = intent.getStringExtra(PAY_ERRORCODE);
        // An empty message-list string is sent for this scene.
        GetMsgListRequest req = new GetMsgListRequest(scene, ePlatform.getEnum(ret.platform), ret.open_id, token, "",
                new HttpResponseHandler<GetMsgListResponse>() {

                    @Override
                    public void onResponse(GetMsgListResponse response) {
                        /**
                         * 上传服务器返回内容
                         */
                        reportMsgPushEvent(response);

                        // Reporting happens before this check, so failed replies are uploaded too.
                        if (response.ret == 0) {
                            mServerMsgs = response.msgList;
                            // The map is swapped on the response thread, but the items are shown
                            // through the UI handler.
                            mUiHandler.sendEmptyMessage(MSG_SHOW_MSG_AFTER_PAY);
                        } else {
                            Logger.w("YSDK MSGBOX", "get bad response");
                        }
                    }
                });
        // Set before doRequest so the code is part of the URL that the request builds.
        req.setPayErrorCode(payErrorCode);
        YSDKServer.getInstance().doRequest(req);
    }

    private void reportMsgPushEvent(GetMsgListResponse response) {
        String resultJsonObj = response.getSourceData();
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("msg_push_json", resultJsonObj);

        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        // Reads the login record again at report time rather than reusing the record from the
        // request.
        StatHelper.reportEventData("YSDK_MSG_PUSH_RESPONSE", ret.ret, "", ret.platform, ret.open_id,
                resultMap, System.currentTimeMillis(), true, StatConstants.EventType.Default, "");

    }

    protected void unRegisterInnerXGBroadcast() {
        Logger.d(TAG, "unregisterInnerXGBroadcast");
        LocalBroadcastManager.getInstance(YSDKSystem.getInstance().getApplicationContext()).unregisterReceiver(this);
    }

    /**
     * Iterates a HashMap, so the display order is unspecified. msgBoxDataSource.mOnNewDataListener
     * must be non-null, because each item is passed to it separately.
     */
    public void showMsg() {
        Iterator<Map.Entry<String, MsgItem>> itr = mServerMsgs.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, MsgItem> entry = itr.next();
            MsgItem item = entry.getValue();
            msgBoxDataSource.mOnNewDataListener.onNewData(item);
        }
    }

    private class HandlerInUI extends Handler {

        public HandlerInUI(Looper looper) {
            super(looper);

        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes other than MSG_SHOW_MSG_AFTER_PAY are ignored.
            switch (msg.what) {
                case MSG_SHOW_MSG_AFTER_PAY:
                    showMsg();
                    break;
            }
        }
    }
}
