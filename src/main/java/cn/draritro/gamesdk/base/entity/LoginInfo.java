/*
 * Holds a final JSONObject reference of init data, with equality and hash taken from its JSON
 * text.
 */
package cn.draritro.gamesdk.base.entity;

import org.json.JSONObject;

public class LoginInfo {

    public final JSONObject k3InitData;

    public LoginInfo(JSONObject k3InitData){
        this.k3InitData = k3InitData;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        LoginInfo loginInfo = (LoginInfo) other;

        // Compares toString output, so two objects are equal only when their text matches exactly;
        // both null counts as equal.
        return k3InitData != null ? k3InitData.toString().equals(loginInfo.k3InitData != null ? loginInfo.k3InitData.toString() : null) : loginInfo.k3InitData == null;
    }

    @Override
    public int hashCode() {
        return k3InitData != null ? k3InitData.toString().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LoginInfo(k3InitData=" + this.k3InitData + ")";
    }
}
