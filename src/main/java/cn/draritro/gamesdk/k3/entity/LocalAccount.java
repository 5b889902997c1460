/*
 * A saved account record built from a Session by fromSession or read back by UserAccountList,
 * adding login bookkeeping fields to UserInfo.
 */
package cn.draritro.gamesdk.k3.entity;

/**
 * An account saved on the device for the account-switch list.
 */
public class LocalAccount extends UserInfo {
    public long uid;
    public String accessToken;
    public boolean isPhoneReg;
    public String phoneNumber;
    public String sessionKey;
    public int status;              // 0 不在列表中显示
    public int loginType;           // 0 token,1 账号,2 一键,3 手机验证码,4 微信
    public long loginCount;
    public boolean lastLogin;

    /**
     * Null for a null session.
     */
    public static LocalAccount fromSession(Session session) {
        if (session == null) {
            return null;
        }
        LocalAccount account = new LocalAccount();
        account.uid = session.sessionId;
        account.accessToken = session.access_token;
        // sessionKey and accessToken both take the session's access_token.
        account.sessionKey = session.access_token;
        account.userName = session.userName;
        account.nickName = session.nickName;
        account.phoneNumber = session.mobile;
        account.password = session.password;
        account.email = session.email;
        // New records start visible with status 1 and a login count of 1; lastLogin stays false
        // for callers to set.
        account.status = 1;
        account.loginType = session.loginMode;
        account.loginCount = 1;
        return account;
    }

    @Override
    public String toString() {
        // Leaves out token, password and phone.
        return "LocalAccount(uid=" + uid + ", userName=" + userName + ", loginType=" + loginType
                + ", loginCount=" + loginCount + ", lastLogin=" + lastLogin + ")";
    }
}
