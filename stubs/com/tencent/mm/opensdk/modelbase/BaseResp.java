// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the app's answer; errCode 0 is success.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String openId;
    public String transaction;
}
