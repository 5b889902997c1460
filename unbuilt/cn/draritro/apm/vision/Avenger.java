/*
 * Process-wide entry point that holds a single AvengerConfig and hands out plugins from it.
 * getInstance creates the instance lazily with double-checked locking. initSystem must run before
 * obtainPlugin, which throws until the config is marked initialised. onDestory clears the config
 * and its flag, so initSystem is needed again afterwards.
 */
package cn.draritro.apm.vision;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.vision.factorys.PluginFactory;

public final class Avenger {
    private static Avenger instance = null;

    private AvengerConfig config = null;

    private Avenger(){
        config = new AvengerConfig();
    }

    public AvengerConfig getAvengerConfig(){
        return config;
    }

    public static Avenger getInstance(){
        if(instance == null){
            synchronized (Avenger.class){
                if(instance == null)
                    instance = new Avenger();
            }
        }
        return instance;
    }

    public void initSystem(Context context){
        if(context == null){
            throw new IllegalArgumentException("Context Argument can't not be null...");
        }
        // The application context is stored before loadLocalConfig, which reads the properties
        // file through it. The inited flag is set only after the plugins are loaded.
        config.setContext(context.getApplicationContext());
        config.loadLocalConfig();
        PluginFactory.getInstance().loadPlugin(context.getApplicationContext());
        config.setInited(true);
    }

    /**
     * 用于判断当前是否为测试环境
     * @return true:网络环境为测试环境,false:网络环境为正式环境或者localmap为null
     */
    public boolean isFuseTestModel(){
        if(config != null && config.getLocalMap() != null){
            String path = config.getLocalMap().get("DataSDK_Expand_Http_Path");
            if(TextUtils.isEmpty(path)){
                return false;
            }
            // A non-empty path that lacks the marker string counts as a test environment.
            return !path.contains("api.example");
        }
        return false;
    }

    /**
     * 获取Avenger 插件
     * @param subPlugin 插件名称
     * @return 返回的对应的插件
     */
    public BasePlugin obtainPlugin(AvengerConfig.AvengerSubPlugin subPlugin){
        if(!config.isInited()){
            throw new RuntimeException("Avenger System 开没有初始化,请在调用此方法前先调用initSystem接口进行初始化工作");
        }
        return config.obtainPlugin(subPlugin);
    }

    public void onDestory(){
        config.onDestory();
    }
}
