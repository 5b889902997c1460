/*
 * Plain holder of one video's fields: id and title, digg count, URL lists, pixel size and a
 * client-top flag.
 */
package com.bytedance.sdk.open.aweme.openprofile.openmodel;

import java.util.List;

public class OpenVideoInfo {

    public long diggCount;
    public String videoId;
    public String title;
    public List<String> videoUrlList;
    public List<String> coverUrlList;
    public int videoWidth;
    public int videoHeight;
    public boolean isClientTop;
}
