/*
 * Reads the union section of the init response into plain public fields, leaving each nested
 * object null when its JSON object is absent.
 */
package cn.draritro.gamesdk.fuse.model.init;

import org.json.JSONObject;

/**
 * 融合初始化配置中的联运部分：QQ 群和应用配置
 */
public class InitUnion {
    public QqGroup qqGroup;
    public AppConfig appConfig;

    public static class QqGroup {
        public String key;
        public String secret;
    }

    public static class AppConfig {
        public String wxAppId;
    }

    static InitUnion parse(JSONObject json) {
        // Null in gives null out, and InitBean keeps that null as its union.
        if (json == null) {
            return null;
        }
        InitUnion union = new InitUnion();
        JSONObject qqGroup = json.optJSONObject("qq_group");
        if (qqGroup != null) {
            union.qqGroup = new QqGroup();
            // optString gives an empty string, not null, when key or secret is missing from
            // qq_group.
            union.qqGroup.key = qqGroup.optString("key");
            union.qqGroup.secret = qqGroup.optString("secret");
        }
        JSONObject appConfig = json.optJSONObject("app_config");
        if (appConfig != null) {
            union.appConfig = new AppConfig();
            union.appConfig.wxAppId = appConfig.optString("wx_app_id");
        }
        return union;
    }
}
