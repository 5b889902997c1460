/*
 * String constants that name extension functions, each value spelled exactly like its constant.
 * The private constructor keeps the class from being instantiated.
 */
package cn.draritro.gamesdk.base.entity;

public final class ExtendFuncName {
    private ExtendFuncName()
    {
    }

    public static final String getDataJson = "getDataJson";
    public static final String roleOnline = "roleOnline";
    public static final String getUserAge = "getUserAge";
    public static final String share = "share";
    public static final String startLive = "startLive";
    /**
     * startLive, playFuseVideoAd and openForumPage each have a separate name ending in Enable.
     * Only the strings tie a pair together, so renaming one side leaves the other unchanged.
     */
    public static final String startLiveEnable = "startLiveEnable";
    public static final String getAgreementConfig = "getAgreementConfig";
    public static final String channelUpdate = "channelUpdate";
    public static final String callJoinQQGroup = "callJoinQQGroup";
    public static final String playFuseVideoAd = "playFuseVideoAd";
    public static final String playFuseVideoAdEnable = "playFuseVideoAdEnable";
    public static final String shareWechatEnable = "shareWechatEnable";
    public static final String openFuseWebView = "openFuseWebView";
    public static final String callOppoForum = "callOppoForum";
    public static final String openAgreementTip = "openAgreementTip";
    public static final String openForumPage = "openForumPage";
    public static final String openForumPageEnable = "openForumPageEnable";
    public static final String callYSDKForum = "callYSDKForum";


}
