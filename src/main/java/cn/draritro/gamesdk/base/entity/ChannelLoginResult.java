/*
 * Carries a channel's login response as JSON, together with a user id, a name and a change-user
 * flag. equals and hashCode look only at the text of userData, so the other three fields never
 * affect equality.
 */
package cn.draritro.gamesdk.base.entity;

import org.json.JSONObject;

public class ChannelLoginResult {
    public JSONObject userData;

    public ChannelLoginResult(JSONObject userData) {
        this.userData = userData;
    }

    public String userId = "";
    public String userName = "";
    public boolean isChangeUser = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChannelLoginResult that = (ChannelLoginResult) o;
        // Compares the serialized texts, not the parsed contents; two null userData values also
        // count as equal.
        return userData != null ?
                userData.toString().equals(that.userData != null ? that.userData.toString() : null) :
                that.userData == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the hash of the same text, or 0 when userData is null.
        return userData != null ? userData.toString().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ChannelLoginResult(" +
                "userData=" + userData +
                ')';
    }
}
