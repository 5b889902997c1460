/*
 * Registers ChannelService as the implementation of IChannelService with the module service
 * factory when the module is created.
 */
package cn.draritro.gamesdk.channel;

import cn.draritro.gamesdk.framework.module.IChannelService;
import cn.draritro.gamesdk.framework.module.ModuleLauncher;
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory;

public class ChannelModuleLauncher extends ModuleLauncher {

	@Override
	public void onCreateModule() {
		ModuleServiceFactory.getInstance().put(IChannelService.class, ChannelService.class);
	}
	
}
