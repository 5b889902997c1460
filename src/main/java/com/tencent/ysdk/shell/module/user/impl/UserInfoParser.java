/*
 * Builds a person-info object from a user-info reply. The open id comes from the caller, and every
 * missing field defaults to an empty string.
 */
package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

/**
 * 用户信息应答的公共字段
 */
public class UserInfoParser {
    public static UserInnerPersonInfo parse(JSONObject json, String openId, ePlatform platform) {
        UserInnerPersonInfo info = new UserInnerPersonInfo();
        info.openId = openId;
        info.nickName = json.optString("nickname", "");
        info.gender = json.optString("gender", "");
        info.province = json.optString("province", "");
        info.city = json.optString("city", "");
        info.country = json.optString("country", "");
        // One picture URL fills every avatar size; the platform argument is passed along with it.
        info.setPicURLs(platform, json.optString("picture", ""));
        return info;
    }
}
