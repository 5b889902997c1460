// Stand-in for the third-party pay SDK's purchase receipt.
package com.tencent.midas.api.request;

public class APPurchase {
    public String mOriginalJson = "";
    public String mSignature = "";
    public String mSku = "";
}
