/*
 * Holds the saved accounts and converts them to and from the account file's JSON text, an object
 * with a users array of one object per LocalAccount. parse and toJsonString use the same keys, so
 * written text reads back into equal fields.
 */
package cn.draritro.gamesdk.k3.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved accounts as the account file holds them, a JSON list.
 */
public class UserAccountList {
    private ArrayList<LocalAccount> users = new ArrayList<LocalAccount>();

    /**
     * Returns the live list, so changes to it show in the next toJsonString.
     */
    public ArrayList<LocalAccount> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<LocalAccount> users) {
        this.users = users;
    }

    /**
     * Null when the text is empty or not the list this class writes.
     */
    public static UserAccountList parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // Text that is not an object, lacks users, or has a non-object element throws here and
            // ends in null.
            JSONArray array = new JSONObject(data).getJSONArray("users");
            UserAccountList list = new UserAccountList();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                LocalAccount account = new LocalAccount();
                account.uid = json.optLong("uid");
                // The null fallback keeps a missing string key as null rather than empty; missing
                // numbers and booleans read as 0 and false.
                account.accessToken = json.optString("access_token", null);
                account.isPhoneReg = json.optBoolean("is_phone_reg");
                account.userName = json.optString("username", null);
                account.nickName = json.optString("nickname", null);
                account.phoneNumber = json.optString("phone", null);
                account.password = json.optString("password", null);
                account.email = json.optString("email", null);
                account.sessionKey = json.optString("session_key", null);
                account.status = json.optInt("status");
                account.loginType = json.optInt("login_type");
                account.loginCount = json.optLong("login_count");
                account.lastLogin = json.optBoolean("last_login");
                // For {"users":[{"uid":7}]} this yields one account with uid 7, null strings,
                // status 0 and lastLogin false.
                list.users.add(account);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJsonString() {
        JSONArray array = new JSONArray();
        try {
            for (LocalAccount account : users) {
                // org.json drops a key whose value is null, so null fields are left out and parse
                // reads them back as null.
                array.put(new JSONObject()
                        .put("uid", account.uid)
                        .put("access_token", account.accessToken)
                        .put("is_phone_reg", account.isPhoneReg)
                        .put("username", account.userName)
                        .put("nickname", account.nickName)
                        .put("phone", account.phoneNumber)
                        .put("password", account.password)
                        .put("email", account.email)
                        .put("session_key", account.sessionKey)
                        .put("status", account.status)
                        .put("login_type", account.loginType)
                        .put("login_count", account.loginCount)
                        .put("last_login", account.lastLogin));
            }
            // Wraps the array as {"users":[...]}, the shape parse expects; on a JSONException null
            // is returned.
            return new JSONObject().put("users", array).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
