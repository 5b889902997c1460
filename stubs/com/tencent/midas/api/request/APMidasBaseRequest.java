// Stand-in for the third-party pay SDK's base pay request.
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String pf = "";
    public String pfKey = "";
    public String zoneId = "";
    public String saveValue = "";
    public String acctType = "";
    public byte[] resData = null;
    public int resId = 0;
    public boolean isCanChange = true;
    public String mallType = "";
    public String reserv = "";
    public String remark = "";
    public String h5Url = "";
    public int gameLogo = 0;
    public MpInfo mpInfo = new MpInfo();
    public ExtendInfo extendInfo = new ExtendInfo();

    public static class MpInfo {
        public String payChannel = "";
        public String discountType = "";
        public String discountUrl = "";
        public String drmInfo = "";
        public String discoutId = "";
        public String extras = "";
    }

    public static class ExtendInfo {
        public String unit = "";
        public boolean isShowNum = true;
        public boolean isShowListOtherNum = true;
    }

    public void setPayChannel(String channel) {
        mpInfo.payChannel = channel;
    }

    public void setUnit(String unit) {
        extendInfo.unit = unit;
    }

    public void setShowNum(boolean show) {
        extendInfo.isShowNum = show;
    }
}
