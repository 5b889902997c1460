/*
 * Carries one payment request through the SDK as a mutable bean. The game fills the amount,
 * product and role fields, and the channel classes read them when they build their pay requests.
 * JinliChannel can overwrite the order id with the channel's own number during charge. Every
 * String field starts as an empty string, so a getter returns null only after its setter was given
 * null. All fields are primitives or Strings, so a whole instance can go into a Bundle or Intent
 * as a Serializable. toString renders the bean as JSON through its getters.
 */
package cn.draritro.gamesdk.base.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * A payment as the game asks for it: amount in fen, product and role. The fuse layer keeps the
 * game's own product id and callback info in the *Cp fields and fills in the order id, sign and
 * notify url of the order it creates.
 */
public class KKKGameChargeInfo implements Serializable {
    /**
     * HumiChannel.charge reads this and sends it as the decimal string "fee", so 600 becomes "600"
     * with no unit conversion on the way.
     */
    private int amount;
    private int chargeMount;
    private int rate;
    /**
     * Both channels read this. HumiChannel sends it twice, and JinliChannel may replace it with
     * out_order_no from the channel response, so code that reads it after charge sees the channel
     * number.
     */
    private String orderId = "";
    private String orderSign = "";
    private String productId = "";
    private String productIdCp = "";
    private String productName = "";
    /**
     * JinliChannel uses this as the order subject; when it is null or empty, productName is sent
     * instead.
     */
    private String des = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    /**
     * serverId, serverName and roleId go into HumiChannel's pay Bundle unchanged, as server_id,
     * server_name and role_id.
     */
    private String serverId = "";
    private String serverName = "";
    private String sociaty = "";
    private String sociatylevel = "";
    private String fortlevel = "";
    private String petlevel = "";
    private String vipLevel = "";
    private String lastMoney = "";
    private String callBackInfo = "";
    private String callBackInfoCP = "";
    private String callbackURL = "";
    /**
     * HumiChannel sends this as notify_url; an empty value goes out as an empty string.
     */
    private String channelNotifyUrl = "";
    private String cpSign = "";
    private String cpRoleChannelId = "";
    private String uid = "";
    private String userId = "";
    /**
     * Stays false until setState(true) is called, so a new instance reads as not accepted.
     */
    private boolean state;
    private String msg = "";

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * chargeMount and rate are stored and returned as given; nothing here relates them to amount.
     */
    public int getChargeMount() {
        return chargeMount;
    }

    public void setChargeMount(int chargeMount) {
        this.chargeMount = chargeMount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Changes the id in place, so anyone else holding this same instance sees the new value.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductIdCp() {
        return productIdCp;
    }

    public void setProductIdCp(String productIdCp) {
        this.productIdCp = productIdCp;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSociaty() {
        return sociaty;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public String getSociatylevel() {
        return sociatylevel;
    }

    public void setSociatylevel(String sociatylevel) {
        this.sociatylevel = sociatylevel;
    }

    public String getFortlevel() {
        return fortlevel;
    }

    public void setFortlevel(String fortlevel) {
        this.fortlevel = fortlevel;
    }

    public String getPetlevel() {
        return petlevel;
    }

    public void setPetlevel(String petlevel) {
        this.petlevel = petlevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getLastMoney() {
        return lastMoney;
    }

    public void setLastMoney(String lastMoney) {
        this.lastMoney = lastMoney;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public String getCallBackInfoCP() {
        return callBackInfoCP;
    }

    public void setCallBackInfoCP(String callBackInfoCP) {
        this.callBackInfoCP = callBackInfoCP;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getChannelNotifyUrl() {
        return channelNotifyUrl;
    }

    public void setChannelNotifyUrl(String channelNotifyUrl) {
        this.channelNotifyUrl = channelNotifyUrl;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getCpRoleChannelId() {
        return cpRoleChannelId;
    }

    public void setCpRoleChannelId(String cpRoleChannelId) {
        this.cpRoleChannelId = cpRoleChannelId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Whether the fuse layer accepted the payment; false with msg when it refuses it.
     */
    public void setState(boolean state) {
        this.state = state;
    }

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Builds JSON from the public getters, so isState adds a "state" key and every field with
        // a getter appears, empty strings included; fastjson's default settings leave null values
        // out.
        return JSON.toJSONString(this);
    }
}
