// Stand-in for the Xiaomi pay request.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    public int amount;
    public String cpOrderId;
    public String cpUserInfo;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }
}
