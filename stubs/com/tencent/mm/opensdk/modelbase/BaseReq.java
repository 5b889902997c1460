// Stand-in for the third-party messaging app's open SDK (com.tencent.mm.opensdk)'s request base.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
