/*
 * Fetches server-supplied domain lists and a report switch over Hawkeye GET requests and passes
 * the results to caller callbacks. obtain requests the given base URL plus "/ep.gif", turns the
 * body into JSON through the current Parse, and fills a China or Global entity chosen by
 * isDomestic. The entity is kept in a field so onDestory can later clear its lists.
 * obtainAPMOptions requests the URL as given and reads options.enable.report. Parse and Adapter
 * start as the default implementations and can be swapped through the setters before a request.
 */
package cn.draritro.apm.wakanda.guard;

import android.text.TextUtils;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.guard.entity.BaseEntity;
import cn.draritro.apm.wakanda.guard.entity.China;
import cn.draritro.apm.wakanda.guard.entity.Global;
import cn.draritro.apm.wakanda.guard.imps.IGuardCallback;
import cn.draritro.apm.wakanda.guard.imps.IOptionsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责解析和适配
 */
public class Guard {
	/**
	 * Replaced by each successful obtain and null until then, so getBaseEntity and onDestory see
	 * only the most recent result.
	 */
	private BaseEntity entity = null;
	private Parse parse = null;
	private Adapter adapter = null;
	private String timezone = "";
	private String systemLanguage = "";

	public Guard() {
		parse = new DefaultParse();
		adapter = new DefaultAdapter(this);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public BaseEntity getBaseEntity() {
		return entity;
	}

	public Parse getParse() {
		return parse;
	}

	public String getSystemLanguage() {
		return systemLanguage;
	}

	public String getTimezone() {
		return timezone;
	}

	/**
	 * 
	 * @param http 调用 URL
	 * @param isDomestic 是否国内
	 * @param guardCallback 回调
	 */
	public void obtain(String http, final boolean isDomestic, final IGuardCallback guardCallback) {
		JLog.d(this, "Wakanda", "获取下拉域名 ;isDomestic : " +isDomestic);
		Hawkeye.getInstance().get(http + "/ep.gif", new INetCallBack() {

			@Override
			public void onSuccess(int status, String result) {
				JLog.d(this, "Wakanda", "result : " + result);
				// Code 1 with "failure" covers both a missing parser and an empty body, and the
				// stored entity is left unchanged.
				if (parse == null || TextUtils.isEmpty(result)) {
					if (guardCallback != null) {
						guardCallback.onException(1, "failure");
					}
					return;
				}

				JSONObject json = parse.onParse(result);
				JLog.d(this, "Wakanda", "json : " + json);
				// A null parse result ends here without calling any callback method.
				if (json == null) {
					return;
				}

				// filter may throw JSONException, which is reported as onException code 1 with its
				// message; success reports code 0.
				try {
					if (isDomestic) {
						entity = new China();
						entity.filter(json);
					} else {
						entity = new Global();
						entity.filter(json);
					}
					// The entity's own lists are passed out, so a later onDestory clears the same
					// lists the caller received.
					if (guardCallback != null) {
						guardCallback.onSuccess(0, entity.getDomains(), entity.getIp2area());
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					if (guardCallback != null) {
						guardCallback.onException(1, e.getLocalizedMessage());
					}
				}

			}

			@Override
			public void onFailure(int status, String result) {
				// Transport failures map to code -1 with the server text, unlike the 1 used for
				// the parse and exception paths.
				if (guardCallback != null) {
					guardCallback.onFailure(-1, result);
				}
			}

			@Override
			public void onException(int status, String code, String errorUrl, String currDomain, byte[] requestStr,
					long eventScene) {
				if (guardCallback != null) {
					guardCallback.onException(1, "onException");
				}
			}
		});
	}

	/**
	 * 请求动态配置 options
	 */
	public void obtainAPMOptions(String http, final IOptionsCallback optionsCallback) {
		JLog.d(this, "Wakanda", "obtainAPMOptions http : " + http);
		Hawkeye.getInstance().get(http, new INetCallBack() {

			@Override
			public void onSuccess(int status, String result) {
				// A null or empty body returns without calling either callback method.
				if (result == null || "".equals(result)) {
					return;
				}

				JSONObject jsonObject = parse.onParse(result);
				JLog.d(this,"Wakanda", "jsonObject enableReport : " + jsonObject.toString());

				// A missing "options" object and a missing "enable.report" key both end in
				// failure(); a value that cannot be read as a boolean gives false.
				if (jsonObject.has("options")) {
					JSONObject options = jsonObject.optJSONObject("options");
					if (options.has("enable.report")) {
						boolean enableReport = options.optBoolean("enable.report");
						JLog.d(this,"Wakanda", "enableReport : " + enableReport);
						if (optionsCallback != null) {
							optionsCallback.success(enableReport);
						}
					} else {
						if (optionsCallback != null) {
							optionsCallback.failure();
						}
					}
				} else {
					if (optionsCallback != null) {
						optionsCallback.failure();
					}
				}
			}

			// Network failures and exceptions are reported to optionsCallback as failure.
			@Override
			public void onFailure(int status, String result) {
				if (optionsCallback != null) {
					optionsCallback.failure();
				}
			}

			@Override
			public void onException(int status, String code, String errorUrl, String currDomain, byte[] requestStr, long eventScene) {
				if (optionsCallback != null) {
					optionsCallback.failure();
				}
			}
		});
	}

	/**
	 * Empties and nulls the current entity's lists; the entity reference itself is kept.
	 */
	public void onDestory() {
		if (entity != null) {
			entity.onDestory();
		}
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	public void setParse(Parse parse) {
		this.parse = parse;
	}

}
