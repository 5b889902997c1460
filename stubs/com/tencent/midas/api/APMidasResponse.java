// Stand-in for the third-party pay SDK's pay result.
package com.tencent.midas.api;

import com.tencent.midas.api.request.APPurchase;

public class APMidasResponse {
    public int resultCode = -1;
    public int resultInerCode = 0;
    public String resultMsg = "";
    public int realSaveNum = 0;
    public int payChannel = -1;
    public int payState = -1;
    public int provideState = -1;
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
    public APPurchase receipt;

    public void setResultCode(int v) { resultCode = v; }
    public void setResultInerCode(int v) { resultInerCode = v; }
    public void setRealSaveNum(int v) { realSaveNum = v; }
    public void setPayChannel(int v) { payChannel = v; }
    public void setPayState(int v) { payState = v; }
    public void setProvideState(int v) { provideState = v; }
    public void setResultMsg(String v) { resultMsg = v; }
    public void setExtendInfo(String v) { extendInfo = v; }
    public void setPayReserve1(String v) { payReserve1 = v; }
    public void setPayReserve2(String v) { payReserve2 = v; }
    public void setPayReserve3(String v) { payReserve3 = v; }
    public void setReceipt(APPurchase v) { receipt = v; }
}
