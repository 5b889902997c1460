/*
 * Holds one account as the account server's JSON describes it: parse builds a fresh object and
 * update merges later data into an existing one, and both go through read. read passes each
 * field's current value as the fallback, so a key the data leaves out never clears a field.
 * password, loginMode, registerFlag and isOnline are never read from JSON. password is set only
 * through withPassword, and the other three keep whatever is assigned to them directly.
 */
package cn.draritro.gamesdk.k3.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user as the account server describes it after a login, a register or a user-info request.
 */
public class UserInfo {
    public long sessionId;          // 账号ID (uid)
    public String oldId;            // user_id 上报给游戏
    public String userName;
    public String loginName;        // 用户类型为2、3时的登录名
    public String nickName;
    public String password;
    public String mobile;
    public String email;
    public String faceUrl;
    public String access_token;
    public String timestamp;
    public String sign;
    public String name;             // 实名姓名
    public String idcard_format;
    public String birthday;
    public String province;
    public String city;
    public String occupation;
    public int age;
    public int sex;
    public int reg_type;
    public int realNameStatus;
    public int is_idcard_sex;
    public int is_reg_user;
    public int show_charge_limit;
    public int chargeLimit;
    public int userType;
    public int registerFlag;
    public int loginMode;
    public int login_real_name_cfg_mode;
    public int login_real_name_cfg_show_count;
    public int login_bind_phone_cfg_mode;
    public int login_bind_phone_cfg_show_count;
    public boolean isOnline;
    private String bindId;

    /**
     * Null when the data is not a JSON object.
     */
    public static UserInfo parse(String data) {
        // A fresh object starts from Java defaults, so a missing string key stays null and a
        // missing number stays 0.
        UserInfo user = new UserInfo();
        try {
            user.read(new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return user;
    }

    /**
     * Takes the fields the data carries; the others keep their values.
     */
    public void update(String data) {
        try {
            read(new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each opt call uses the field itself as the fallback. For example, if sessionId is 1001 and
     * the data has no uid, it stays 1001, while a uid of 2002 replaces it.
     */
    private void read(JSONObject json) {
        sessionId = json.optLong("uid", sessionId);
        oldId = json.optString("user_id", oldId);
        userName = json.optString("username", userName);
        loginName = json.optString("login_name", loginName);
        nickName = json.optString("nickname", nickName);
        mobile = json.optString("mobile", mobile);
        email = json.optString("email", email);
        faceUrl = json.optString("face_url", faceUrl);
        access_token = json.optString("access_token", access_token);
        timestamp = json.optString("time", timestamp);
        sign = json.optString("sign", sign);
        name = json.optString("name", name);
        idcard_format = json.optString("idcard_format", idcard_format);
        birthday = json.optString("birthday", birthday);
        province = json.optString("province", province);
        city = json.optString("city", city);
        occupation = json.optString("occupation", occupation);
        // bind_id fills the private bindId, which is read only through getBindId.
        bindId = json.optString("bind_id", bindId);
        age = json.optInt("age", age);
        sex = json.optInt("sex", sex);
        reg_type = json.optInt("reg_type", reg_type);
        realNameStatus = json.optInt("real_name_status", realNameStatus);
        is_idcard_sex = json.optInt("is_idcard_sex", is_idcard_sex);
        is_reg_user = json.optInt("is_reg_user", is_reg_user);
        show_charge_limit = json.optInt("show_charge_limit", show_charge_limit);
        chargeLimit = json.optInt("charge_limit", chargeLimit);
        userType = json.optInt("user_type", userType);
        login_real_name_cfg_mode = json.optInt("login_real_name_cfg_mode", login_real_name_cfg_mode);
        login_real_name_cfg_show_count = json.optInt("login_real_name_cfg_show_count", login_real_name_cfg_show_count);
        login_bind_phone_cfg_mode = json.optInt("login_bind_phone_cfg_mode", login_bind_phone_cfg_mode);
        login_bind_phone_cfg_show_count = json.optInt("login_bind_phone_cfg_show_count", login_bind_phone_cfg_show_count);
    }

    /**
     * Returns this so it can chain after parse, as in UserInfo.parse(data).withPassword(pw). parse
     * returns null on bad data, so the chain only works on a non-null result.
     */
    public UserInfo withPassword(String password) {
        this.password = password;
        return this;
    }

    public String getToken() {
        return access_token;
    }

    public String getBindId() {
        return bindId;
    }

    @Override
    public String toString() {
        // Leaves out the token, sign, password and real-name fields; only ids, names, mobile, age
        // and state are printed.
        return "UserInfo(uid=" + sessionId + ", user_id=" + oldId + ", userName=" + userName
                + ", mobile=" + mobile + ", age=" + age + ", loginMode=" + loginMode + ", isOnline=" + isOnline + ")";
    }
}
