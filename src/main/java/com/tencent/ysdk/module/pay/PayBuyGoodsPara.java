/*
 * Mutable parameter bundle for a goods purchase. Defaults are tokenType 1, isCanChange and
 * isShowNum true, resData null, gameLogo 0 and empty strings for the rest.
 */
package com.tencent.ysdk.module.pay;

public class PayBuyGoodsPara {
    public String zoneId = "";
    public String mallType = "";
    public int tokenType = 1;
    public String prodcutId = "";
    public String goodsTokenUrl = "";
    public boolean isCanChange = true;
    public byte[] resData = null;
    public String reserv = "";
    public String unit = "";
    public boolean isShowNum = true;
    public String payChannel = "";
    public int gameLogo = 0;
    public String ysdkExt = "";
}
