/*
 * Declares one finish method per SDK operation, each taking a code and a message, plus
 * extendFunctionOnFinish, which delivers a named extra function's result together with its name.
 */
package cn.draritro.gamesdk.base.inter;

/**
 * The game's callback: the result of each SDK job, as a code and a message.
 */
public interface KKKGameCallBack {
    void initOnFinish(int code, String msg);

    void loginOnFinish(int code, String msg);

    void logoutOnFinish(int code, String msg);

    void reloginOnFinish(int code, String msg);

    void chargeOnFinish(int code, String msg);

    void exitViewOnFinish(int code, String msg);

    void extendFunctionOnFinish(String funcName, String result);
}
