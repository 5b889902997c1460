/*
 * Declares a single-method receiver, the type that IChannelExtendFunction.setShareCallback
 * accepts.
 */
package cn.draritro.gamesdk.base.inter;

/**
 * Receives the WeChat answer: its error code, the auth code and the open id.
 */
public interface IWXApi {
    void onWxResp(int errCode, String code, String openId);
}
