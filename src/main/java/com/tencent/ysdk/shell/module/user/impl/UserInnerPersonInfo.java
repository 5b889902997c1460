/*
 * Person info extended with a user id and a single picture URL.
 */
package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;

public class UserInnerPersonInfo extends PersonInfo {
    public String userId = "";
    public String pictureURL = "";

    /**
     * 头像地址，各尺寸同一地址
     */
    public void setPicURLs(ePlatform platform, String url) {
        // A null URL becomes empty, so after this call no picture field is null.
        pictureURL = url == null ? "" : url;
        pictureSmall = pictureURL;
        pictureMiddle = pictureURL;
        pictureLarge = pictureURL;
    }
}
