/*
 * Collects one network or request record as mutable fields exposed through snake_case accessors,
 * passing the Context to BaseEntity. Every setter returns this, so a record can be filled in one
 * chained expression such as new NetEntity(ctx).setReq_url(u).setResp_data_len(n). Only packageId,
 * gameId and platformId start as "". Other Strings start null and numbers start at 0 or 0.0 until
 * set. The only conversion is in setDns_resolved, which stores a boolean as 1 or 0.
 */
package cn.draritro.apm.networknat;

import android.content.Context;

import cn.draritro.apm.vision.BaseEntity;

public class NetEntity extends BaseEntity {

    /**
     * Field initialisers such as packageId = "" run only after super(ctx) returns.
     */
    public NetEntity(Context ctx) {
        super(ctx);
    }

    /**
     * These three are the only fields with a "" default; the getter of any other String field
     * returns null until its setter runs.
     */
    private String packageId = "";
    private String pn;
    private String userId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel, dnsResolved, lossPercent and respDataLen default to 0, which a getter cannot tell
     * apart from an explicit 0.
     */
    private int roleLevel;
    private String gameId = "";
    private String platformId = "";
    private String gameLanguage;
    private String advertisingId;
    private String sdkVersion;
    private String clientTs;
    private String gameInitSpent;
    private String domainName;
    private int dnsResolved;
    private String domainIp4;
    private String domainIp6;
    /**
     * The three delays are stored independently with no unit or range enforced, so nothing checks
     * that min <= avg <= max.
     */
    private double maxDelay;
    private double minDelay;
    private double avgDelay;
    /**
     * Held as an int, so a fractional loss such as 12.5 must be rounded by the caller before
     * setLoss_percent.
     */
    private int lossPercent;
    private String trInfo;
    private String reqUrl;
    private String reqDomain;
    private String reqData;
    private String reqTime;
    private String respTime;
    private String reqIp4;
    private String reqIp6;
    /**
     * accessType and connectType are reached only through the short getAc/setAc and getCt/setCt
     * pairs, not snake_case names.
     */
    private String accessType;
    private String respData;
    private String connectType;
    private String balance;
    private String amount;
    private String amountType;
    private String payType;
    private String cpProductId;
    private String productName;
    private String orderId;
    private String notifyUrl;
    private String callbackInfo;
    private String sdkCallbackInfo;
    private String sdkCallbackError;
    private int respDataLen;
    private String msg;

