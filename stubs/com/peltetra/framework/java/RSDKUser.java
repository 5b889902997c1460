package com.peltetra.framework.java;

import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;

/** Stand-in for the RSDK framework core (not in the tree): the user plugins (type 0): login and the role data. */
public final class RSDKUser extends PluginFacade {
    private static final RSDKUser sInstance = new RSDKUser();

    private RSDKUser() {
        super(0);
    }

    public static RSDKUser getInstance() {
        return sInstance;
    }

    public void login(String pluginId) {
        login(pluginId, "");
    }

    /** Logs in with the plugin, for the game server serverId; a missing plugin fails the login (code 5). */
    public void login(String pluginId, String serverId) {
        UserWrapper.setLoginServerId(serverId);
        Object plugin = PluginWrapper.getPlugin(type, pluginId);
        if (!(plugin instanceof InterfaceUser) || pluginId == null || pluginId.isEmpty()) {
            onResult(5, "no user plugin " + pluginId);
            return;
        }
        ((InterfaceUser) plugin).login();
    }

    public static void setGameUserInfo(String pluginId, GameUserInfo info) {
        Object plugin = PluginWrapper.getPlugin(0, pluginId);
        if (plugin instanceof InterfaceUser) {
            ((InterfaceUser) plugin).setGameUserInfo(info);
        }
    }
}
