/*
 * A mutable bean with the role data for the customer service pages: six String fields and one int,
 * each behind a plain getter and setter with no checks.
 */
package com.peltetra.framework.controller.info;

/** The role the customer service and FAQ pages are opened for. */
public class CustomerServiceInfo {
    private String gameUserId;
    private String gameUserName;
    private String zoneId;
    /**
     * This is the only field that isn't a String, so it reads 0 rather than null when never set.
     * An unset level then looks the same as a real level 0.
     */
    private int level;
    /**
     * The register time and the payment totals below are kept as text, so no date or number
     * parsing happens here.
     */
    private String registerTime;
    private String totalPaid;
    private String thirtyDaysPA;

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public void setGameUserName(String gameUserName) {
        this.gameUserName = gameUserName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(String totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getThirtyDaysPA() {
        return thirtyDaysPA;
    }

    public void setThirtyDaysPA(String thirtyDaysPA) {
        this.thirtyDaysPA = thirtyDaysPA;
    }
}
