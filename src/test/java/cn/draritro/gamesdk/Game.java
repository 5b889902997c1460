/*
 * Records every KKKGameCallBack call in results, keyed by callback name, as the code and message
 * joined by one space. Tests poll results for a key and read the code through code(). An
 * extend-function result is stored under its own funcName, exactly as given, with no code prefix.
 */
package cn.draritro.gamesdk;

import cn.draritro.gamesdk.base.inter.KKKGameCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The game's callback, keeping the last code and message of each. */
public final class Game implements KKKGameCallBack {
    /**
     * A concurrent map, because the callbacks write to it while the polling test reads it.
     */
    public final Map<String, String> results = new ConcurrentHashMap<>();

    /** The code of the last call, or null. */
    public String code(String name) {
        String result = results.get(name);
        // The code is the text before the first space: "-2 未支付" gives "-2". An extend-function
        // result with no space is returned whole.
        return result == null ? null : result.split(" ")[0];
    }

    public void initOnFinish(int code, String msg) {
        results.put("init", code + " " + msg);
    }

    public void loginOnFinish(int code, String msg) {
        results.put("login", code + " " + msg);
    }

    public void logoutOnFinish(int code, String msg) {
        results.put("logout", code + " " + msg);
    }

    public void reloginOnFinish(int code, String msg) {
        results.put("relogin", code + " " + msg);
    }

    public void chargeOnFinish(int code, String msg) {
        results.put("charge", code + " " + msg);
    }

    public void exitViewOnFinish(int code, String msg) {
        results.put("exit", code + " " + msg);
    }

    public void extendFunctionOnFinish(String funcName, String result) {
        results.put(funcName, result);
    }
}
