/*
 * Gives the rest of the SDK one entry point to the anti-addiction module. On first use it looks up
 * the module registered as antiAddiction and keeps it if it implements AntiAddictionInterface.
 * Every other method forwards to that implementation; when none was found, it does nothing or
 * returns a fixed default. The defaults are false for the login check, setGameStart, setGameEnd
 * and isVisitorState, and -1 for getGameDuration. The lookup runs once, and a missing module is
 * not looked up again.
 */
package com.tencent.ysdk.shell.module.antiaddiction;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;

import org.json.JSONObject;

// 防沉迷模块接口类

public class AntiAddictionApi {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully set-up instance
     * to other threads.
     */
    private volatile static AntiAddictionApi mInstance = null;


    /**
     * Null when the module lookup failed; every forwarding method checks it before use.
     */
    private AntiAddictionInterface antiAddictionImpl = null;

    public static AntiAddictionApi getInstance() {
        if (mInstance == null) {
            synchronized (AntiAddictionApi.class) {
                if (mInstance == null) {
                    // The instance is built in a local and assigned to mInstance only after
                    // antiAddictionImpl is set. A thread passing the unlocked null check therefore
                    // never sees it without its implementation.
                    AntiAddictionApi innerInstance = new AntiAddictionApi();
                    //获取接口
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if(null != moduleManager){
                        // If the module is missing or of another type, the instance is still
                        // cached with a null implementation. Because mInstance is never reset
                        // here, later calls fall through to their defaults from then on.
                        Module antiAddictionModule = moduleManager.getModuleByName("antiAddiction");
                        if(antiAddictionModule instanceof AntiAddictionInterface){
                            innerInstance.antiAddictionImpl = (AntiAddictionInterface) antiAddictionModule;
                        }else{
                            Logger.d("YSDK_AntiAddiction","getModuleByName anti addiction bad");
                        }
                    }

                    mInstance = innerInstance;
                }
            }
        }
        return mInstance;
    }



    /**防沉迷登录规则检查接口*/
    public boolean checkAntiAddictionLoginRules(JSONObject judgeLoginData, JSONObject visitorLoginData, LoginAntiAddictCallBack loginAntiAddictCallback, boolean isCheckRealName) {
        // Defaults to false, so with no module the login check reports not passed and the callback
        // is never handed on.
        boolean isCheckPass = false;
        if(antiAddictionImpl != null){
			isCheckPass = antiAddictionImpl.checkAntiAddictionLoginRules(judgeLoginData, visitorLoginData, loginAntiAddictCallback, isCheckRealName);
        }else{
            Logger.d("YSDK_RealName","checkAntiAddictionLoginRules bad");
        }
		return isCheckPass;
    }

    /**
     * 通知实名窗口已经关闭
     */
    public void onRegisterWindowClose() {
        if(antiAddictionImpl != null){
            antiAddictionImpl.onRegisterWindowClose();
        }else{
            Logger.d("YSDK_RealName","onRegisterWindowClose bad");
        }
    }

    /**
     *设置开始及中止
     */
    public boolean setGameStart() {
        if(antiAddictionImpl != null){
            return  antiAddictionImpl.setGameStart();
        }
        return false;
    }

    public boolean setGameEnd() {
        if(antiAddictionImpl != null){
            return antiAddictionImpl.setGameEnd();
        }
        return false;
    }

    /**
     * Passes the instruction result and jinliangEffectTime through unchanged. With no module, the
     * report is dropped without a log.
     */
    public void reportExecuteInstruction(AntiAddictRet instructions, long jinliangEffectTime) {
        if(antiAddictionImpl != null){
            antiAddictionImpl.reportExecute(instructions, jinliangEffectTime);
        }
    }



    /**
     * 进入注册接口之前需要先设置监听
     *
     * */
    public void setAntiAddictListener(AntiAddictListener mAntiAddictListener) {
        // With no module, the listener is dropped without a log, unlike the login-check and
        // window-close paths, which log the failure.
        if(antiAddictionImpl != null){
            antiAddictionImpl.setAntiAddictionListener(mAntiAddictListener);
        }
    }
    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener registerWindowCloseListener) {
        if(antiAddictionImpl != null){
            antiAddictionImpl.setRegisterWindowClose(registerWindowCloseListener);
        }
    }

    public void resetGameStartFromBackground() {
        if(antiAddictionImpl != null){
            antiAddictionImpl.resetGameStartFromBackground();
        }
    }

    public void setGameBackground() {
        if(antiAddictionImpl != null){
            antiAddictionImpl.setGameBackground();
        }
    }

    public void setLogEnable(boolean logEnable){
        if(antiAddictionImpl != null){
            antiAddictionImpl.setLogEnable(logEnable);
        }
    }

    public boolean isVisitorState(){
        boolean isVisitorState = false;
        if(antiAddictionImpl != null){
            isVisitorState = antiAddictionImpl.isVisitorState();
        }
        return isVisitorState;
    }

    public void setVisitorState(boolean visitorState) {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.setVisitorState(visitorState);
        }
    }

    public void visitorLogin() {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.visitorLogin();
        }
    }

    public void registerRealName() {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.registerRealName();
        }
    }

    public void queryCertification(QueryCertificationCallback queryCertificationCallback) {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.queryCertification(queryCertificationCallback);
        }
    }

    public int getGameDuration(){
        // -1 is the value returned when no module was found.
        int gameDuration = -1;
        if (antiAddictionImpl != null) {
            gameDuration = antiAddictionImpl.getGameDuration();
        }
        return gameDuration;
    }

    public void printLogInDebug(String message){
        if (antiAddictionImpl != null) {
            antiAddictionImpl.printLogInDebug(message);
        }
    }
}
