/*
 * Forwards customer-service requests to PluginWrapper, passing the plugin type code 6 on every
 * call. Plain and synchronous calls return the wrapper's result directly. Asynchronous string
 * calls first store a listener in a static map under customTag + functionName, then send the
 * request. onCustomFunctionCallBack later looks up that same concatenated key and hands the
 * message to the listener. Calls with parameters accept one RSDKParam, or several for the void
 * form. Any other count is logged and dropped.
 */
package com.peltetra.framework.java;

import com.peltetra.Util.PTLog;
import com.peltetra.framework.PluginWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 客服类，可以显示帮助信息，联系客服，自定义参数等功能
 *
 */
public class RSDKCustomerService {

	private final static String TAG = "RSDKCustomerService";
	private static RSDKCustomerService _instance = null;

	private RSDKCustomerService() {
	}

	/**
	 * Creates the instance on first use; the second null test inside the lock stops two threads
	 * that both passed the first test from each building one.
	 */
	public static RSDKCustomerService getInstance() {
		if (_instance == null) {
			synchronized (RSDKCustomerService.class) {
				if (_instance == null) {
					_instance = new RSDKCustomerService();
				}
			}
		}
		return _instance;
	}

	/**
	 * Keys are customTag and functionName joined with no separator, so "a"+"bc" and "ab"+"c" both
	 * map to "abc". A later registration under the same key replaces the earlier listener, and
	 * nothing here removes entries.
	 */
	private static Map<String, RSDKCustomFunctionListener> stringFunctionListenerContainer = new HashMap<String, RSDKCustomFunctionListener>();

