/*
 * Holds the interface and SDK version strings as constants; the private constructor blocks
 * instances.
 */
package cn.draritro.gamesdk.base;

public class Version {

    /**
     * 接口版本
     */
    public static final String SERVER_VERSION = "2.0.0";

    public static final String FUSE_VERSION_NAME = "10.7.0";

    private Version() {
    }

}
