/*
 * Drives a WeChat QR-code login screen: auth() shows the spinner and asks the model for signed
 * parameters, and the model's success callback starts a diff-device OAuth session. That session's
 * listener delivers the QR image, the scan notice and the final result. The view and model are
 * built in the constructor from this presenter, so the activity must already contain the view's
 * widgets. The result and cancel paths both build an intent aimed at the app's launch activity,
 * pass it to YSDKSystem.handleIntent and then finish the activity. Each stage also reports a stat
 * event through reportWXScanEvent.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.ysdk.module.user.impl.wx.qrcode.IQRCodePresenter;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码登录 Presenter 层
 */
public class QRCodePresenter implements IQRCodePresenter {
    private static final String STAT_LOGIN_PLATFORM_WX = "wx";
    private static final String EVENT_START = "YSDK_User_Login_FirstScanLogin_WX_START";
    private static final String EVENT_API = "YSDK_User_Login_FirstScanLogin_WX_API_REQUEST";
    private static final String EVENT_SCAN = "YSDK_User_Login_FirstScanLogin_WX_SCAN";
    private static final String EVENT_RESULT = "YSDK_User_Login_FirstScanLogin_WX_RESULT";
    /**
     * Error code reported when auth() itself throws, as opposed to codes returned by the model's
     * error callback.
     */
    private static final int ERROR_CODE_NATIVE = -1000;
    private QRCodeView qrCodeView;
    private QRCodeModel qrCodeModel;
    private Activity mActivity;
    /**
     * Created on the first requestQRCode and reused after that; endAuth does nothing until it
     * exists.
     */
    private IDiffDevOAuth oAuth;

    /**
     * QRCodeView's constructor calls getActivity() on this presenter, so mActivity must be
     * assigned before the view is built.
     */
    public QRCodePresenter(Activity activity) {
        mActivity = activity;
        qrCodeView = new QRCodeView(this);
        qrCodeModel = new QRCodeModel(this);
    }

    /**
     * Returns a new presenter on every call; no instance is shared.
     */
    public static QRCodePresenter getInstance(Activity activity) {
        return new QRCodePresenter(activity);
    }

    @Override
    public void auth() {
        Logger.d("QRCode", "QRAuth Start");
        Logger.d("YSDK_LOGIN_WX", "wx qr auth");
        try {
            qrCodeView.showLoading();
            requestQRCodeParam();
            // The START event is reported only after the request has been started; if showLoading
            // or requestQRCodeParam throws, the catch reports START with -1000 instead.
            reportWXScanEvent(EVENT_START, "", 0, "", null, System.currentTimeMillis(), true);
        } catch (Exception e) {
            e.printStackTrace();
            reportWXScanEvent(EVENT_START, "", ERROR_CODE_NATIVE, "Native Exception", null, System.currentTimeMillis(), true);
        }
    }