	/**
	 * funcName must be the concatenated key used at registration, not the bare function name. A
	 * null funcName is only reported and then simply finds no listener, because stored keys are
	 * always non-null strings.
	 */
	public static void onCustomFunctionCallBack(String funcName, String msg) {

		if (funcName == null) {
			System.out.println("RSDKCustomFunctionListener is null");
		}
		// Prints every registered key and listener to standard output on each callback, before the
		// lookup.
		Iterator it = stringFunctionListenerContainer.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			System.out.println("Key = " + pairs.getKey() + ", Value = " + pairs.getValue());
		}
		RSDKCustomFunctionListener listener = stringFunctionListenerContainer.get(funcName);
		if (listener != null) {
			listener.onCallBack(msg);
		}
	}

	/**
	 * 调用自定义函数
	 * 
	 * @param customTag
	 * @param functionName
	 */
	public void callFunction(String customTag, String functionName) {
		// Passing null as the parameter selects the no-argument form of the plugin call.
		PluginWrapper.callFunctionWithRSDKParam(6, customTag, functionName, null);
	}

	/**
	 * 调用自定义函数
	 * 
	 * @param customTag
	 *            自定义内容
	 * @param functionName
	 *            函数名
	 * @param params
	 *            参数（传JAVA原生类型,注：若要传递其他类型的数据请把你需要传递的数据打包成json字符串再传递进来）
	 */
	public void callFunction(String customTag, String functionName, RSDKParam... params) {
		// A null or empty params array is rejected here; one param and several params take
		// separate branches below.
		if (params == null || params.length == 0) {
			PTLog.tag("CustomerService").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
			return;
		} else if (params.length == 1) {
			PluginWrapper.callFunctionWithRSDKParam(6, customTag, functionName, params[0]);
		} else if (params != null && params.length > 1) {
			// Copies the varargs in their given order into a Vector, the collection type the
			// multi-parameter wrapper call takes.
			Vector<RSDKParam> vec = new Vector<RSDKParam>();
			for (RSDKParam param : params) {
				vec.add(param);
			}
			PluginWrapper.callFunctionWithMultiRSDKParams(6, customTag, functionName, vec);
		}
	}

	/**
	 * 调用自定义函数带返回值类型(注：该方法为同步调用)
	 * 
	 * @param customTag
	 *            自定义内容
	 * @param functionName
	 *            函数名
	 */
	public String callStringFunction(String customTag, String functionName) {
		// Blocks until the wrapper returns the plugin's string result.
		return PluginWrapper.callReturnStringFunctionWithRSDKParam(6, customTag, functionName, null);
	}

	public String callStringFunction(String customTag, String functionName, RSDKParam... params) {
		// Only exactly one parameter is accepted here; zero or several are logged and yield "",
		// with no multi-parameter variant.
		if (params == null || params.length != 1) {
			PTLog.tag("CustomerService").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
			return "";
		}
		return PluginWrapper.callReturnStringFunctionWithRSDKParam(6, customTag, functionName, params[0]);
	}

	/**
	 * 调用自定义函数带返回值类型(注：该方法为异步调用)
	 * 
	 * @param customTag
	 *            自定义内容
	 * @param functionName
	 *            函数名
	 * @param listener
	 */
	public void callStringFunction(String customTag, String functionName, RSDKCustomFunctionListener listener) {
		// The listener is stored before the request is sent, so a callback that arrives while the
		// call is still running already finds it.
		stringFunctionListenerContainer.put(customTag + functionName, listener);
		PTLog.tag("CustomerServFunctionListener").d(customTag + functionName);

		// Uses the void call; the string result comes back later through onCustomFunctionCallBack.
		PluginWrapper.callFunctionWithRSDKParam(6, customTag, functionName, null);
	}

	public void callStringFunction(String customTag, String functionName, RSDKCustomFunctionListener listener, RSDKParam... params) {
		// The count check runs before registration, so a rejected call leaves no listener behind.
		if (params == null || params.length != 1) {
			PTLog.tag("CustomerService").e("----------------调用自定义带参数方法时参数不能为null ，请检查您的参数----------------");
			return;
		}
		stringFunctionListenerContainer.put(customTag + functionName, listener);
		PTLog.tag("CustomerServFunctionListener").d(customTag + functionName);

		PluginWrapper.callFunctionWithRSDKParam(6, customTag, functionName, params[0]);
	}

	/**
	 * 获取所有集成plugin的id的集合
	 */
	public ArrayList<String> getPluginId() {
		return PluginWrapper.getPluginIdList(6);
	}

	/**
	 * 获取名称
	 * 
	 * @param pluginId
	 *            插件的id字符串
	 */
	public String getPluginName(String pluginId) {
		return PluginWrapper.getPluginName(6, pluginId);
	}

	/**
	 * 获取版本号
	 * 
	 * @param pluginId
	 *            插件的id字符串
	 */
	public String getPluginVersion(String pluginId) {
		return PluginWrapper.getPluginVersion(6, pluginId);
	}

	/**
	 * 获取SDK版本
	 * 
	 * @param pluginId
	 *            插件的id字符串
	 */
	public String getSDKVersion(String pluginId) {
		return PluginWrapper.getSDKVersion(6, pluginId);
	}

	/**
	 * @see 显示和用户沟通自定义窗口
	 * @param pluginId
	 *            插件的Id字符串
	 */
	public void showChatService(String pluginId, String callBackUrl) {
		// Sends callBackUrl as the string argument and null as the map argument.
		PluginWrapper.callFunctionWithStringAndMapParam(6, pluginId, "showChatService", callBackUrl, null);
	}

	/**
	 * @see 显示联系信息
	 * @param pluginId
	 *            插件的Id字符串
	 * @param info
	 *            显示所需要数据的map集合
	 */
	public void showContactus(String pluginId, Map<String, String> info) {
		// The whole info map is passed to the plugin as one object argument.
		PluginWrapper.callFunctionWithOneObjectParam(6, pluginId, "showContactus", info);
	}

	/**
	 * @see 提交工单
	 * @param pluginId
	 *            插件的Id字符串
	 * @param info
	 *            显示所需要数据的map集合
	 */
	public void showCustomerService(String pluginId, Map<String, String> info) {
		PluginWrapper.callFunctionWithOneObjectParam(6, pluginId, "showCustomerService", info);
	}

	/**
	 * @see 打开单个FAQ页面
	 * @param pluginId
	 *            插件的Id字符串
	 * @param info
	 *            显示所需要数据的map集合
	 */
	public void showFAQ(String pluginId, Map<String, String> info) {
		PluginWrapper.callFunctionWithOneObjectParam(6, pluginId, "showFAQ", info);
	}

	/**
	 * @see 展示全部FAQ列表
	 * @param pluginId
	 *            插件的Id字符串
	 */
	public void showFAQs(String pluginId, String callBackUrl) {
		PluginWrapper.callFunctionWithStringAndMapParam(6, pluginId, "showFAQs", callBackUrl, null);
	}

	/**
	 * @see 显示帮助信息
	 * @param pluginId
	 *            插件的Id字符串
	 * @param info
	 *            显示所需要数据的map集合
	 */
	public void showHelp(String pluginId, Map<String, String> info) {
		PluginWrapper.callFunctionWithOneObjectParam(6, pluginId, "showHelp", info);
	}
}
