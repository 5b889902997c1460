/*
 * Holds a certification query result. Each constructor sets one pair of fields and leaves the
 * other pair at its defaults, so an error result keeps isRealName and adultType at -1.
 */
package com.tencent.ysdk.module.antiaddiction.model;

/**
 * 实名查询结果：出错时为 code/msg，成功时为 isRealName（1 已实名）/adultType（1 成年）
 */
public class CertificationRect {
    public int code = 0;
    public String msg = "";
    public int isRealName = -1;
    public int adultType = -1;

    public CertificationRect(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public CertificationRect(int isRealName, int adultType) {
        this.isRealName = isRealName;
        this.adultType = adultType;
    }
}