    public String getAdvertising_id() {
        return advertisingId;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmount_type() {
        return amountType;
    }

    public double getAvg_delay() {
        return avgDelay;
    }

    public String getBalance() {
        return balance;
    }

    public String getCallback_info() {
        return callbackInfo;
    }

    public String getClient_ts() {
        return clientTs;
    }

    public String getCp_product_id() {
        return cpProductId;
    }

    /**
     * Returns the int form: 1 or 0 when set through setDns_resolved, and 0 when never set.
     */
    public int getDns_resolved() {
        return dnsResolved;
    }

    public String getDomain_ip4() {
        return domainIp4;
    }

    public String getDomain_ip6() {
        return domainIp6;
    }

    public String getDomain_name() {
        return domainName;
    }

    public String getGame_id() {
        return gameId;
    }

    public String getGame_init_spent() {
        return gameInitSpent;
    }

    public String getGame_language() {
        return gameLanguage;
    }

    public int getLoss_percent() {
        return lossPercent;
    }

    public double getMax_delay() {
        return maxDelay;
    }

    public double getMin_delay() {
        return minDelay;
    }

    public String getMsg() {
        return msg;
    }

    public String getNotify_url() {
        return notifyUrl;
    }

    public String getOrder_id() {
        return orderId;
    }

    public String getPackage_id() {
        return packageId;
    }

    public String getPay_type() {
        return payType;
    }

    public String getPlatform_id() {
        return platformId;
    }

    public String getPn() {
        return pn;
    }

    public String getProduct_name() {
        return productName;
    }

    public String getReq_data() {
        return reqData;
    }

    public String getReq_domain() {
        return reqDomain;
    }

    public String getReq_ip4() {
        return reqIp4;
    }

    public String getReq_ip6() {
        return reqIp6;
    }

    public String getReq_time() {
        return reqTime;
    }

    public String getReq_url() {
        return reqUrl;
    }

    public String getResp_data() {
        return respData;
    }

    public int getResp_data_len() {
        return respDataLen;
    }

    public String getResp_time() {
        return respTime;
    }

    public String getRole_id() {
        return roleId;
    }

    public int getRole_level() {
        return roleLevel;
    }

    public String getRole_name() {
        return roleName;
    }

    public String getSdk_callback_error() {
        return sdkCallbackError;
    }

    public String getSdk_callback_info() {
        return sdkCallbackInfo;
    }

    public String getSdk_version() {
        return sdkVersion;
    }

    public String getServer_id() {
        return serverId;
    }

    public String getServer_name() {
        return serverName;
    }

    public String getTr_info() {
        return trInfo;
    }

    public String getUser_id() {
        return userId;
    }


    /**
     * Each setter assigns its field and returns the same instance, so a whole chain mutates one
     * object in place.
     */
    public NetEntity setAdvertising_id(String d) {
        advertisingId = d;
        return this;
    }

    public NetEntity setAmount(String d) {
        amount = d;
        return this;
    }

    public NetEntity setAmount_type(String d) {
        amountType = d;
        return this;
    }

    public NetEntity setAvg_delay(double d) {
        avgDelay = d;
        return this;
    }

    public NetEntity setBalance(String d) {
        balance = d;
        return this;
    }

    public NetEntity setCallback_info(String d) {
        callbackInfo = d;
        return this;
    }

    public NetEntity setClient_ts(String d) {
        clientTs = d;
        return this;
    }

    public NetEntity setCp_product_id(String d) {
        cpProductId = d;
        return this;
    }

    /**
     * Stores true as 1 and false as 0; for example, setDns_resolved(true) followed by
     * getDns_resolved() gives 1, not a boolean.
     */
    public NetEntity setDns_resolved(boolean d) {
        dnsResolved = (d ? 1 : 0);
        return this;
    }

    public NetEntity setDomain_ip4(String d) {
        domainIp4 = d;
        return this;
    }

    public NetEntity setDomain_ip6(String d) {
        domainIp6 = d;
        return this;
    }

    public NetEntity setDomain_name(String d) {
        domainName = d;
        return this;
    }

    public NetEntity setGame_id(String d) {
        gameId = d;
        return this;
    }

    public NetEntity setGame_init_spent(String d) {
        gameInitSpent = d;
        return this;
    }

    public NetEntity setGame_language(String d) {
        gameLanguage = d;
        return this;
    }

    /**
     * The value is stored unchecked, so 150 or -1 is kept as given.
     */
    public NetEntity setLoss_percent(int d) {
        lossPercent = d;
        return this;
    }

    public NetEntity setMax_delay(double d) {
        maxDelay = d;
        return this;
    }

    public NetEntity setMin_delay(double d) {
        minDelay = d;
        return this;
    }

    /**
     * Setting msg again replaces the earlier text instead of appending to it.
     */
    public NetEntity setMsg(String d) {
        msg = d;
        return this;
    }

    public NetEntity setNotify_url(String d) {
        notifyUrl = d;
        return this;
    }

    public NetEntity setOrder_id(String d) {
        orderId = d;
        return this;
    }

    public NetEntity setPackage_id(String d) {
        packageId = d;
        return this;
    }

    public NetEntity setPay_type(String d) {
        payType = d;
        return this;
    }

    public NetEntity setPlatform_id(String d) {
        platformId = d;
        return this;
    }

    public NetEntity setPn(String d) {
        pn = d;
        return this;
    }

    public NetEntity setProduct_name(String d) {
        productName = d;
        return this;
    }

    public NetEntity setReq_data(String d) {
        reqData = d;
        return this;
    }

    public NetEntity setReq_domain(String d) {
        reqDomain = d;
        return this;
    }

    public NetEntity setReq_ip4(String d) {
        reqIp4 = d;
        return this;
    }

    public NetEntity setReq_ip6(String d) {
        reqIp6 = d;
        return this;
    }

    public NetEntity setReq_time(String d) {
        reqTime = d;
        return this;
    }

    public NetEntity setReq_url(String d) {
        reqUrl = d;
        return this;
    }

    public NetEntity setResp_data(String d) {
        respData = d;
        return this;
    }

    /**
     * The length is supplied by the caller and not derived from respData: after
     * setResp_data("abc") it stays 0 until setResp_data_len(3) is called.
     */
    public NetEntity setResp_data_len(int d) {
        respDataLen = d;
        return this;
    }

    public NetEntity setResp_time(String d) {
        respTime = d;
        return this;
    }

    public NetEntity setRole_id(String d) {
        roleId = d;
        return this;
    }

    /**
     * Unlike dnsResolved, roleLevel takes the int as passed with no conversion.
     */
    public NetEntity setRole_level(int d) {
        roleLevel = d;
        return this;
    }

    public NetEntity setRole_name(String d) {
        roleName = d;
        return this;
    }

    public NetEntity setSdk_callback_error(String d) {
        sdkCallbackError = d;
        return this;
    }

    public NetEntity setSdk_callback_info(String d) {
        sdkCallbackInfo = d;
        return this;
    }

    public NetEntity setSdk_version(String d) {
        sdkVersion = d;
        return this;
    }

    public NetEntity setServer_id(String d) {
        serverId = d;
        return this;
    }

    public NetEntity setServer_name(String d) {
        serverName = d;
        return this;
    }

    public NetEntity setTr_info(String d) {
        trInfo = d;
        return this;
    }

    public NetEntity setUser_id(String d) {
        userId = d;
        return this;
    }

    /**
     * Short getter for accessType; getAc and setAc are the only methods that touch this field.
     */
    public String getAc() {
        return this.accessType;
    }

    public NetEntity setAc(String c) {
        accessType = c;
        return this;
    }

    public String getCt() {
        return this.connectType;
    }

    /**
     * Short setter for connectType, returning this like the other setters so it can sit inside a
     * chain.
     */
    public NetEntity setCt(String c) {
        connectType = c;
        return this;
    }


}
