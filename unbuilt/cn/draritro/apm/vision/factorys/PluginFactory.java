/*
 * Builds a registry of plugin objects from the asset avenger_plugins_config.xml. Each plugin
 * element names a class, which is created through its no-argument constructor and stored under the
 * plugin's name. loadPlugin must run before getPluginEntity or isSupportPlugin can find anything,
 * since the map starts empty and is filled only there. Failures to read, parse or create a plugin
 * are logged or printed, not thrown.
 */
package cn.draritro.apm.vision.factorys;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.BasePlugin;
import cn.draritro.apm.vision.common.AssetReader;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PluginFactory {
	private static PluginFactory instance;
	/**
	 * Keyed by plugin name, so a repeated name replaces the earlier entry.
	 */
	private Map<String, BasePlugin> pluginMap = null;

	private PluginFactory() {
		pluginMap = new HashMap<String, BasePlugin>();
	}

	// double-checked locking
	public static PluginFactory getInstance() {
		if (instance == null) { // 第一次判断
			synchronized (PluginFactory.class) { // 同步块
				if (instance == null) { // 第二次判断
					instance = new PluginFactory();
				}
			}
		}
		return instance;
	}

	public BasePlugin getPluginEntity(String plugName) {
		if (pluginMap.containsKey(plugName)) {
			return pluginMap.get(plugName);
		}
		return null;
	}

	/**
	 * Returns a new instance, or null when the path is empty or null, the class is missing,
	 * abstract or lacks an accessible no-argument constructor. An exception thrown by the
	 * constructor arrives as InvocationTargetException and also gives null.
	 */
	public Object initPlugin(String path) {
		try {
			if (TextUtils.isEmpty(path)) {
				JLog.e(this, "Avenger", "The config of the Avenger System is not support plugin type:" + path);
				return null;
			} else {
				return Class.forName(path).getDeclaredConstructor().newInstance();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isSupportPlugin(String plugName) {
		return pluginMap.containsKey(plugName);
	}

	/**
	 * 加载插件列表
	 */
	public void loadPlugin(Context context) {
		String xmlStr = AssetReader.readAsString(context, "avenger_plugins_config.xml");
		if (TextUtils.isEmpty(xmlStr)) {
			JLog.e(this, "Avenger", "fail to load plugin_config.xml");
			return;
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xmlStr));
			int eventCode = parser.getEventType();
			// Only START_TAG events do work; every other event just advances the parser.
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					JLog.d(this, "Avenger", "tag: " + tag);
					if ("plugin".equals(tag)) {
						// first attribute is the class path, second the plugin name
						String classPath = parser.getAttributeValue(0);
						String plugName = parser.getAttributeValue(1);
						JLog.d(this, "Avenger", "Curr Supported Plugin: " + plugName + "; classPath:" + classPath);
						Object plugObj = initPlugin(classPath);
						if (plugObj != null) {
							// The cast assumes the configured class extends BasePlugin.
							pluginMap.put(plugName, (BasePlugin) plugObj);
						}
					}
					break;
				default:
					break;
				}
				eventCode = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
