/*
 * Registers FuseServiceImpl as the IFuseService implementation when initModules runs this
 * launcher, so a later get(IFuseService.class) creates it.
 */
package cn.draritro.gamesdk.fuse;

import cn.draritro.gamesdk.framework.module.IFuseService;
import cn.draritro.gamesdk.framework.module.ModuleLauncher;
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory;

public class FuseModuleLauncher extends ModuleLauncher {


    @Override
    public void onCreateModule() {
        ModuleServiceFactory.getInstance().put(IFuseService.class, FuseServiceImpl.class);
    }
}
