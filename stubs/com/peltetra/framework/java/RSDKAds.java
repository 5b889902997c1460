package com.peltetra.framework.java;

/** Stand-in for the RSDK framework core (not in the tree): the ad plugins (type 7). */
public final class RSDKAds extends PluginFacade {
    private static final RSDKAds sInstance = new RSDKAds();

    private RSDKAds() {
        super(7);
    }

    public static RSDKAds getInstance() {
        return sInstance;
    }
}
