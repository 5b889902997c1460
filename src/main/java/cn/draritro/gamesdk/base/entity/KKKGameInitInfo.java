/*
 * Bundles a Config with the product name, the floating ball's position and side, orientation,
 * rate, fromId3k, and the debug and login-mode flags. The Config is serialized along with this
 * object, minus its transient extAd.
 */
package cn.draritro.gamesdk.base.entity;

import java.io.Serializable;

/**
 * Serializable settings passed at game init.
 */
public class KKKGameInitInfo implements Serializable {


    // 悬浮球位置
    // 左上角
    public static final int FLOAT_POSITION_LEFT_TOP = 0;
    // 右上角
    public static final int FLOAT_POSITION_RIGHT_TOP = 1;
    // 左下角
    public static final int FLOAT_POSITION_LEFT_BOTTOM = 2;
    // 右下角
    public static final int FLOAT_POSITION_RIGHT_BOTTOM = 3;
    // 左中
    public static final int FLOAT_POSITION_LEFT_CENTER = 4;
    // 右中
    public static final int FLOAT_POSITION_RIGHT_CENTER = 5;

    /**
     * Custom sits outside the 0 to 5 corner and edge codes, and setFloatPosition accepts any int
     * without a range check.
     */
    public static final int FLOAT_POSITION_CUSTOM = -1;


    private Config config;
    private String productName;
    private int floatPosition = FLOAT_POSITION_LEFT_TOP;
    private boolean isLandScape = false;
    private int location = 0;
    private boolean isLayoutLeft = true;
    /**
     * Public, with no getter, and set here only through setXYLocation, so readers take the field
     * directly.
     */
    public float yLocation = 0;
    private int rate = 0;
    /**
     * -1 matches the fromId3k default of the no-argument Config.
     */
    private int fromId3k = -1;
    private boolean isDebug = false;



    /**
     * 是否是新的登录样式，true：是
     */
    public boolean isNewLoginMode = false;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }


    public int getFloatPosition() {
        return floatPosition;
    }

    public void setFloatPosition(int floatPosition) {
        this.floatPosition = floatPosition;
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    public void setLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public boolean isLayoutLeft() {
        return isLayoutLeft;
    }

    public void setLayoutLeft(boolean isLayoutLeft) {
        this.isLayoutLeft = isLayoutLeft;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }


    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getFromId3k() {
        return fromId3k;
    }

    public void setFromId3k(int fromId3k) {
        this.fromId3k = fromId3k;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setXYLocation(int flag, float location) {
        // Only flag 0 means left, so setXYLocation(1, 0.5f) sets isLayoutLeft to false and
        // yLocation to 0.5. The separate location int is left unchanged.
        this.isLayoutLeft = (flag == 0);//0为左侧
        this.yLocation = location;
    }

    public void setNewLoginMode(boolean newLoginMode) {
        isNewLoginMode = newLoginMode;
    }

}
