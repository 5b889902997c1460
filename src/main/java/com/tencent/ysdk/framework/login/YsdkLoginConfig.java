/*
 * Holds the login panel settings, made through the nested Builder. Each Builder config method sets
 * one value and returns the builder, so the calls chain, and create copies the current values into
 * a new object. The fields are final and package-private, and YsdkLoginPanel reads them directly.
 */
package com.tencent.ysdk.framework.login;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录面板的配置
 */
public class YsdkLoginConfig {
    final boolean phoneLoginPlatform;
    final String couponViewActivityClassName;
    final boolean ysdkAutoLogin;
    /**
     * The reference is kept, not copied, so later changes to the caller's map show up in this
     * config.
     */
    final Map<String, String> privacyInfo;
    final boolean skipYsdkAntiAddiction;
    final boolean ysdkAntiAddictionDialog;

    private YsdkLoginConfig(Builder b) {
        phoneLoginPlatform = b.phoneLoginPlatform;
        couponViewActivityClassName = b.couponViewActivityClassName;
        ysdkAutoLogin = b.ysdkAutoLogin;
        privacyInfo = b.privacyInfo;
        skipYsdkAntiAddiction = b.skipYsdkAntiAddiction;
        ysdkAntiAddictionDialog = b.ysdkAntiAddictionDialog;
    }

    public static class Builder {
        private boolean phoneLoginPlatform = false;
        private String couponViewActivityClassName = "";
        /**
         * Defaults to true. Unless configYsdkAutoLogin(false) is called, the panel tries
         * auto-login before it shows any buttons.
         */
        private boolean ysdkAutoLogin = true;
        private Map<String, String> privacyInfo = new HashMap<String, String>();
        private boolean skipYsdkAntiAddiction = false;
        private boolean ysdkAntiAddictionDialog = false;

        public Builder configPhoneLoginPlatform(boolean v) {
            phoneLoginPlatform = v;
            return this;
        }

        public Builder configCouponViewShownInActivityClassName(String v) {
            couponViewActivityClassName = v;
            return this;
        }

        public Builder configYsdkAutoLogin(boolean v) {
            ysdkAutoLogin = v;
            return this;
        }

        public Builder configPrivacyInfo(Map<String, String> v) {
            // null is replaced with a new empty map, so privacyInfo is never null and the panel
            // can call isEmpty on it directly.
            privacyInfo = v == null ? new HashMap<String, String>() : v;
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean v) {
            skipYsdkAntiAddiction = v;
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean v) {
            ysdkAntiAddictionDialog = v;
            return this;
        }

        public YsdkLoginConfig create() {
            return new YsdkLoginConfig(this);
        }
    }
}
