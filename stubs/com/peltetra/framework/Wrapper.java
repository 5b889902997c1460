package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the RSDK framework core's configuration (not in the tree). It reads, from the app's
 * assets, developerInfo.xml (one element per setting: the server urls, keys, rates and ids the
 * plugins read) and the plugin list rsdk_plugins.xml (one &lt;plugin&gt; element per plugin with the
 * attributes type, pluginId, pluginName, className and showName).
 */
public final class Wrapper {
    private static final String TAG = "Wrapper";
    public static final String DEVELOPER_INFO = "developerInfo.xml";
    public static final String PLUGIN_LIST = "rsdk_plugins.xml";

    private static Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();
    private static List<Map<String, String>> sPluginConf = new ArrayList<Map<String, String>>();
    private static Boolean sDebug;

    private Wrapper() {
    }

    /** Reads both files from the context's assets. */
    public static void init(Context context) {
        sDeveloperInfo = new Hashtable<String, String>();
        sPluginConf = new ArrayList<Map<String, String>>();
        String developerInfo = read(context, DEVELOPER_INFO);
        if (!developerInfo.isEmpty()) {
            for (Element e : children(developerInfo)) {
                sDeveloperInfo.put(e.getTagName(), e.getTextContent().trim());
            }
        }
        String plugins = read(context, PLUGIN_LIST);
        if (!plugins.isEmpty()) {
            for (Element e : children(plugins)) {
                Map<String, String> conf = new HashMap<String, String>();
                for (String name : new String[]{"type", "pluginId", "pluginName", "className", "showName"}) {
                    conf.put(name, e.getAttribute(name));
                }
                sPluginConf.add(conf);
            }
        }
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        return sDeveloperInfo;
    }

    /** The asset's text, "" when the app has no such file. */
    public static String getFileContentWithName(String name) {
        Context context = PluginWrapper.getContext();
        return context == null ? "" : read(context, name);
    }

    /** Every listed plugin, in the list's order. */
    static List<Map<String, String>> getPluginConf() {
        return sPluginConf;
    }

    /** The listed plugins of one type, in the list's order. */
    public static List<Map<String, String>> getPluginConf(int type) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> conf : sPluginConf) {
            if (String.valueOf(type).equals(conf.get("type"))) {
                list.add(conf);
            }
        }
        return list;
    }

    public static String getChannelId() {
        return value("channelId");
    }

    /** The order server of the plugins whose SDK server has that name (developerInfo: NAME_r_order_url). */
    public static String getSDKParm_r_order_url(String sdkServerName) {
        return value(sdkServerName + "_r_order_url");
    }

    /** The pay notice url of the plugins whose SDK server has that name (developerInfo: NAME_r_nofify_url). */
    public static String getSDKParm_r_nofify_url(String sdkServerName) {
        return value(sdkServerName + "_r_nofify_url");
    }

    /** Whether parameter errors show as toasts (developerInfo: ToastMode). */
    public static boolean getToastMode() {
        return "true".equals(value("ToastMode"));
    }

    /** The debug mode RSDK.setDebug chose, else developerInfo's DebugMode. */
    public static boolean isDebugMode() {
        return sDebug != null ? sDebug : "true".equals(value("DebugMode"));
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    static String value(String key) {
        String value = sDeveloperInfo.get(key);
        return value == null ? "" : value;
    }

    private static String read(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "no " + name + " in the assets");
            return "";
        }
    }

    private static List<Element> children(String xml) {
        List<Element> list = new ArrayList<Element>();
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    list.add((Element) nodes.item(i));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "unreadable xml", e);
        }
        return list;
    }
}
