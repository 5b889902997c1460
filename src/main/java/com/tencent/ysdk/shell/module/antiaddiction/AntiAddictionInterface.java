/*
 * Contract of the anti-addiction module. It covers the login-time rule check and the game-time
 * lifecycle (start, background, resume, end) that drives play-time reporting. It also covers
 * listener registration, visitor state, real-name registration and certification queries.
 * AntiAddictModule implements it.
 */
package com.tencent.ysdk.shell.module.antiaddiction;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;

import org.json.JSONObject;

public interface AntiAddictionInterface {
    /**
     * In AntiAddictModule the boolean selects visitor handling, and the result is true only when
     * the server judgement carried instructions that were processed.
     */
    boolean checkAntiAddictionLoginRules(JSONObject judgeLoginData, JSONObject visitorLoginData,
            LoginAntiAddictCallBack callBack, boolean isCheckRealName);

    void onRegisterWindowClose();

    boolean setGameStart();

    boolean setGameEnd();

    void reportExecute(AntiAddictRet ret, long clientTime);

    void setAntiAddictionListener(AntiAddictListener listener);

    void setRegisterWindowClose(AntiRegisterWindowCloseListener listener);

    void resetGameStartFromBackground();

    void setGameBackground();

    void setLogEnable(boolean enable);

    boolean isVisitorState();

    void setVisitorState(boolean state);

    void visitorLogin();

    void registerRealName();

    void queryCertification(QueryCertificationCallback callback);

    int getGameDuration();

    void printLogInDebug(String message);
}
