/*
 * Carries a Midas pay request from the integrating app through the sandbox flow. launchRemotePay
 * fills in offer and session fields by login platform, converts the request to JSON and sends it
 * to the YSDK server for encoding; when the server answers, sendPayInfo checks the encoded data
 * and sends it, with ids and a generated pay id, as an IPC event through PipeSender. The result
 * returns later through sendPayCallback, which rebuilds an APMidasResponse from JSON. Results and
 * failures are reported to one static callback that each launchRemotePay call replaces, so they
 * reach the latest launch's callback.
 */
package com.tencent.ysdk.shell.module.sandbox;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APPurchase;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.pay.impl.PayModule;
import com.tencent.ysdk.shell.module.sandbox.business.PayInfoEncodeRequest;
import com.tencent.ysdk.shell.module.sandbox.business.PayInfoEncodeResponse;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeSender;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
*   该模块获取沙箱支付接入方提供的支付请求信息，经服务器加密后通过管道发送给应用宝，并把支付结果回调给接入方
*   该模块需要依赖SandboxConfig模块，来完成沙箱模式的环境
*   规则：该模块只做接受，封装请求，传递结果的任务
     */
public class SandboxPayModule {

    public static final String TAG = "sandbox_pay";
    private static SandboxPayModule sInstance = null;

    public static SandboxPayModule getInstance(){
        // Created on first call, without a lock.
        if(null == sInstance){
            sInstance = new SandboxPayModule();
        }

        return sInstance;
    }

    private SandboxPayModule(){

    }

    /**
     * Static and shared by every path that reports back: the early failure in launchRemotePay, the
     * failures in sendPayInfo, and both commands in sendPayCallback.
     */
    private static PayModule.PayCallBack mPayCallback;

    /**
     * 发起支付请求接口
     * @param request 支付接入方提供的支付请求信息
     */
    public void launchRemotePay(final APMidasBaseRequest request, PayModule.PayCallBack callBack){
        // Stored before the offerId check, so an aborted launch still replaces the earlier
        // callback. On that early return the callback is told the pay failed.
        mPayCallback = callBack;
        String offerId = SandboxConfig.getOfferId();
        if(TextUtils.isEmpty(offerId)){
            Logger.e(TAG,"guest pay failed, offerId == null");
            mPayCallback.MidasPayCallBack(null);
            return;
        }

        // Guest logins get only the offer id. QQ logins also get pf, pfKey and session fields and
        // ask for a login record. Any other platform sends the request without these fields, and
        // with the flag false.
        boolean isNeedYYBRecord = false;
        if(UserApi.getInstance().getLoginPlatform() == ePlatform.Guest){
            request.offerId = offerId;
            isNeedYYBRecord = false;
        }else if(UserApi.getInstance().getLoginPlatform() == ePlatform.QQ){
            request.pfKey = FreeLoginUserApiImpl.getInstance().getLoginRecord().pf_key;
            request.pf = FreeLoginUserApiImpl.getInstance().getLoginRecord().pf;
            request.offerId = offerId;
            // Session type and id come from SandboxConfig, not from the caller, replacing whatever
            // the caller had set.
            request.sessionType = SandboxConfig.getSessionType();
            request.sessionId = SandboxConfig.getSessionId();
            isNeedYYBRecord = true;
        }

        // May be an empty string when building the JSON failed; it is still sent to the server for
        // encoding.
        String requestJson = convertToJson(request);
        // A final copy is needed because the anonymous handler below captures it.
        final boolean finalIsNeedYYBRecord = isNeedYYBRecord;
        PayInfoEncodeRequest payInfoEncodeRequest = new PayInfoEncodeRequest(requestJson,
                new HttpResponseHandler<PayInfoEncodeResponse>() {
                @Override
                public void onResponse(PayInfoEncodeResponse response) {
                    sendPayInfo(request,finalIsNeedYYBRecord,response);
                }
            });


        // Nothing further happens in this call; the flow continues in onResponse when the server
        // answers.
        YSDKServer.getInstance().doRequest(payInfoEncodeRequest);
    }

