/*
 * A mutable bean that carries one analytics event as twenty-one String fields, each behind a plain
 * getter and setter. Nothing is checked, parsed or given a default. A field that was never set
 * reads back as null, and a setter stores the reference it gets, null or empty included. Role,
 * zone, purchase and custom-event data all sit on the same object, so one instance can describe
 * any event, and the reader decides which fields count.
 */
package com.peltetra.framework.controller.info;

/** The data of one analytics event the game reports. */
public class AnalyticsInfo {
    /**
     * The id is kept as text, so an id of any format passes through unchanged.
     */
    private String gameUserID;
    private String gameUserName;
    /**
     * Levels are strings here, unlike the int level in GameUserInfo and CustomerServiceInfo. A
     * reader that wants a number must parse it and deal with non-numeric text itself.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String zoneID;
    private String zoneName;
    /**
     * Stored as a string with no format check, so a reader gets whatever layout the caller used.
     */
    private String registTimestamp;
    private String castleLevel;
    private String subAppId;
    private String abChannelId;
    private String other;
    /**
     * step and subStep are free text, not a fixed set, so any value is accepted.
     */
    private String step;
    private String subStep;
    /**
     * Price, coin count and product count are strings too. A value such as "6.00" keeps its exact
     * text and is never rounded by a float conversion.
     */
    private String orderID;
    private String price;
    private String coinNum;
    private String productCount;
    private String productType;
    private String currency;
    /**
     * A custom event pairs a name with a token, but nothing here makes the caller set both.
     */
    private String customEventName;
    private String customEventToken;

    public String getGameUserID() {
        return gameUserID;
    }

    public void setGameUserID(String gameUserID) {
        this.gameUserID = gameUserID;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public void setGameUserName(String gameUserName) {
        this.gameUserName = gameUserName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getZoneID() {
        return zoneID;
    }

    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRegistTimestamp() {
        return registTimestamp;
    }

    public void setRegistTimestamp(String registTimestamp) {
        this.registTimestamp = registTimestamp;
    }

    public String getCastleLevel() {
        return castleLevel;
    }

    public void setCastleLevel(String castleLevel) {
        this.castleLevel = castleLevel;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public String getAbChannelId() {
        return abChannelId;
    }

    public void setAbChannelId(String abChannelId) {
        this.abChannelId = abChannelId;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getSubStep() {
        return subStep;
    }

    public void setSubStep(String subStep) {
        this.subStep = subStep;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCustomEventName() {
        return customEventName;
    }

    public void setCustomEventName(String customEventName) {
        this.customEventName = customEventName;
    }

    public String getCustomEventToken() {
        return customEventToken;
    }

    public void setCustomEventToken(String customEventToken) {
        this.customEventToken = customEventToken;
    }
}
