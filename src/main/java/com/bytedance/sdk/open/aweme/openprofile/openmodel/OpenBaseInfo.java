/*
 * Plain holder of public profile fields with no behaviour; the custom video count starts at 0 and
 * the show type defaults to "latest".
 */
package com.bytedance.sdk.open.aweme.openprofile.openmodel;

public class OpenBaseInfo {

    public String avatar;

    public String nickName;

    public String signature;

    public long fanCount;

    public long videoDiggCount;

    public boolean hasSetCustomVideo;

    public int customVideoCount = 0;

    public boolean isViewMore;

    public String showType = "latest";

    public String uniqueId;

    public boolean isSecret;

    public boolean authCardVideo;

}
