/*
 * Serializable friend entry made of three ints and a name, compared and hashed over all four
 * fields and printed through fastjson.
 */
package cn.draritro.gamesdk.base.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class RoleFriend implements Serializable {

    // 好友属性
    public int roleid ;// 游戏角色Id
    public int intimacy ;// 亲密度
    public int     nexusid ;// 角色Id
    public String nexusName ;// 角色名字

    public RoleFriend() {
        // Gives zeros and an empty name, and this object hashes to 0.
        this(0,0,0,"");
    }

    public RoleFriend(int roleid, int intimacy, int nexusid, String nexusName) {
        this.roleid = roleid;
        this.intimacy = intimacy;
        this.nexusid = nexusid;
        this.nexusName = nexusName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        RoleFriend that = (RoleFriend) other;

        if (roleid != that.roleid) return false;
        if (intimacy != that.intimacy) return false;
        if (nexusid != that.nexusid) return false;
        return nexusName != null ? nexusName.equals(that.nexusName) : that.nexusName == null;
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier fold: RoleFriend(1, 2, 3, null) goes 1, then 33, then 1026, then
        // 31806.
        int result = roleid;
        result = 31 * result + intimacy;
        result = 31 * result + nexusid;
        result = 31 * result + (nexusName != null ? nexusName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The fields are public, so fastjson reads them directly and leaves out a null nexusName.
        return JSON.toJSONString(this);
    }
}
