/*
 * Registers a new ProfileOpenApiFactory with the shared OpenApiFactoryManager instance when
 * registerProfileFactory is called; nothing else is set up.
 */
package com.bytedance.sdk.open.aweme.openprofile.init;

import com.bytedance.sdk.open.aweme.core.api.OpenApiFactoryManager;
import com.bytedance.sdk.open.aweme.openprofile.ProfileOpenApiFactory;

public class ProfileInitializer {

    public static void registerProfileFactory() {

        OpenApiFactoryManager.getInst().registerOpenApiFactory(new ProfileOpenApiFactory());
    }
}
