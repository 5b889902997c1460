/*
 * Parses an order's pay settings from a JSON object. channelId becomes an empty string when
 * missing. limitConfig and realNameConfig are built only when their objects are present, so either
 * may be null and needs a check before its mode or showCount is read.
 */
package cn.draritro.gamesdk.k3.entity.pay;

import org.json.JSONObject;

/**
 * The pay settings of an order: the pay channel, and the pay-limit and real-name prompts; each
 * JSON key is the field's name.
 */
public class PayConfig {
    public String channelId;
    public LimitConfig limitConfig;
    public RealNameConfig realNameConfig;

    public static class LimitConfig {
        public int type;        // 0 未设置限额, 1 已设置但超额
        public int mode;        // 0 不提示, 1 可关闭, 2 强制
        public int showCount;
    }

    public static class RealNameConfig {
        public int mode;
        public int showCount;
    }

    /**
     * Each int inside a present section is 0 when its key is missing. For limitConfig, a section
     * with no mode key therefore reads as mode 0, the no-prompt value its field comment gives.
     */
    public static PayConfig parse(JSONObject json) {
        PayConfig config = new PayConfig();
        config.channelId = json.optString("channelId");
        JSONObject limit = json.optJSONObject("limitConfig");
        if (limit != null) {
            config.limitConfig = new LimitConfig();
            config.limitConfig.type = limit.optInt("type");
            config.limitConfig.mode = limit.optInt("mode");
            config.limitConfig.showCount = limit.optInt("showCount");
        }
        JSONObject realName = json.optJSONObject("realNameConfig");
        if (realName != null) {
            config.realNameConfig = new RealNameConfig();
            config.realNameConfig.mode = realName.optInt("mode");
            config.realNameConfig.showCount = realName.optInt("showCount");
        }
        return config;
    }
}