    @Override
    public void endAuth() {
        Logger.d("QRCode", "QRAuth Stop");
        // Stays null when the parameter request failed and requestQRCode was never reached, so
        // there is no session to stop.
        if (oAuth != null) {
            oAuth.stopAuth();
            // Detaching the listeners stops late callbacks from reaching the view or sending a
            // result after the session is stopped.
            oAuth.removeAllListeners();
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 获取二维码授权所需要的参数
     */
    private void requestQRCodeParam() {
        Logger.d("QRCode", "QRAuth requestQRCodeParam");
        qrCodeModel.requestForAuthParam(new QRCodeModel.AuthParamCallBack() {
            @Override
            public void onSuccess(String appid, String scope, String noncestr, String timestamp, String signature) {
                Logger.d("YSDK_LOGIN_WX", "wx request qr succ");
                // The QR request starts before the API event is reported, and the spinner stays up
                // until onAuthGotQrcode hides it.
                requestQRCode(appid, scope, noncestr, timestamp, signature);
                reportWXScanEvent(EVENT_API, "", 0, "", null, System.currentTimeMillis(), true);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger.d("YSDK_LOGIN_WX", "wx request qr fail " + errCode + " , msg " + errMsg);
                // On failure only the spinner is hidden: no result intent is sent and the activity
                // stays open.
                qrCodeView.hideLoading();
                Logger.e("QRCode", "ErrCode: " + errCode + " Err:" + errMsg);
                reportWXScanEvent(EVENT_API, "", errCode, errMsg, null, System.currentTimeMillis(), true);
            }
        });
    }

    /**
     * 从微信开放平台获取二维码
     *
     * @param appid     apppid
     * @param scope     scope
     * @param noncestr  随机串
     * @param timestamp 当前时间戳
     * @param signature 签名
     */
    private void requestQRCode(String appid, String scope, String noncestr, String timestamp, String signature) {
        Logger.d("QRCode", "QRAuth requestQRCode");
        Logger.d("YSDK_LOGIN_WX", "wx auth");
        if (oAuth == null) {
            oAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        }
        oAuth.auth(appid, scope, noncestr, timestamp, signature, new OAuthListener() {
            @Override
            public void onAuthGotQrcode(String s, byte[] bytes) {
                Logger.d("QRCode", "QRCode Path :" + s);
                Logger.d("QRCode", "QRCode byte length :" + (bytes == null ? 0 : bytes.length));
                // showQRCode ignores null bytes, so in that case the spinner is still hidden but
                // no image appears.
                qrCodeView.showQRCode(bytes);
                qrCodeView.hideLoading();
            }

            @Override
            public void onQrcodeScanned() {
                qrCodeView.showScanedInfo();
                reportWXScanEvent(EVENT_SCAN, "", 0, "", null, System.currentTimeMillis(), true);
            }

            @Override
            public void onAuthFinish(OAuthErrCode oAuthErrCode, String s) {
                Logger.d("YSDK_LOGIN_WX", "wx auth finish " + oAuthErrCode.name());
                qrCodeView.hideQRCode();
                // The error code and name come from the enum, and s is passed on as the
                // authorization code.
                responseAuthResult(oAuthErrCode.getCode(), oAuthErrCode.name(), s);
            }
        });
    }

    /**
     * 給登录结果给YSDK
     *
     * @param errCode 错误码
     * @param errStr  错误消息
     * @param code    授权码
     */
    public void responseAuthResult(int errCode, String errStr, String code) {
        Logger.d("QRCode", "QRAuth responseAuthResult");
        Logger.d("YSDK_LOGIN_WX", "wx responseAuthResult " + errCode + " , errStr : " + errStr);
        // A null launch intent or a class that can't be loaded lands in the catch. That skips both
        // the report and handleIntent, but the activity is still finished.
        PackageManager packageManager = mActivity.getPackageManager();
        String packageName = mActivity.getPackageName();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        try {
            // The launch intent is used only to find the launcher activity class. A new explicit
            // intent targets it with NEW_TASK and SINGLE_TOP, and carries wx_* extras shaped as a
            // WeChat response for transaction YSDKAuthLogin.
            Class<?> activityClazz = Class.forName(intent.getComponent().getClassName());
            intent = new Intent(mActivity, activityClazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("wx_callback", "onResp");
            intent.putExtra("wx_errCode", errCode);
            intent.putExtra("wx_errStr", errStr);
            intent.putExtra("wx_transaction", "YSDKAuthLogin");
            intent.putExtra("wx_code", code);
            // The RESULT event is reported before handleIntent here; the cancel path reports it
            // after.
            reportWXScanEvent(EVENT_RESULT, code, errCode, errStr, null, System.currentTimeMillis(), true);
            Logger.d("YSDK_LOGIN_WX", "wx handleIntent");
            YSDKSystem.getInstance().handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not delivery succeeded, so the QR screen always closes after a
            // result.
            mActivity.finish();
        }
    }

    /**
     * 给取消授权给YSDK
     */
    @Override
    public void responseAuthCancel() {
        Logger.d("QRCode", "QRAuth responseAuthCancel");
        PackageManager packageManager = mActivity.getPackageManager();
        String packageName = mActivity.getPackageName();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        try {
            Class<?> activityClazz = Class.forName(intent.getComponent().getClassName());
            intent = new Intent(mActivity, activityClazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("wx_callback", "onResp");
            // A cancel is sent as WechatAuth_Err_Cancel's code and name, with an empty
            // authorization code.
            intent.putExtra("wx_errCode", OAuthErrCode.WechatAuth_Err_Cancel.getCode());
            intent.putExtra("wx_errStr", OAuthErrCode.WechatAuth_Err_Cancel.name());
            intent.putExtra("wx_transaction", "YSDKAuthLogin");
            intent.putExtra("wx_code", "");
            // handleIntent runs before the report here, so if it throws, the RESULT event is
            // skipped.
            YSDKSystem.getInstance().handleIntent(intent);
            reportWXScanEvent(EVENT_RESULT, "", OAuthErrCode.WechatAuth_Err_Cancel.getCode(),
                    OAuthErrCode.WechatAuth_Err_Cancel.name(), null, System.currentTimeMillis(), true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mActivity.finish();
        }
    }

    /**
     * 统计上报事件
     *
     * @param eventName          事件名称
     * @param ticket             授权码
     * @param code               错误码
     * @param detail             消息
     * @param eventParams        额外的事件参数
     * @param eventStartTime     事件发生时间
     * @param isProcessNow       是否即时上报
     */
    protected void reportWXScanEvent(String eventName, String ticket, int code, String detail,
                                     Map<String, String> eventParams, long eventStartTime,
                                     boolean isProcessNow) {
        String apiName = eventName;
        // A map passed in by the caller is filled in place; every caller here passes null, so each
        // report gets a new map.
        Map<String, String> eventMap = eventParams;
        if (eventMap == null) {
            eventMap = new HashMap<String, String>();
        }
        try {
            // Concatenating with "" turns a null ticket into the text "null" rather than storing
            // null.
            eventMap.put("ticket", ticket + "");
            eventMap.put("channel", YSDKSystem.getInstance().getChannelId());
            eventMap.put("offerid", YSDKSystem.getInstance().getOfferId());
            eventMap.put("loginPlatform", STAT_LOGIN_PLATFORM_WX);
            eventMap.put("loginType", "5");
            // The code is stored as text, e.g. -1000 becomes "-1000", next to the fixed login type
            // "5".
            eventMap.put("loginErrorCode", String.valueOf(code));
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatHelper.reportApiEventWithDeviceInfo(apiName, code, detail, eventMap, eventStartTime, isProcessNow);
        // RESULT events also emit a login outcome: a code equal to WechatAuth_Err_OK's code
        // reports Success, and any other code, including cancel, reports Fail.
        if (eventName.equals(EVENT_RESULT)) {
            if (code == OAuthErrCode.WechatAuth_Err_OK.getCode()) {
                StatHelper.reportEventData("YSDK_User_Login_Success", code, detail, eventMap,
                        eventStartTime, isProcessNow, StatConstants.EventType.Click, "");
            } else {
                StatHelper.reportEventData("YSDK_User_Login_Fail", code, detail, eventMap,
                        eventStartTime, isProcessNow, StatConstants.EventType.Click, "");

            }
        }
    }
}
