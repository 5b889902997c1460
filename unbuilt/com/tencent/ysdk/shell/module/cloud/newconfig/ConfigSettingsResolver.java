/*
 * Sends each top-level key of sdk_conf to the resolver class registered for that key; plugin_rules
 * maps to PluginConfigInfoResolver. Each value must be a JSON array. For every matching key, the
 * class is instantiated by reflection and used only if it implements IConfigSettingsResolver.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig;

import android.text.TextUtils;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.dynamic.PluginConfigInfoResolver;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析配置，按配置名交给对应的解析器
 */

class ConfigSettingsResolver {

    private static final String TAG = "YSDK_NEW_CONFIG";
    private static final String PLUGIN_RULES = "plugin_rules";

    /**
     * Filled once in the static block and only read after that; keys with no entry are ignored.
     */
    private static final HashMap<String, Class<?>> name2Resolver = new HashMap<>();

    static {
        name2Resolver.put(PLUGIN_RULES, PluginConfigInfoResolver.class);
    }

    /**
     * 解析数据
     * @param confJson json数据
     */
    public void resolveConfig(JSONObject confJson) {
        if (confJson != null) {
            Logger.d(TAG, "resolveConfig: " + confJson.toString());
            Iterator<String> iterator = confJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A value that is not an array gives null and is skipped in resolveByName.
                JSONArray value = confJson.optJSONArray(key);
                resolveByName(key, value);
            }
        }
    }

    private void resolveByName(String name, JSONArray configDatas) {
        if (!TextUtils.isEmpty(name) && configDatas != null) {
            Class<?> aClass = name2Resolver.get(name);
            if (aClass != null) {
                try {
                    // newInstance needs an accessible no-argument constructor; if it fails, the
                    // error is only printed and the remaining keys are still processed.
                    Object o = aClass.newInstance();
                    // A registered class that does not implement the interface is silently
                    // ignored.
                    if (o instanceof IConfigSettingsResolver) {
                        IConfigSettingsResolver resolver = (IConfigSettingsResolver) o;
                        resolver.resolve(configDatas);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
