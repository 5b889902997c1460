/*
 * Plain value object for a channel's setup. The full constructor sets every field except extAd,
 * the no-argument constructor fills defaults, and equals, hashCode and toString work field by
 * field.
 */
package cn.draritro.gamesdk.base.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Holds the channel setup. equals and hashCode cover every field except extAd, so two configs that
 * differ only in extAd compare equal. extAd, which a JSONObject can't serialize, is left out of the
 * serialized form.
 */
public class Config implements Serializable {
    public String fuseVersion;
    public int channelId;
    public String channelName;
    public String channelVersion;
    public boolean isH5Game;
    public int fromId3k;
    public String huaweiCompanyName;
    /**
     * Neither constructor sets it, and after deserialization it is null again.
     */
    public transient JSONObject extAd = null;
    public Config(String fuseVersion, int channelId, String channelName, String channelVersion, boolean isH5Game, int fromId3k, String huaweiCompanyName){
        this.fuseVersion = fuseVersion;
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelVersion = channelVersion;
        this.isH5Game = isH5Game;
        this.fromId3k = fromId3k;
        this.huaweiCompanyName = huaweiCompanyName;
    }

    public Config() {
        // The defaults are fuseVersion "0", channelId 0, an empty channelName and
        // huaweiCompanyName, channelVersion "0.0", isH5Game false and fromId3k -1.
        this("0", 0, "", "0.0", false, -1, "");
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Compares runtime classes, so a subclass instance never equals a plain Config.
        if (other == null || getClass() != other.getClass()) return false;

        Config config = (Config) other;

        if (channelId != config.channelId) return false;
        if (isH5Game != config.isH5Game) return false;
        if (fromId3k != config.fromId3k) return false;
        // The string checks are null-safe: two null fuseVersions count as equal, but one null
        // against a non-null value does not.
        if (fuseVersion != null ? !fuseVersion.equals(config.fuseVersion) : config.fuseVersion != null)
            return false;
        if (channelName != null ? !channelName.equals(config.channelName) : config.channelName != null)
            return false;
        if (channelVersion != null ? !channelVersion.equals(config.channelVersion) : config.channelVersion != null)
            return false;
        return huaweiCompanyName != null ? huaweiCompanyName.equals(config.huaweiCompanyName) : config.huaweiCompanyName == null;
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals checks using the 31 multiplier, with null strings
        // counting as 0, so equal configs always hash alike.
        int result = fuseVersion != null ? fuseVersion.hashCode() : 0;
        result = 31 * result + channelId;
        result = 31 * result + (channelName != null ? channelName.hashCode() : 0);
        result = 31 * result + (channelVersion != null ? channelVersion.hashCode() : 0);
        // isH5Game contributes 1 or 0.
        result = 31 * result + (isH5Game ? 1 : 0);
        result = 31 * result + fromId3k;
        result = 31 * result + (huaweiCompanyName != null ? huaweiCompanyName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists every field except extAd.
        return "Config(fuseVersion=" + this.fuseVersion + ", channelId=" + this.channelId + ", channelName=" + this.channelName + ", channelVersion=" + this.channelVersion + ", isH5Game=" + this.isH5Game + ", fromId3k=" + this.fromId3k + ", huaweiCompanyName=" + this.huaweiCompanyName + ")";
    }
}
