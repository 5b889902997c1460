/*
 * Builds one shared instance per service interface from registrations made by module launchers.
 * initModules reflectively creates each launcher listed in ModuleRegistry and calls its
 * onCreateModule, which calls put to map a service interface to an implementation class, as
 * FuseModuleLauncher does. get then creates that implementation on its first request and caches it
 * for every later call. Both maps use the class name with dots replaced by slashes as the key.
 * initModules has to run before get, otherwise get finds no mapping and returns null.
 */
package cn.draritro.gamesdk.framework.module;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleServiceFactory {
    private final ConcurrentHashMap<String, Object> instances = new ConcurrentHashMap<>();
    /**
     * Maps a service key to an implementation name, both in slash form; for example a.b.IFoo is
     * stored as a/b/IFoo.
     */
    private final HashMap<String, String> implementations = new HashMap<>();
    /**
     * Set after one full pass over the launchers even if some of them failed, so a failed launcher
     * is not retried by later calls.
     */
    private boolean initialized = false;

    private ModuleServiceFactory() {
    }

    public static ModuleServiceFactory getInstance() {
        return Helper.instance;
    }

    public void initModules() {
        if (!initialized) {
            for (String moduleConstructorType : ModuleRegistry.launcherClassNames) {
                try {
                    // A launcher class that fails to load, instantiate or cast is printed and
                    // skipped, and the remaining launchers still run.
                    ModuleLauncher launcher = (ModuleLauncher) Class.forName(moduleConstructorType).newInstance();
                    launcher.onCreateModule();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            initialized = true;
        }
    }

    public <T, E extends T> void put(Class<T> serviceType, Class<E> implType) {
        String serviceKey = serviceType.getName().replace(".", "/");
        String implKey = implType.getName().replace(".", "/");
        // A second put for the same service replaces the earlier implementation name, but an
        // instance that get has already cached keeps being returned.
        this.implementations.put(serviceKey, implKey);
    }

    public <T> T get(Class<T> serviceType) {
        String serviceKey = serviceType.getName().replace(".", "/");
        Object instance = this.instances.get(serviceKey);
        if (instance == null) {
            // 以接口名的常量池字符串作锁，保证同一服务只实例化一次
            synchronized (serviceKey.intern()) {
                try {
                    // Re-read while holding the lock, because another thread may have created and
                    // cached the instance while this one was waiting.
                    instance = this.instances.get(serviceKey);
                    if (instance == null) {
                        String implName = this.implementations.get(serviceKey);
                        if (implName != null) {
                            // Needs an accessible no-arg constructor; any failure returns null
                            // without caching, so the next get for this service tries again.
                            instance = Class.forName(implName.replace("/", ".")).newInstance();
                            this.instances.put(serviceKey, instance);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        // Null when no implementation was registered for this service; the cast is unchecked.
        return (T) instance;
    }

    /**
     * Holder idiom: class initialisation creates the singleton once, on the first getInstance
     * call.
     */
    private static class Helper {
        static final ModuleServiceFactory instance = new ModuleServiceFactory();
    }
}
