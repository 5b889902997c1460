/*
 * Mutable holder of user identity and registration type. The ids default to "0" and reg_type to 0,
 * and the full constructor assigns its arguments unchanged.
 */
package cn.draritro.apm.datasdk.entity;

public class UserInfo {
    public String userId = "0"; // 用户ID
    public String guid = "0"; // 唯一ID
    public int reg_type = 0; // 注册类型

    public UserInfo() {

    }

    public UserInfo(String userId, String guid, int reg_type) {
        this.userId = userId;
        this.guid = guid;
        this.reg_type = reg_type;
    }
}
