package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltetra.Util.PermissionsChecker;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKParam;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the RSDK framework core's plugin host (not in the tree). It creates the plugins the
 * plugin list names (Wrapper.getPluginConf), each by its class name with the constructor
 * (Context), and keeps them by plugin type and id; it forwards the game Activity's lifecycle to
 * the plugins that registered for it, and calls plugin functions by name with reflection.
 * Plugin types: 0 user, 1 pay, 2 share, 3 social, 4 analytics, 5 push, 6 customer service, 7 ads.
 */
public final class PluginWrapper {
    private static final String TAG = "PluginWrapper";
    /** Told when every listed plugin is created. */
    public static LoadPluginCallback loadPluginCallback;
    /** The purchase whose analytics the host reports itself; this host reports none. */
    public static ProductInfo payAnalyticsInfo;

    private static Context sContext;
    private static Handler sMainHandler;
    private static final Map<Integer, LinkedHashMap<String, Object>> sPlugins = new HashMap<Integer, LinkedHashMap<String, Object>>();
    private static final ArrayList<String> sLoadExceptions = new ArrayList<String>();
    private static final List<IActivityCallback> sActivityCallbacks = new CopyOnWriteArrayList<IActivityCallback>();
    private static final Map<String, RSDKCustomFunctionListener> sCustomListeners = new ConcurrentHashMap<String, RSDKCustomFunctionListener>();

    private PluginWrapper() {
    }

    /** Creates the listed plugins on the context (the game's Activity), then tells loadPluginCallback. */
    public static synchronized void loadPlugins(Context context) {
        sContext = context;
        release();
        for (Map<String, String> conf : Wrapper.getPluginConf()) {
            String className = conf.get("className");
            try {
                Object plugin = Class.forName(className).getConstructor(Context.class).newInstance(context);
                int type = Integer.parseInt(conf.get("type"));
                if (!sPlugins.containsKey(type)) {
                    sPlugins.put(type, new LinkedHashMap<String, Object>());
                }
                sPlugins.get(type).put(conf.get("pluginId"), plugin);
                Log.d(TAG, "plugin " + conf.get("pluginId") + " (" + className + ") loaded");
            } catch (Throwable e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                Log.e(TAG, "plugin " + className + " failed to load", cause);
                sLoadExceptions.add(className + ": " + cause);
            }
        }
        if (loadPluginCallback != null) {
            loadPluginCallback.loadEnd();
        }
    }

    /** Drops the plugins and their lifecycle hooks. */
    public static synchronized void release() {
        sPlugins.clear();
        sLoadExceptions.clear();
        sActivityCallbacks.clear();
        sCustomListeners.clear();
    }

    public static Context getContext() {
        return sContext;
    }

    public static ArrayList<String> getLoadPluginExceptions() {
        return new ArrayList<String>(sLoadExceptions);
    }

    public static String getInitExceptionMsg() {
        return "plugins failed to load: " + sLoadExceptions;
    }

    public static synchronized ArrayList<String> getPluginIdList(int type) {
        LinkedHashMap<String, Object> plugins = sPlugins.get(type);
        return plugins == null ? new ArrayList<String>() : new ArrayList<String>(plugins.keySet());
    }

    /** The plugin of the type with the id; an empty id means the type's first plugin. */
    public static synchronized Object getPlugin(int type, String pluginId) {
        LinkedHashMap<String, Object> plugins = sPlugins.get(type);
        if (plugins == null || plugins.isEmpty()) {
            return null;
        }
        if (pluginId == null || pluginId.isEmpty()) {
            return plugins.values().iterator().next();
        }
        return plugins.get(pluginId);
    }

    public static String getPluginName(int type, String pluginId) {
        for (Map<String, String> conf : Wrapper.getPluginConf(type)) {
            if (conf.get("pluginId").equals(pluginId)) {
                return conf.get("pluginName");
            }
        }
        return "";
    }

    public static String getPluginVersion(int type, String pluginId) {
        return callReturnStringFunctionWithRSDKParam(type, pluginId, "getPluginVersion", null);
    }

    public static String getSDKVersion(int type, String pluginId) {
        return callReturnStringFunctionWithRSDKParam(type, pluginId, "getSDKVersion", null);
    }

    /** The id the plugin list gives the plugin class of that simple name. */
    public static String getSuportPluginId(String classSimpleName) {
        Map<String, String> conf = confOf(classSimpleName);
        return conf == null ? "" : conf.get("pluginId");
    }

    public static String getSuportPluginname(String classSimpleName) {
        Map<String, String> conf = confOf(classSimpleName);
        return conf == null ? "" : conf.get("pluginName");
    }

    private static Map<String, String> confOf(String classSimpleName) {
        for (Map<String, String> conf : Wrapper.getPluginConf()) {
            if (conf.get("className").endsWith("." + classSimpleName)) {
                return conf;
            }
        }
        return null;
    }

