/*
 * Lazily created singleton that caches the game's channel id, version code and name, and screen
 * direction. init must run with an Activity before the getters mean anything; until then they
 * return the defaults. Each failing step in init leaves its own values unchanged, and the later
 * steps still run.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import com.tencent.ysdk.shell.framework.common.EnumScreenDir;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * 游戏信息：渠道号取自assets/channel.ini的CHANNEL，版本和屏幕方向取自游戏本身
 */
public class YSDKGame {
    private static final String CHANNEL_FILE = "channel.ini";
    private static final String DEFAULT_CHANNEL = "00000000";
    private static YSDKGame instance;
    private String mChannelId = DEFAULT_CHANNEL;
    private int mVersionCode = 0;
    private String mVersionName = "";
    private EnumScreenDir mScreenDir = EnumScreenDir.SCREEN_UNKNOWN;

    public static synchronized YSDKGame getInstance() {
        if (instance == null) {
            instance = new YSDKGame();
        }
        return instance;
    }

    public void init(Activity activity) {
        InputStream in = null;
        try {
            in = activity.getAssets().open(CHANNEL_FILE);
            Properties p = new Properties();
            p.load(in);
            // A file without CHANNEL yields DEFAULT_CHANNEL. The value is trimmed, so trailing
            // spaces, as in "CHANNEL=x  ", are removed.
            mChannelId = p.getProperty("CHANNEL", DEFAULT_CHANNEL).trim();
        } catch (Exception e) {
            // A missing or unreadable channel.ini shows a tip to the user, logs the error, and
            // leaves mChannelId as it was.
            UserTips.showInitChannelTips();
            Logger.e("YSDK_GAME", "read " + CHANNEL_FILE + " fail: " + e);
        } finally {
            Closer.closeStream(in);
        }
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            mVersionCode = info.versionCode;
            mVersionName = info.versionName;
        } catch (Exception e) {
            Logger.e("YSDK_GAME", e);
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        // Only landscape and portrait map to a direction; any other orientation value gives
        // SCREEN_UNKNOWN. The value is read once, in init, and does not follow later rotations.
        mScreenDir = orientation == Configuration.ORIENTATION_LANDSCAPE ? EnumScreenDir.SCREEN_LANDSCAPE
                : orientation == Configuration.ORIENTATION_PORTRAIT ? EnumScreenDir.SCREEN_PORTRAIT
                : EnumScreenDir.SCREEN_UNKNOWN;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public boolean isDefaultChannel(String channelId) {
        // True for null, an empty string or DEFAULT_CHANNEL itself; a string of spaces counts as a
        // real channel.
        return channelId == null || channelId.length() == 0 || DEFAULT_CHANNEL.equals(channelId);
    }

    public int getGameVersionCode() {
        return mVersionCode;
    }

    public String getGameVersionName() {
        return mVersionName;
    }

    public EnumScreenDir getGameScreenDir() {
        return mScreenDir;
    }
}
