/*
 * Holds the fully qualified launcher class names that ModuleServiceFactory.initModules
 * instantiates reflectively, one after another in this order.
 */
package cn.draritro.gamesdk.framework.module;

public class ModuleRegistry {
    public static final String[] launcherClassNames = new String[]{
            "cn.draritro.gamesdk.fuse.FuseModuleLauncher",
            "cn.draritro.gamesdk.channel.ChannelModuleLauncher",
            "cn.draritro.gamesdk.error.ErrorHandlerModuleLauncher"
    };
}
