package cn.draritro.gamesdk.framework.module;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleServiceFactory {
    private final ConcurrentHashMap<String, Object> instances = new ConcurrentHashMap<>();
    private final HashMap<String, String> implementations = new HashMap<>();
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
                    ModuleLauncher launcher = (ModuleLauncher) Class.forName(moduleConstructorType).newInstance();
                    launcher.onCreateModule();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            initialized = true;
        }
    }

    public <T, E extends T> void put(Class<T> cls, Class<E> cls2) {
        String replace = cls.getName().replace(".", "/");
        String replace2 = cls2.getName().replace(".", "/");
        this.implementations.put(replace, replace2);
    }

    public <T> T get(Class<T> cls) {
        String replace = cls.getName().replace(".", "/");
        Object obj = this.instances.get(replace);
        if (obj == null) {
            // 以接口名的常量池字符串作锁，保证同一服务只实例化一次
            String intern = replace.intern();
            synchronized (intern) {
                try {
                    obj = this.instances.get(replace);
                    if (obj == null) {
                        String str = this.implementations.get(replace);
                        if (str != null) {
                            obj = Class.forName(str.replace("/", ".")).newInstance();
                            this.instances.put(replace, obj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return (T) obj;
    }

    private static class Helper {
        static final ModuleServiceFactory instance = new ModuleServiceFactory();
    }
}
