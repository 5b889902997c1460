/*
 * Describes one purchase as fourteen String fields with plain getters and setters, and flattens
 * them into a key/value map with toMap. Setters accept anything, null included, so any checks are
 * left to whoever reads the map. toMap builds a new HashMap on every call. Changing a returned map
 * never touches the bean, and later setter calls never show up in a map that was already returned.
 */
package com.peltetra.framework.controller.info;

import java.util.HashMap;
import java.util.Map;

/** One purchase the game asks for. */
public class ProductInfo {
    /**
     * The id is a string, so an id with leading zeros keeps them.
     */
    private String productId;
    private String productName;
    private String productCount;
    private String productType;
    private String price;
    private String coinNum;
    private String currency;
    private String zoneId;
    private String gameUserId;
    private String roleUserName;
    private String roleLevel;
    private String roleVipLevel;
    private String privateData;
    private String other;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getRoleUserName() {
        return roleUserName;
    }

    public void setRoleUserName(String roleUserName) {
        this.roleUserName = roleUserName;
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

    public String getPrivateData() {
        return privateData;
    }

    public void setPrivateData(String privateData) {
        this.privateData = privateData;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * The order as the pay plugins and RSDKChecker read it. The role level goes under both
     * Role_Grade (read when the order is created) and Role_Level (read when it is paid).
     */
    public Map<String, String> toMap() {
        // HashMap accepts null values, so a field that was never set still gets its key, mapped to
        // null. A reader sees the key as present with a null value, not as absent.
        Map<String, String> map = new HashMap<String, String>();
        // The key names are fixed strings that the readers look up. Renaming one here breaks every
        // reader that still uses the old name.
        map.put("Product_Id", productId);
        map.put("Product_Name", productName);
        map.put("Product_Count", productCount);
        map.put("Product_Type", productType);
        // Field names and keys differ: price is stored under Product_Price and zoneId under
        // Server_Id. A lookup by field name finds nothing.
        map.put("Product_Price", price);
        map.put("Coin_Num", coinNum);
        map.put("Currency_Type", currency);
        map.put("Server_Id", zoneId);
        map.put("Role_Id", gameUserId);
        map.put("Role_Name", roleUserName);
        map.put("Role_Grade", roleLevel);
        map.put("Role_Level", roleLevel);
        map.put("Role_Vip_Level", roleVipLevel);
        // privateData goes in under EXT exactly as given, without parsing.
        map.put("EXT", privateData);
        map.put("Other", other);
        // The map has fifteen keys from fourteen fields, because roleLevel goes in twice.
        return map;
    }
}
