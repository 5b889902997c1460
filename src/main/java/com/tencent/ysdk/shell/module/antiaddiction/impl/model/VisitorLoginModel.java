/*
 * Reads the visitor-login part of a JSON reply: the visitor switch, login URL, login state, guide
 * URL and an embedded login-judge reply. The judge data arrives as a JSON string, which the
 * constructor parses again and hands to LoginJudgeModel.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.model;

import android.text.TextUtils;

import com.tencent.ysdk.shell.libware.file.Logger;

import org.json.JSONObject;

public class VisitorLoginModel {
    private static final String PARAM_VISITOR_SWITCH = "visitorSwitch";
    private static final String PARAM_VISITOR_LOGIN_URL = "visitorLoginUrl";
    private static final String PARAM_VISITOR_LOGIN_STATE = "visitorLoginState";
    private static final String PARAM_JUDGE_LOGIN_DATA = "judgeLoginData";
    /**
     * The visitorGuideUrl field is filled from this visitorLoginConfirmUrl key.
     */
    private static final String PARAM_VISITOR_GUIDE_URL = "visitorLoginConfirmUrl";

    /**
     * visitorSwitch and visitorLoginState stay -1 when the reply is null or has no visitorSwitch
     * key, because the other keys are read only inside that check.
     */
    public int visitorSwitch = -1;
    public String visitorLoginUrl;
    public int visitorLoginState = -1;
    public LoginJudgeModel loginJudgeModel;
    public String visitorGuideUrl;

    public VisitorLoginModel(JSONObject response){
        if (response != null){
            try {
                if (response.has(PARAM_VISITOR_SWITCH)) {
                    visitorSwitch = response.optInt(PARAM_VISITOR_SWITCH);
                    if (response.has(PARAM_VISITOR_LOGIN_URL)) {
                        visitorLoginUrl = response.optString(PARAM_VISITOR_LOGIN_URL);
                    }
                    if (response.has(PARAM_VISITOR_LOGIN_STATE)) {
                        visitorLoginState = response.optInt(PARAM_VISITOR_LOGIN_STATE);
                    }
                    if (response.has(PARAM_VISITOR_GUIDE_URL)) {
                        visitorGuideUrl = response.optString(PARAM_VISITOR_GUIDE_URL);
                    }
                    if (response.has(PARAM_JUDGE_LOGIN_DATA)) {
                        String judgeLoginData = response.optString(PARAM_JUDGE_LOGIN_DATA);
                        if (!TextUtils.isEmpty(judgeLoginData)){
                            // judgeLoginData is a string holding JSON, so it is parsed into its
                            // own object. If that text is not valid JSON, the exception is caught
                            // below; loginJudgeModel stays null and the fields read earlier keep
                            // their values.
                            JSONObject judgeLoginJson = new JSONObject(judgeLoginData);
                            loginJudgeModel = new LoginJudgeModel(judgeLoginJson);
                        }
                    }
                }
            }catch (Throwable e){
                Logger.e("VisitorLoginModel parse json error");
            }
        }
    }
}
