package com.peltetra.framework;

/** Stand-in for the RSDK framework core (not in the tree): told once every listed plugin is created. */
public interface LoadPluginCallback {
    void loadEnd();
}
