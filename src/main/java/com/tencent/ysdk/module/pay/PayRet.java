/*
 * Payment result that extends BaseRet with channel, state, save-count and extra-info fields.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

public class PayRet extends BaseRet {
    /**
     * payChannel, payState and provideState start at -1, so a value that was never filled in stays
     * distinct from 0.
     */
    public int payChannel = -1;
    public int payState = -1;
    public int provideState = -1;
    public int realSaveNum = 0;
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
    public String ysdkExtInfo = "";

    @Override
    public String toString() {
        // Builds on BaseRet's text but leaves out the three payReserve fields.
        return super.toString() + ", payChannel=" + payChannel + ", payState=" + payState + ", provideState="
                + provideState + ", realSaveNum=" + realSaveNum + ", extendInfo=" + extendInfo + ", ysdkExtInfo="
                + ysdkExtInfo;
    }
}
