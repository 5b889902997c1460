/*
 * Mutable holder of game package and channel identity. The no-argument constructor keeps the
 * defaults: empty strings, channel 0, and versions "0.0" and "0".
 */
package cn.draritro.apm.datasdk.entity;

public class PackageInfo {
    public String gameId = ""; // 游戏ID
    public String packageId = ""; // 包ID
    public int channelId = 0; // 渠道ID
    public String channelName = ""; // 渠道名
	public String channelVersion = "0.0"; // 渠道版本号
	public String fuseVersion = "0"; // 融合版本号

    public PackageInfo() {

    }

    /**
     * Assigns the arguments as given, so a null argument replaces the non-null default.
     */
    public PackageInfo(String gameId, String packageId, int channelId, String channelName, String channelVersion, String fuseVersion) {
        this.gameId = gameId;
        this.packageId = packageId;
        this.channelId = channelId;
        this.channelName = channelName;
		this.channelVersion = channelVersion;
		this.fuseVersion = fuseVersion;
    }
}
