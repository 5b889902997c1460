/*
 * Serializable bean describing a game role: identity, server, levels, party membership, charges,
 * online time and a friend list. Every String field starts as "" except power, which starts as
 * "0"; onlineTime starts at 0 and friendList at null. Setters store what they are given without
 * checks, and toString renders the bean through fastjson's getters.
 */
package cn.draritro.gamesdk.base.entity;

import cn.draritro.component.tools.log.K3LogIDUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class KKKGameRoleData implements Serializable {
    /**
     * Static, so the value is not tied to a role. Each call returns whatever K3LogIDUtils.actionID
     * holds at that moment, shared by the whole process.
     */
    public static String getRoleActionID() {
        return K3LogIDUtils.actionID;
    }

    // 基本信息
    private String roleId = "";
    /**
     * Levels, ids and times are kept as Strings, so no number format is enforced, and a value such
     * as "12" or "" is passed on as it is.
     */
    private String roleName = "";
    private String roleLevel = "";
    private String roleCTime = "";
    private String roleLevelMTime = "";
    private String serverName = "";
    private String serverId = "";
    private String vipLevel = "";
    private String userMoney = "";
    private String professionId = "";
    private String profession = "";
    private String gender = "";
    /**
     * The only String field that defaults to "0" rather than "".
     */
    private String power = "0";

    // 信息
    private String partyId = "";
    /**
     * The party fields default to "" like the rest and are set one at a time; nothing here keeps
     * them consistent with each other.
     */
    private String partyName = "";
    private String partyLevel = "";

    private String partyRoleId = "";
    private String partyRoleName = "";

    private String fortLevel = "";
    private String petLevel = "";

    /**
     * An int, unlike the other numeric-looking fields, so it defaults to 0 and cannot hold an
     * empty value.
     */
    private int onlineTime = 0;

    /**
     * 好友属性
     */
    private List<RoleFriend> friendList;



    private String stage = "";
    private String gloryLevel = "";

    /**
     * Charges are Strings too, so any sum or comparison needs the reader to parse them first.
     */
    private String todayCharge = "";
    private String totalCharge = "";

    /**
     * uid is separate from roleId and partyRoleId, and nothing here links them.
     */
    private String uid = "";
    private String firstCreate = "";
    private String firstLogin = "";
    private String preServerName = "";

    public KKKGameRoleData() {
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        // Passing null replaces the "" default, and fastjson then leaves roleId out of toString.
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

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        // Any text is accepted, including "", which replaces the "0" default.
        this.power = power;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyLevel() {
        return partyLevel;
    }

    public void setPartyLevel(String partyLevel) {
        this.partyLevel = partyLevel;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getFortLevel() {
        return fortLevel;
    }

    public void setFortLevel(String fortLevel) {
        this.fortLevel = fortLevel;
    }

    public String getPetLevel() {
        return petLevel;
    }

    public void setPetLevel(String petLevel) {
        this.petLevel = petLevel;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        // There is no range check, so negative values are stored.
        this.onlineTime = onlineTime;
    }


    /**
     * Null until setFriendList is called, so callers must check before iterating.
     */
    public List<RoleFriend> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<RoleFriend> friendList) {
        // Keeps the caller's list reference, so later changes to that list show up here and in
        // toString.
        this.friendList = friendList;
    }


    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getGloryLevel() {
        return gloryLevel;
    }

    public void setGloryLevel(String gloryLevel) {
        this.gloryLevel = gloryLevel;
    }


    public String getTodayCharge() {
        return todayCharge;
    }

    public void setTodayCharge(String todayCharge) {
        this.todayCharge = todayCharge;
    }

    public String getTotalCharge() {
        return totalCharge;
    }

    public void setTotalCharge(String totalCharge) {
        this.totalCharge = totalCharge;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFirstCreate() {
        return firstCreate;
    }

    public void setFirstCreate(String firstCreate) {
        this.firstCreate = firstCreate;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(String firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getPreServerName() {
        return preServerName;
    }

    public void setPreServerName(String preServerName) {
        this.preServerName = preServerName;
    }


    @Override
    public String toString() {
        // fastjson builds the text from the getters, so each property appears under its
        // getter-derived name, such as roleCTime, and null values are omitted.
        return JSON.toJSONString(this);
    }
}
