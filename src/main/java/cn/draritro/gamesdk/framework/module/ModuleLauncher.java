package cn.draritro.gamesdk.framework.module;

/**
 * Created by name from ModuleRegistry; registers its module's services with the factory.
 */
public abstract class ModuleLauncher {
    public abstract void onCreateModule();
}
