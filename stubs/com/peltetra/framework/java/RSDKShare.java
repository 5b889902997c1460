package com.peltetra.framework.java;

import android.app.Activity;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.ui.MulSharePopupWindowLayout;

import java.util.List;
import java.util.Map;

/** Stand-in for the RSDK framework core (not in the tree): the share plugins (type 2); with several, the player picks one on the share popup. */
public final class RSDKShare extends PluginFacade {
    private static final RSDKShare sInstance = new RSDKShare();

    private RSDKShare() {
        super(2);
    }

    public static RSDKShare getInstance() {
        return sInstance;
    }

    /** Shares with the plugin. */
    public void share(String pluginId, Map<String, String> info) {
        if (PluginWrapper.getPlugin(type, pluginId) == null) {
            onResult(1, "no share plugin " + pluginId);
            return;
        }
        PluginWrapper.callFunctionWithOneObjectParam(type, pluginId, "share", info);
    }

    /** Shares with the only share plugin, or lets the player pick one; with none the share fails (code 1). */
    public void share(final Map<String, String> info) {
        final List<Map<String, String>> conf = Wrapper.getPluginConf(type);
        if (conf.isEmpty()) {
            onResult(1, "no share plugin");
        } else if (conf.size() == 1) {
            share(conf.get(0).get("pluginId"), info);
        } else {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MulSharePopupWindowLayout.getInstance().showPopupWindow((Activity) PluginWrapper.getContext(), conf, info);
                }
            });
        }
    }
}
