/*
 * Holds one keep-alive report as mutable fields with get and set accessors and no other logic,
 * passing the Context to BaseEntity. Every field starts at "" or 0, so getters return non-null
 * values unless a setter is given null. Accessor names use snake_case segments, such as getUser_id
 * for userId, while the fields use camelCase, so code that finds properties through the accessors
 * sees the snake_case forms. Setters return void, so unlike NetEntity's setters they cannot be
 * chained.
 */
package cn.draritro.apm.networknat;

import android.content.Context;

import cn.draritro.apm.vision.BaseEntity;

public class HeartBeatEntity extends BaseEntity{

    /**
     * The Context goes straight to the BaseEntity constructor; no field here keeps its own
     * reference to it.
     */
    public HeartBeatEntity(Context ctx) {
        super(ctx);
    }
    private String packageId = "";
    /**
     * pn is the only field with a non-empty default, so a report carries this tag unless setPn
     * replaces it.
     */
    private String pn = "intl_sdk_keepalive";
    private String userId = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * The int counters take any value a setter passes, negatives included, because no range checks
     * exist.
     */
    private int roleLevel = 0;
    private String gameId = "";
    private String platformId = "";
    private String gameLanguage = "";
    private String advertisingId = "";
    private String sdkVersion = "";
    /**
     * The client timestamp is stored as text, so its format is whatever the caller supplies.
     */
    private String clientTs = "";
    private int records = 0;
    private int totalbytes = 0;
    private int requestSucc = 0;
    private int requestFail = 0;
    private int avgReqTime = 0;
    private int maxReqTime = 0;
    private String reportIp = "";
    
    
    
    /**
     * Getters do no formatting or conversion; each returns its field exactly as last stored.
     */
    public String getAdvertising_id() {
        return advertisingId;
    }
    
    public int getAvg_req_time() {
        return avgReqTime;
    }
    
    public String getClient_ts() {
        return clientTs;
    }
    
    public String getGame_id() {
        return gameId;
    }
    
    public String getGame_language() {
        return gameLanguage;
    }
    
    public int getMax_req_time() {
        return maxReqTime;
    }
    
    public String getPackage_id() {
        return packageId;
    }
    
    public String getPlatform_id() {
        return platformId;
    }
    
    public String getPn() {
        return pn;
    }
    
    public int getRecords() {
        return records;
    }
    
    public String getReport_ip() {
        return reportIp;
    }
    
    public int getRequest_fail() {
        return requestFail;
    }
    
    public int getRequest_succ() {
        return requestSucc;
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
    
    public String getSdk_version() {
        return sdkVersion;
    }
    
    public String getServer_id() {
        return serverId;
    }
    
    public String getServer_name() {
        return serverName;
    }
    
    public int getTotalbytes() {
        return totalbytes;
    }
    
    public String getUser_id() {
        return userId;
    }
    
    public void setAdvertising_id(String d) {
        advertisingId = d;
    }
    
    public void setAvg_req_time(int d) {
        avgReqTime = d;
    }
    
    public void setClient_ts(String d) {
        clientTs = d;
    }
    
    public void setGame_id(String d) {
        gameId = d;
    }
    
    public void setGame_language(String d) {
        gameLanguage = d;
    }
    
    public void setMax_req_time(int d) {
        maxReqTime = d;
    }
    
    public void setPackage_id(String d) {
        packageId = d;
    }
    
    public void setPlatform_id(String d) {
        platformId = d;
    }
    
    /**
     * Accepts null, after which getPn returns null instead of the default tag.
     */
    public void setPn(String d) {
        pn = d;
    }
    
    public void setRecords(int d) {
        records = d;
    }
    
    public void setReport_ip(String d) {
        reportIp = d;
    }
    
    public void setRequest_fail(int d) {
        requestFail = d;
    }
    
    public void setRequest_succ(int d) {
        requestSucc = d;
    }
    
    public void setRole_id(String d) {
        roleId = d;
    }
    
    public void setRole_level(int d) {
        roleLevel = d;
    }
    
    public void setRole_name(String d) {
        roleName = d;
    }
    
    public void setSdk_version(String d) {
        sdkVersion = d;
    }
    
    public void setServer_id(String d) {
        serverId = d;
    }
    
    public void setServer_name(String d) {
        serverName = d;
    }
    
    public void setTotalbytes(int d) {
        totalbytes = d;
    }
    
    public void setUser_id(String d) {
        userId = d;
    }

}
