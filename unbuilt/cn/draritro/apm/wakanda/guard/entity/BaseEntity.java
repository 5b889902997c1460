/*
 * Base for entities that hold the domain and ip2area lists read from a server JSON reply, plus the
 * timezone and language taken from the device at construction. Subclasses fill the lists in filter
 * and call super.filter to pick up "ver". onDestory empties both lists and sets them to null,
 * after which the getters return null and randomDomain returns null.
 */
package cn.draritro.apm.wakanda.guard.entity;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.jarvis.tools.DeviceUtil;
import cn.draritro.apm.wakanda.guard.imps.IAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据适配器基类
 * <p>
 * 如果有需要，请在子类的filter()中去调用方法super.filter(JSONObject)初始化一些内容
 */
public abstract class BaseEntity implements IAdapter {

	protected int version = 0;
	protected String timezone = "";
	protected String systemLanguage = "";

	protected List<String> domains = new ArrayList<>();
	protected List<String> ip2area = new ArrayList<>();

	public BaseEntity() {
		timezone = "GMT" + DeviceUtil.getTimeZone();
		systemLanguage = DeviceUtil.getLanguage();
		JLog.d(this, "Wakanda", "timezone : " + timezone + "; systemLanguage : " + systemLanguage);
	}

	public void clearDomains() {
		if (domains != null) {
			domains.clear();
			domains = null;
		}
	}

	public void clearIp2area() {
		if (ip2area != null) {
			ip2area.clear();
			ip2area = null;
		}
	}

	@Override
	public void filter(JSONObject varJson) throws JSONException {
		// 首先判定json对象是否不为空（客户端数据基础检测）
		if (varJson == null) {
			return;
		}

		// optInt gives 0 for a value that is not numeric, and an absent key leaves the previous
		// version.
		if (varJson.has("ver")) {
			version = varJson.optInt("ver");
		}
	}

	public List<String> getDomains() {
		return domains;
	}

	public List<String> getIp2area() {
		return ip2area;
	}

	public String getSystemLanguage() {
		return systemLanguage;
	}

	public String getTimezone() {
		return timezone;
	}

	public int getVer() {
		return version;
	}

	public List<String> obtainIp2area() {
		return ip2area;
	}

	public void onDestory() {
		clearDomains();
		clearIp2area();
	}

	public String randomDomain() {
		// Example: with three domains, nextInt(3) yields 0, 1 or 2 with equal chance; a single
		// domain skips the Random.
		if (domains != null && domains.size() > 0) {
			if (domains.size() == 1) {
				return domains.get(0);
			} else {
				Random random = new Random();
				int value = random.nextInt(domains.size());
				JLog.d(this, "Hawkeye", "获取到的随机域名 : " + domains.get(value));
				return domains.get(value);
			}
		}
		return null;
	}

	public void setSystemLanguage(String systemLanguage) {
		this.systemLanguage = systemLanguage;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
}
