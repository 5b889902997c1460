/*
 * Login platforms, each with an int code and two strings returned by pfStr and platformStr.
 * getEnum maps a code back to its constant.
 */
package com.tencent.ysdk.framework.common;

/**
 * 登录平台
 */
public enum ePlatform {
    None(0, "desktop_m", "none"),
    QQ(1, "qq_m", "qq"),
    WX(2, "wechat_m", "wx"),
    MyApp(5, "myapp_m", "myapp"),
    Guest(7, "guest_m", "guest");

    private final int value;
    private final String pf;
    private final String platform;

    ePlatform(int value, String pf, String platform) {
        this.value = value;
        this.pf = pf;
        this.platform = platform;
    }

    public int val() {
        return value;
    }

    public String pfStr() {
        return pf;
    }

    public String platformStr() {
        return platform;
    }

    public static ePlatform getEnum(int value) {
        for (ePlatform p : values()) {
            if (p.value == value) {
                return p;
            }
        }
        // An unknown code, such as 3, falls back to None instead of throwing. A bad code then
        // looks the same as a real 0.
        return None;
    }
}