    /**
     * 将加密成功后的支付请求信息通过管道发送给应用宝
     * @param request 支付请求信息
     * @param finalIsNeedYYBRecord 是否需要yyb分配后台用户凭证
     * @param response 远程服务器返回的加密后的支付数据
     */
    private void sendPayInfo(final APMidasBaseRequest request, boolean finalIsNeedYYBRecord, PayInfoEncodeResponse response) {
        // Assumes a non-null response. A failed request or empty data ends here and the pay
        // callback is told the pay failed, with no Midas response.
        Logger.d(TAG,"PayInfoEncodeResponse == " + response.toString());
        //请求失败
        if(!response.isRequestSuccess()){
            Logger.e(TAG,"sandbox pay decode request failed,please check your param");
            mPayCallback.MidasPayCallBack(null);
            return;
        }

        if(TextUtils.isEmpty(response.mData)){
            Logger.e(TAG,"payinfo encode response is null,dose encode request failed ?");
            mPayCallback.MidasPayCallBack(null);
            return;
        }

        Logger.d(TAG,"payinfo encode success, send to yyb");
        Map map = new HashMap();
        //是否通知服务器用yyb分配唯一的openId == 装的宝宝获取唯一用户凭证
        map.put("pay_request", response.mData);
        // Every value in the map is a string; the login flag becomes "true" or "false".
        map.put("need_login_info",String.valueOf(finalIsNeedYYBRecord));
        map.put("openid",request.openId);
        map.put("appid", YSDKSystem.getInstance().getQQAppId());
        map.put("offerid",request.offerId);
        // The pay id is the MD5 of openId, offerId and the current milliseconds joined as text:
        // openId u1 and offerId o2 at 1000 ms hash u1o21000. A null openId contributes the text
        // null, and two launches with the same ids in the same millisecond get the same id.
        map.put("payid", MD5.toMD5(request.openId + request.offerId + System.currentTimeMillis()));

        // Game and goods requests go out under different event codes; a request of any other type
        // sends nothing, and the callback is never called for it.
        if (request instanceof  APMidasGameRequest){
            PipeSender.getInstance().sendIPCEvent(256,map);
        } else if(request instanceof  APMidasGoodsRequest){
            PipeSender.getInstance().sendIPCEvent(4096,map);
        }
    }

    /**
     数据模型转json
     */
    private String convertToJson(APMidasBaseRequest request) {
        JSONObject jsonObject;
        // Every request that isn't a game request is cast to a goods request, so any other type
        // throws ClassCastException there, outside the JSONException handlers.
        if(request instanceof  APMidasGameRequest){
            APMidasGameRequest gameRequest = (APMidasGameRequest)request;
            jsonObject = new JSONObject();
            try {
                jsonObject.put("gameLogo",gameRequest.gameLogo);
                jsonObject.put("offerId",gameRequest.offerId);
                jsonObject.put("openId",gameRequest.openId);
                jsonObject.put("openKey",gameRequest.openKey);
                jsonObject.put("sessionId",gameRequest.sessionId);
                jsonObject.put("sessionType",gameRequest.sessionType);
                jsonObject.put("zoneId",gameRequest.zoneId);
                jsonObject.put("pf",gameRequest.pf);
                jsonObject.put("pfKey",gameRequest.pfKey);

                jsonObject.put("saveValue",gameRequest.saveValue);
                jsonObject.put("isCanChange",gameRequest.isCanChange);
                jsonObject.put("resId",gameRequest.resId);
                //注意base64 resData
                jsonObject.put("resData", Base64.encodeToString(gameRequest.resData,Base64.DEFAULT));
                jsonObject.put("acctType",gameRequest.acctType);
                jsonObject.put("reserv",gameRequest.reserv);
                jsonObject.put("remark",gameRequest.remark);
                jsonObject.put("mallType",gameRequest.mallType);
                jsonObject.put("h5Url",gameRequest.h5Url);

                JSONObject mpInfoJson = new JSONObject();
                // mpInfo and extendInfo must be non-null; a null one throws NullPointerException,
                // which the JSONException catch does not handle, so it propagates out of
                // launchRemotePay.
                mpInfoJson.put("payChannel",gameRequest.mpInfo.payChannel);
                mpInfoJson.put("discountType",gameRequest.mpInfo.discountType);
                mpInfoJson.put("discountUrl",gameRequest.mpInfo.discountUrl);
                mpInfoJson.put("drmInfo",gameRequest.mpInfo.drmInfo);
                mpInfoJson.put("discoutId",gameRequest.mpInfo.discoutId);
                mpInfoJson.put("extras",gameRequest.mpInfo.extras);
                jsonObject.put("mpInfo",mpInfoJson);

                JSONObject extendInfoJson = new JSONObject();
                extendInfoJson.put("unit",gameRequest.extendInfo.unit);
                extendInfoJson.put("isShowNum",gameRequest.extendInfo.isShowNum);
                extendInfoJson.put("isShowListOtherNum",gameRequest.extendInfo.isShowListOtherNum);
                jsonObject.put("extendInfo",extendInfoJson);
                return jsonObject.toString();
            } catch (JSONException e) {
                Logger.e(TAG,e);
            }
        }else{
            APMidasGoodsRequest goodRequest = (APMidasGoodsRequest)request;
            jsonObject = new JSONObject();
            try {
                jsonObject.put("tokenType",goodRequest.tokenType);
                jsonObject.put("goodsTokenUrl",goodRequest.goodsTokenUrl);
                // Keys copy the request's field names as spelled, including prodcutId and
                // mIsReceiptMode, so the JSON sent for encoding uses these exact names.
                jsonObject.put("prodcutId",goodRequest.prodcutId);
                jsonObject.put("developerPayload",goodRequest.developerPayload);
                jsonObject.put("mIsReceiptMode",goodRequest.mIsReceiptMode);

                jsonObject.put("gameLogo",goodRequest.gameLogo);
                jsonObject.put("offerId",goodRequest.offerId);
                jsonObject.put("openId",goodRequest.openId);
                jsonObject.put("openKey",goodRequest.openKey);
                jsonObject.put("sessionId",goodRequest.sessionId);
                jsonObject.put("sessionType",goodRequest.sessionType);
                jsonObject.put("zoneId",goodRequest.zoneId);
                jsonObject.put("pf",goodRequest.pf);
                jsonObject.put("pfKey",goodRequest.pfKey);

                jsonObject.put("saveValue",goodRequest.saveValue);
                jsonObject.put("isCanChange",goodRequest.isCanChange);
                jsonObject.put("resId",goodRequest.resId);
                // Unlike in the game branch, resData is put as it is, with no Base64 step.
                jsonObject.put("resData",goodRequest.resData);
                jsonObject.put("acctType",goodRequest.acctType);
                jsonObject.put("reserv",goodRequest.reserv);
                jsonObject.put("remark",goodRequest.remark);
                jsonObject.put("mallType",goodRequest.mallType);
                jsonObject.put("h5Url",goodRequest.h5Url);

                JSONObject mpInfoJson = new JSONObject();
                mpInfoJson.put("payChannel",goodRequest.mpInfo.payChannel);
                mpInfoJson.put("discountType",goodRequest.mpInfo.discountType);
                mpInfoJson.put("discountUrl",goodRequest.mpInfo.discountUrl);
                mpInfoJson.put("drmInfo",goodRequest.mpInfo.drmInfo);
                mpInfoJson.put("discoutId",goodRequest.mpInfo.discoutId);
                mpInfoJson.put("extras",goodRequest.mpInfo.extras);
                jsonObject.put("mpInfo",mpInfoJson);

                JSONObject extendInfoJson = new JSONObject();
                extendInfoJson.put("unit",goodRequest.extendInfo.unit);
                extendInfoJson.put("isShowNum",goodRequest.extendInfo.isShowNum);
                extendInfoJson.put("isShowListOtherNum",goodRequest.extendInfo.isShowListOtherNum);
                jsonObject.put("extendInfo",extendInfoJson);

                return jsonObject.toString();
            } catch (JSONException e) {
                Logger.e(TAG,e);
            }
        }

        // Reached only after a JSONException in either branch.
        return "";
    }

