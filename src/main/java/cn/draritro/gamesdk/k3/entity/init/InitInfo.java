/*
 * Builds the typed init config from one JSON object in a single pass through parse, and keeps the
 * raw object so toString can return it unchanged. Top-level strings default to empty. buoy,
 * floatWindow and menuConfig are always created, empty when their keys are missing. config,
 * initConfig, loginConfig and loginTypeConfig are created only when their object is present. The
 * helpers share one rule: lists never come out null, but realNameConfig and registerConfig return
 * null for a missing object. So each of those settings can be null even inside a section that is
 * present.
 */
package cn.draritro.gamesdk.k3.entity.init;

import cn.draritro.gamesdk.k3.entity.floating.FloatingBuoyInfo;
import cn.draritro.gamesdk.k3.entity.floating.FloatingMenuItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The own account system's init config (k3InitData); each JSON key is the field's name. A section
 * the data leaves out stays null.
 */
public class InitInfo {
    public String appId;
    public String agreementBaseUrl;
    public String userAgreementUrl;
    public String customerServiceText;
    public String customerServiceUrl;
    public String gmUrl;
    public String notice;
    public FloatingBuoyInfo buoy;
    public MenuConfig floatWindow;
    public MenuConfig menuConfig;
    public Config config;
    public InitConfig initConfig;
    public LoginConfig loginConfig;
    public LoginTypeConfig loginTypeConfig;
    /**
     * The object parse was given; only toString reads it.
     */
    private JSONObject json;

    /**
     * floatWindow and menuConfig are both read into this shape by the same helper.
     */
    public static class MenuConfig {
        public List<FloatingMenuItemData> menuItems;
    }

    public static class Config {
        public List<String> loginTypes;
        public AppKeys appKeys;
        public ForgetPassword forgetPassword;
        public String helpContent;
        public String helpUrl;
        public RealNameConfig realNameConfig;
        public RegisterConfig registerConfig;
    }

    public static class AppKeys {
        public String wxAppId;
        public String aliKey;
    }

    public static class ForgetPassword {
        public String dialogContent;
        public String url;
    }

    public static class RealNameConfig {
        public int flag;
        public int mode;
    }

    /**
     * Each switch or mode is read with optInt and is 0 when its key is missing.
     */
    public static class RegisterConfig {
        public int registerSwitch;
        public int realNameSwitch;
        public int verifyCodeSwitch;
        public int randomAccountSwitch;
        public int realNameMode;
        public int bindPhoneMode;
    }

    public static class InitConfig {
        public RegisterConfig registerConfig;
    }

    public static class LoginConfig {
        public RealNameConfig realNameConfig;
        public RegisterConfig registerConfig;
    }

    public static class LoginTypeConfig {
        public List<String> enabledLoginTypes;
    }

    /**
     * json must not be null, since every field is read from it directly.
     */
    public static InitInfo parse(JSONObject json) {
        InitInfo info = new InitInfo();
        info.json = json;
        info.appId = json.optString("appId");
        info.agreementBaseUrl = json.optString("agreementBaseUrl");
        info.userAgreementUrl = json.optString("userAgreementUrl");
        info.customerServiceText = json.optString("customerServiceText");
        info.customerServiceUrl = json.optString("customerServiceUrl");
        info.gmUrl = json.optString("gmUrl");
        info.notice = json.optString("notice");
        info.buoy = FloatingBuoyInfo.parse(json.optJSONObject("buoy"));
        // Never null: the menuConfig helper builds an empty MenuConfig when the key is missing,
        // unlike the sections below.
        info.floatWindow = menuConfig(json.optJSONObject("floatWindow"));
        info.menuConfig = menuConfig(json.optJSONObject("menuConfig"));
        JSONObject c = json.optJSONObject("config");
        if (c != null) {
            info.config = new Config();
            info.config.loginTypes = strings(c.optJSONArray("loginTypes"));
            JSONObject keys = c.optJSONObject("appKeys");
            if (keys != null) {
                info.config.appKeys = new AppKeys();
                info.config.appKeys.wxAppId = keys.optString("wxAppId");
                info.config.appKeys.aliKey = keys.optString("aliKey");
            }
            JSONObject forget = c.optJSONObject("forgetPassword");
            // forgetPassword is created even when its key is missing, leaving both strings null;
            // appKeys, by contrast, stays null in that case.
            info.config.forgetPassword = new ForgetPassword();
            if (forget != null) {
                info.config.forgetPassword.dialogContent = forget.optString("dialogContent");
                info.config.forgetPassword.url = forget.optString("url");
            }
            info.config.helpContent = c.optString("helpContent");
            info.config.helpUrl = c.optString("helpUrl");
            // The same real-name and register settings can appear under config, initConfig and
            // loginConfig. Each copy is parsed on its own, and none falls back to another.
            info.config.realNameConfig = realNameConfig(c.optJSONObject("realNameConfig"));
            info.config.registerConfig = registerConfig(c.optJSONObject("registerConfig"));
        }
        JSONObject init = json.optJSONObject("initConfig");
        if (init != null) {
            info.initConfig = new InitConfig();
            info.initConfig.registerConfig = registerConfig(init.optJSONObject("registerConfig"));
        }
        JSONObject login = json.optJSONObject("loginConfig");
        if (login != null) {
            info.loginConfig = new LoginConfig();
            info.loginConfig.realNameConfig = realNameConfig(login.optJSONObject("realNameConfig"));
            info.loginConfig.registerConfig = registerConfig(login.optJSONObject("registerConfig"));
        }
        JSONObject types = json.optJSONObject("loginTypeConfig");
        if (types != null) {
            info.loginTypeConfig = new LoginTypeConfig();
            info.loginTypeConfig.enabledLoginTypes = strings(types.optJSONArray("enabledLoginTypes"));
        }
        return info;
    }

    private static MenuConfig menuConfig(JSONObject json) {
        MenuConfig menu = new MenuConfig();
        // Passing null down to parseList gives an empty item list.
        menu.menuItems = FloatingMenuItemData.parseList(json == null ? null : json.optJSONArray("menuItems"));
        return menu;
    }

    private static RealNameConfig realNameConfig(JSONObject json) {
        if (json == null) {
            return null;
        }
        RealNameConfig config = new RealNameConfig();
        config.flag = json.optInt("flag");
        config.mode = json.optInt("mode");
        return config;
    }

    private static RegisterConfig registerConfig(JSONObject json) {
        if (json == null) {
            return null;
        }
        RegisterConfig config = new RegisterConfig();
        config.registerSwitch = json.optInt("registerSwitch");
        config.realNameSwitch = json.optInt("realNameSwitch");
        config.verifyCodeSwitch = json.optInt("verifyCodeSwitch");
        config.randomAccountSwitch = json.optInt("randomAccountSwitch");
        config.realNameMode = json.optInt("realNameMode");
        config.bindPhoneMode = json.optInt("bindPhoneMode");
        return config;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString turns each element into text, so a number 2 becomes "2".
            list.add(array.optString(i));
        }
        return list;
    }

    @Override
    public String toString() {
        // String.valueOf prints a null json as "null" instead of throwing.
        return String.valueOf(json);
    }
}
