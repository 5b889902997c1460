/*
 * Builds a LoginAnnouncementConfig tree from a JSONObject. Each level is created only when its
 * object is present, so callers must null-check content, announcement and agreement separately.
 */
package cn.draritro.gamesdk.fuse.entity.announcement;

import org.json.JSONObject;

/**
 * 登录公告配置，来自融合初始化结果的 login_announcement
 */
public class LoginAnnouncementConfig {
    public Content content;

    public static class Content {
        public Announcement announcement;
        public Agreement agreement;
    }

    public static class Announcement {
        public String title;
        public String content;
        public String linkUrl;
        public String imageName;
        public String imageUrl;
        /**
         * 0 应用内打开链接，1 浏览器打开
         */
        public int linkType;
        /**
         * 0 按频率限制展示，其它每次登录都展示
         */
        public int showFrequency;
    }

    public static class Agreement {
        public int state;
    }

    /**
     * Returns null for a null object; a missing part stays null.
     */
    public static LoginAnnouncementConfig parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        LoginAnnouncementConfig config = new LoginAnnouncementConfig();
        // optJSONObject returns null both for a missing key and for a value that is not an object;
        // either case leaves config.content null while still returning a config.
        JSONObject content = json.optJSONObject("content");
        if (content != null) {
            config.content = new Content();
            JSONObject announcement = content.optJSONObject("announcement");
            if (announcement != null) {
                Announcement a = new Announcement();
                // The JSON keys are snake_case (link_url, image_name, ...); missing string keys
                // read as "".
                a.title = announcement.optString("title");
                a.content = announcement.optString("content");
                a.linkUrl = announcement.optString("link_url");
                a.imageName = announcement.optString("image_name");
                a.imageUrl = announcement.optString("image_url");
                // Missing ints become 0, which by the field comments means opening the link in the
                // app and showing the announcement under the frequency limit. For example,
                // {"content":{"agreement":{"state":2}}} gives content with announcement null and
                // agreement.state 2.
                a.linkType = announcement.optInt("link_type");
                a.showFrequency = announcement.optInt("show_frequency");
                config.content.announcement = a;
            }
            JSONObject agreement = content.optJSONObject("agreement");
            if (agreement != null) {
                config.content.agreement = new Agreement();
                config.content.agreement.state = agreement.optInt("state");
            }
        }
        return config;
    }
}
