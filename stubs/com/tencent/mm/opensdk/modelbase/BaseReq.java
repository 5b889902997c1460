// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a request to the app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
