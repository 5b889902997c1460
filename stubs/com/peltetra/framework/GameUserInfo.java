package com.peltetra.framework;

/** Stand-in for the RSDK framework core (not in the tree): the role data a user plugin is given. */
public class GameUserInfo {
    public String platformUserID;
    public String gameUserID;
    public String gameUserName;
    public String zoneID;
    public String zoneName;
    public String level;
    public String isPayUser;
    public String isNew;
    public String backday;
    public String inGuide;
    public String logType;
    public String registTime;
    public String extData;

    @Override
    public String toString() {
        return "GameUserInfo{platformUserID=" + platformUserID + ", gameUserID=" + gameUserID + ", gameUserName=" + gameUserName
                + ", zoneID=" + zoneID + ", zoneName=" + zoneName + ", level=" + level + ", logType=" + logType
                + ", registTime=" + registTime + ", extData=" + extData + "}";
    }
}
