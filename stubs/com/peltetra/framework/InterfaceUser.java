package com.peltetra.framework;

/** Stand-in for the RSDK framework core (not in the tree): a user (login) plugin, plugin type 0. */
public interface InterfaceUser {
    boolean isSupportFunction(String functionName);

    void login();

    boolean isLogined();

    String getUserID();

    String getUserIDPrefix();

    String getUserIDWithPrefix();

    String getLoginUserType();

    void setGameUserInfo(GameUserInfo gameUserInfo);

    void setDebugMode(boolean debug);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
