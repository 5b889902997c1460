/*
 * Holds the teenager-mode settings in one process-wide instance, created lazily by getInstance.
 * parseTeenagerInfo fills every field from a JSON text and reports whether that worked.
 */
package cn.draritro.gamesdk.fuse.entity;

import org.json.JSONObject;

/**
 * 青少年（家长）模式配置，来自登录结果的 teenager_info
 */
public class ParentModelBean {
    private static ParentModelBean instance;

    public String title;
    public String open_success;
    public String rule_content;
    public String agreement_title;
    /**
     * 1 表示用户已开启青少年模式
     */
    public int user_status;
    public int rule_show_freq;
    /**
     * 1 表示开启后拦截游戏
     */
    public int intercept_game;

    private ParentModelBean() {
    }

    public static ParentModelBean getInstance() {
        if (instance == null) {
            instance = new ParentModelBean();
        }
        return instance;
    }

    /**
     * Returns false, leaving the fields as they were, when the text is not a JSON object.
     */
    public boolean parseTeenagerInfo(String json) {
        try {
            // Parsing comes before any assignment, so text that is not a JSON object (or any other
            // exception) returns false before a field is touched.
            JSONObject info = new JSONObject(json);
            // Once parsing succeeds, every field is overwritten: missing string keys become ""
            // through optString, and missing int keys become 0 through optInt, so user_status and
            // intercept_game then read as not 1.
            title = info.optString("title");
            open_success = info.optString("open_success");
            rule_content = info.optString("rule_content");
            agreement_title = info.optString("agreement_title");
            user_status = info.optInt("user_status");
            rule_show_freq = info.optInt("rule_show_freq");
            intercept_game = info.optInt("intercept_game");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
