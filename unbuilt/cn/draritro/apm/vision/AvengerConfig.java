/*
 * Holds the state behind Avenger: the application context, an init flag, key/value settings read
 * from a properties asset, and a cache of plugin instances keyed by plugin name. getLocalMap loads
 * the settings lazily when none are held. obtainPlugin returns the cached plugin for a type, or
 * asks PluginFactory for one and caches it. onDestory drops the settings, the cached plugins, the
 * flag and the context.
 */
package cn.draritro.apm.vision;

import android.content.Context;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.config.AssetReader;
import cn.draritro.apm.vision.factorys.PluginFactory;

import java.util.HashMap;
import java.util.Map;

public class AvengerConfig {
    private Context mContext = null;
    private boolean isInited = false;
    private Map<String,String> localMap = null;
    /** 保存在内存中的插件列表 */
    private Map<String,BasePlugin> basePluginMap = null;

    public AvengerConfig(){
        basePluginMap = new HashMap<>();
    }

    /**
     * 设置Context实例
     * @param mContext 传入的Context实例
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public Context getContext() {
        return this.mContext;
    }

    public Map<String, String> getLocalMap() {
        if(localMap == null){
            loadLocalConfig();
        }
        return localMap;
    }

    public boolean isInited(){
        return this.isInited;
    }

    public void setInited(boolean isInited){
        this.isInited = isInited;
    }

    public void loadLocalConfig(){
        localMap  = AssetReader.read(mContext, "avenger_local_local.properties");
    }

    /**
     * 获取/设置 基础插件实例
     * @param type 基础插件类型{@link AvengerSubPlugin}
     * @return 对应的基础插件
     */
    public BasePlugin obtainPlugin(AvengerSubPlugin type){
        // The cache is keyed by the enum's subPlugin string, and a key mapped to null is removed
        // so the factory is asked again. For example, the first DataSDK request creates and stores
        // a plugin, and later DataSDK requests return that same instance.
        if(basePluginMap.containsKey(type.subPlugin)){
            BasePlugin basePlugin = basePluginMap.get(type.subPlugin);
            if(basePlugin != null){
                return basePlugin.obtain();
            }else{
                basePluginMap.remove(type.subPlugin);
            }
        }
        BasePlugin plugin = PluginFactory.getInstance().getPluginEntity(type.subPlugin);
        // When the factory has no plugin for the name, nothing is cached and the caller gets null.
        // Every later request for that type then asks the factory again.
        if(plugin == null){
            JLog.d(this, "Avenger", "无法初始化" + type + "插件,请确保已配置Avenger系统支持" + type + "插件");
            return null;
        }
        basePluginMap.put(type.subPlugin, plugin);
        return plugin.obtain();
    }

    /**
     * 释放本地配置和所有的基础插件
     */
    public void onDestory(){
        // The local map is nulled, so getLocalMap reads the file again; the plugin map is only
        // emptied, so obtainPlugin can fill it again.
        if(localMap != null && localMap.size() > 0){
            localMap.clear();
            localMap = null;
        }

        if(basePluginMap != null && basePluginMap.size() > 0){
            basePluginMap.clear();
        }

        isInited = false;
        mContext = null;
    }

    /**
     * 基础插件类型
     */
    public enum AvengerSubPlugin{
        DataSDK("DataSDK"),
        NetWorkNat("NetWorkNat");


        private String subPlugin;

        AvengerSubPlugin(String plugin){
            this.subPlugin = plugin;
        }
    }
}
