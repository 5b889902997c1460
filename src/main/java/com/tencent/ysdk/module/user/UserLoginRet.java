/*
 * Login result that extends BaseRet with the open id, the pf values, a token list and timestamps.
 * copy and the copy constructor make a deep copy of the tokens. Token lookups fall back to an
 * empty UserToken, so callers always get an object back. The platform value decides which token
 * type backs the access token and the pay token.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.Vector;

public class UserLoginRet extends BaseRet {
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public Vector<UserToken> token = new Vector<UserToken>();
    public long update_timestamp = 0;
    public long create_timestamp = 0;
    public int errorCode = 0;
    private String regChannel = "";
    private int loginType = 0;
    private int userType = 0;

    public UserLoginRet() {
    }

    /**
     * Starts from the field defaults and then overwrites them; a null source leaves an object
     * equal to one built with the no-argument constructor.
     */
    public UserLoginRet(UserLoginRet other) {
        copy(other);
    }

    /**
     * 复制另一条登录记录，票据逐个复制
     */
    public void copy(UserLoginRet other) {
        if (other == null) {
            return;
        }
        ret = other.ret;
        flag = other.flag;
        msg = other.msg;
        platform = other.platform;
        open_id = other.open_id;
        pf = other.pf;
        pf_key = other.pf_key;
        update_timestamp = other.update_timestamp;
        create_timestamp = other.create_timestamp;
        errorCode = other.errorCode;
        regChannel = other.regChannel;
        loginType = other.loginType;
        userType = other.userType;
        // Builds a fresh Vector of new UserToken objects, so later edits to either record's tokens
        // never reach the other record.
        token = new Vector<UserToken>();
        for (UserToken t : other.token) {
            UserToken c = new UserToken();
            c.type = t.type;
            c.value = t.value;
            c.expiration = t.expiration;
            token.add(c);
        }
    }

    /**
     * 取指定类型的票据，没有时返回一个新的空票据
     */
    public UserToken getTokenByType(int type) {
        // The first match in list order wins. When nothing matches, a new default UserToken is
        // returned and is not added to the list, so callers can read .value without a null check.
        for (UserToken t : token) {
            if (t.type == type) {
                return t;
            }
        }
        return new UserToken();
    }

    public String getAccessToken() {
        // Example: platform 2 reads the type 3 token, and any other platform reads type 1, which
        // the UserToken table lists as QQ access.
        int type = platform == 2 ? 3 : 1;
        return getTokenByType(type).value;
    }

    /**
     * Same lookup with three cases: platform 2 gives type 3, platform 7 gives type 5, and any
     * other platform gives type 2.
     */
    public String getPayToken() {
        if (platform == 2) {
            return getTokenByType(3).value;
        }
        if (platform == 7) {
            return getTokenByType(5).value;
        }
        return getTokenByType(2).value;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String regChannel) {
        // Null is stored as an empty string, so getRegChannel never returns null.
        this.regChannel = regChannel == null ? "" : regChannel;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        return super.toString() + ", open_id=" + open_id + ", pf=" + pf + ", pf_key=" + pf_key + ", token=" + token
                + ", regChannel=" + regChannel + ", loginType=" + loginType;
    }
}
