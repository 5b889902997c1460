/*
 * Mutable holder of a player's role on a server. Level, VIP level and balance are kept as strings
 * that default to "0".
 */
package cn.draritro.apm.datasdk.entity;

public class RoleInfo {
    public String serverId = ""; // 区ID
    public String serverName = ""; // 区名
    public String roleId = ""; // 角色ID
    public String roleName = ""; // 角色名
    public String roleLevel = "0"; // 角色等级
    public String vipLevel = "0"; // VIP等级
    public String balance = "0"; // 已充值金额

    public RoleInfo() {

    }

    /**
     * Stores the arguments unchanged, with no parsing of the numeric strings and no null check.
     */
    public RoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel, String balance) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.balance = balance;

    }
}