    /** Whether the plugin has the function: a user plugin says so itself, others by their public methods. */
    public static boolean isFunctionSupported(int type, String pluginId, String functionName) {
        Object plugin = getPlugin(type, pluginId);
        if (plugin == null || functionName == null) {
            return false;
        }
        if (plugin instanceof InterfaceUser) {
            return ((InterfaceUser) plugin).isSupportFunction(functionName);
        }
        for (Method method : plugin.getClass().getMethods()) {
            if (method.getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    // ---- functions called by name

    public static void callFunctionWithRSDKParam(int type, String pluginId, String functionName, RSDKParam param) {
        invoke(type, pluginId, functionName, param == null ? new Object[0] : new Object[]{param.getValue()});
    }

    public static String callReturnStringFunctionWithRSDKParam(int type, String pluginId, String functionName, RSDKParam param) {
        Object result = invoke(type, pluginId, functionName, param == null ? new Object[0] : new Object[]{param.getValue()});
        return result == null ? "" : String.valueOf(result);
    }

    public static void callFunctionWithMultiRSDKParams(int type, String pluginId, String functionName, Vector<RSDKParam> params) {
        Object[] args = new Object[params.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = params.get(i).getValue();
        }
        invoke(type, pluginId, functionName, args);
    }

    public static void callFunctionWithOneObjectParam(int type, String pluginId, String functionName, Map<String, String> param) {
        invoke(type, pluginId, functionName, new Object[]{param});
    }

    /** Calls functionName(String), or functionName(String, Map) when a map is given. */
    public static void callFunctionWithStringAndMapParam(int type, String pluginId, String functionName, String param, Map<String, String> map) {
        invoke(type, pluginId, functionName, map == null ? new Object[]{param} : new Object[]{param, map});
    }

    /**
     * Calls a function whose answer comes to the listener: the plugin answers later through
     * onCustomFunctionResult under the key pluginId + functionName, or at once by returning it.
     */
    public static void callFunctionWithCallback(int type, String pluginId, String functionName, RSDKCustomFunctionListener listener, RSDKParam param) {
        String key = pluginId + functionName;
        sCustomListeners.put(key, listener);
        Object result = invoke(type, pluginId, functionName, param == null ? new Object[0] : new Object[]{param.getValue()});
        if (result != null && sCustomListeners.remove(key) != null) {
            listener.onCallBack(String.valueOf(result));
        }
    }

    /** A plugin's answer to a function called with a listener. */
    public static void customFunctionResult(String key, String msg) {
        RSDKCustomFunctionListener listener = key == null ? null : sCustomListeners.remove(key);
        if (listener == null) {
            Log.w(TAG, "no listener waits for " + key);
            return;
        }
        listener.onCallBack(msg);
    }

    /** Invokes the plugin's public method of that name whose parameters take the arguments; returns its result. */
    private static Object invoke(int type, String pluginId, String functionName, Object[] args) {
        Object plugin = getPlugin(type, pluginId);
        if (plugin == null) {
            Log.e(TAG, "no plugin " + pluginId + " of type " + type + " for " + functionName);
            return null;
        }
        for (Method method : plugin.getClass().getMethods()) {
            if (!method.getName().equals(functionName) || method.getParameterTypes().length != args.length) {
                continue;
            }
            Object[] converted = new Object[args.length];
            boolean fits = true;
            for (int i = 0; i < args.length && fits; i++) {
                converted[i] = convert(args[i], method.getParameterTypes()[i]);
                fits = converted[i] != NO_FIT;
            }
            if (!fits) {
                continue;
            }
            try {
                return method.invoke(plugin, converted);
            } catch (InvocationTargetException e) {
                Log.e(TAG, functionName + " of plugin " + pluginId + " failed", e.getCause());
                return null;
            } catch (IllegalAccessException e) {
                Log.e(TAG, functionName + " of plugin " + pluginId + " is not callable", e);
                return null;
            }
        }
        Log.e(TAG, "plugin " + pluginId + " has no function " + functionName + " for " + args.length + " argument(s)");
        return null;
    }

    private static final Object NO_FIT = new Object();

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type) {
        try {
            if (value == null) {
                return type.isPrimitive() ? NO_FIT : null;
            }
            if (value instanceof Map) {
                Map<String, String> map = (Map<String, String>) value;
                if (type.isAssignableFrom(Hashtable.class)) {
                    Hashtable<String, String> table = new Hashtable<String, String>();
                    for (Map.Entry<String, String> e : map.entrySet()) {
                        if (e.getKey() != null && e.getValue() != null) {
                            table.put(e.getKey(), e.getValue());
                        }
                    }
                    return table;
                }
                if (type == JSONObject.class) {
                    return new JSONObject(map);
                }
                if (type == String.class) {
                    return new JSONObject(map).toString();
                }
                return NO_FIT;
            }
            if (type.isInstance(value)) {
                return value;
            }
            if (type == String.class) {
                return String.valueOf(value);
            }
            if (type == int.class || type == Integer.class) {
                return Integer.parseInt(String.valueOf(value));
            }
            if (type == JSONObject.class) {
                return new JSONObject(String.valueOf(value));
            }
        } catch (Exception e) {
            return NO_FIT;
        }
        return NO_FIT;
    }

    // ---- threads

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /** Runs at once on the main thread, else posts there. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    /** Posts to the main thread, to run after what runs now. */
    public static void postOnMainThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    // ---- lifecycle

    public static void setActivityCallback(IActivityCallback callback) {
        sActivityCallbacks.add(callback);
    }

    public static void onStart() {
        for (IActivityCallback c : sActivityCallbacks) {
            c.onStart();
        }
    }

    public static void onRestart() {
        for (IActivityCallback c : sActivityCallbacks) {
            c.onRestart();
        }
    }

    public static void onResume() {
        for (IActivityCallback c : sActivityCallbacks) {
            c.onResume();
        }
    }

    public static void onPause() {
        for (IActivityCallback c : sActivityCallbacks) {
            c.onPause();
        }
    }

    public static void onStop() {
        for (IActivityCallback c : sActivityCallbacks) {
            c.onStop();
        }
    }

    public static void onDestroy() {
        for (IActivityCallback c : sActivityCallbacks) {
            c.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback c : sActivityCallbacks) {
            c.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback c : sActivityCallbacks) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityCallback c : sActivityCallbacks) {
            c.onWindowFocusChanged(hasFocus);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (IActivityCallback c : sActivityCallbacks) {
            c.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