    //map里面，存了支付之后返回给接入方的数据，包括needlogin和支付结果
    public void sendPayCallback(Map obj) {
        // obj must be non-null, and callback_cmd, when present, must be a String, or the get or
        // the cast throws.
        String cmd = (String) obj.get("callback_cmd");
        if(TextUtils.isEmpty(cmd)){
            Logger.e(TAG,"cmd is null ,please check your params");
            return;
        }

        // Only these two commands are handled; any other non-empty cmd is ignored without a log.
        // Both use mPayCallback, so a launch must already have set it.
        if("MidasPayNeedLogin".equals(cmd)){
            mPayCallback.MidasPayNeedLogin();
        }else if("MidasPayCallBack".equals(cmd)){
            try {
                //解析data里的json
                String responseJson = (String) obj.get("APMidasResponse");
                APMidasResponse response = new APMidasResponse();

                JSONObject jsonObject = new JSONObject(responseJson);

                // The opt getters fill missing fields with defaults: an absent payState gives 0,
                // and an absent resultMsg gives an empty string.
                response.setResultCode(jsonObject.optInt("resultCode"));
                response.setResultInerCode(jsonObject.optInt("resultInerCode"));
                response.setRealSaveNum(jsonObject.optInt("realSaveNum"));
                response.setPayChannel(jsonObject.optInt("payChannel"));
                response.setPayState(jsonObject.optInt("payState"));
                response.setProvideState(jsonObject.optInt("provideState"));
                response.setResultMsg(jsonObject.optString("resultMsg"));
                response.setExtendInfo(jsonObject.optString("extendInfo"));
                response.setPayReserve1(jsonObject.optString("payReserve1"));
                response.setPayReserve2(jsonObject.optString("payReserve2"));
                response.setPayReserve3(jsonObject.optString("payReserve3"));

                // getJSONObject throws when mAPPurchase is missing or not an object, so the whole
                // result is logged and dropped and the callback is not called.
                JSONObject chaseObject = jsonObject.getJSONObject("mAPPurchase");
                APPurchase apPurchase = new APPurchase();
                apPurchase.mSku = chaseObject.optString("mSku");
                apPurchase.mOriginalJson = chaseObject.optString("mOriginalJson");
                apPurchase.mSignature = chaseObject.optString("mSignature");

                response.setReceipt(apPurchase);

                mPayCallback.MidasPayCallBack(response);

            } catch (JSONException e) {
                Logger.e(TAG,e);
            }
        }

    }
}
