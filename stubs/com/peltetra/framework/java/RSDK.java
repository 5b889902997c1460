package com.peltetra.framework.java;

import android.content.Context;

import com.peltetra.Util.WrapperUtil;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;

/**
 * Stand-in for the RSDK framework core's entry (not in the tree): starts the plugin system on the
 * game's Activity (reads developerInfo.xml and the plugin list, checks the private key, creates the
 * plugins), and answers the build's ids.
 */
public final class RSDK {
    private static final RSDK sInstance = new RSDK();
    private String customParam = "";

    private RSDK() {
    }

    public static RSDK getInstance() {
        return sInstance;
    }

    public void initPluginSystem(Context context, String appKey, String appSecret, String privateKey, String customParam) {
        this.customParam = customParam == null ? "" : customParam;
        Wrapper.init(context);
        WrapperUtil.authPrivateKey(privateKey);
        PluginWrapper.loadPlugins(context);
    }

    public void release() {
        PluginWrapper.release();
    }

    public void setDebug(boolean debug) {
        Wrapper.setDebugMode(debug);
    }

    public String getCustomParam() {
        return customParam;
    }

    /** The build's channel id (developerInfo: channelId). */
    public static String getChannelId() {
        return Wrapper.getChannelId();
    }

    /** The id of the app the build was made from (developerInfo: channelAppId). */
    public static String getChannelAppId() {
        return value("channelAppId");
    }

    /** The A/B test's sub app id the game reported last, else developerInfo's subAppId. */
    public static String getSubAppId() {
        Context context = PluginWrapper.getContext();
        String saved = context == null ? "" : context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("ABTestSubAppId", "");
        return saved.isEmpty() ? value("subAppId") : saved;
    }

    private static String value(String key) {
        String value = Wrapper.getDeveloperInfo().get(key);
        return value == null ? "" : value;
    }
}
