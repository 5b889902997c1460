/*
 * When the module is created, records ErrorHandlerService as the class behind IErrorHandlerService
 * in ModuleServiceFactory. It registers the class, not an instance, keyed by the interface.
 */
package cn.draritro.gamesdk.error;

import cn.draritro.gamesdk.framework.module.IErrorHandlerService;
import cn.draritro.gamesdk.framework.module.ModuleLauncher;
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory;

public class ErrorHandlerModuleLauncher extends ModuleLauncher {

    @Override
    public void onCreateModule() {
        ModuleServiceFactory.getInstance().put(IErrorHandlerService.class, ErrorHandlerService.class);
    }
}
