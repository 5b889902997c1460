/*
 * A mutable bean for one role event: the role's id, name, zone, level, event type and create time,
 * each behind a plain getter and setter with no validation.
 */
package com.peltetra.framework.controller.info;

/** The role data the game reports (create, login, level up). */
public class GameUserInfo {
    private String gameUserId;
    private String gameUserName;
    private String zoneID;
    private String zoneName;
    /**
     * An int, so it reads 0 when never set, while every other field reads null.
     */
    private int level;
    /**
     * Free text, so any event type string is accepted and there is no fixed list.
     */
    private String eventType;
    /**
     * Held as a string, so its format is whatever the caller chose.
     */
    private String createTime;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
