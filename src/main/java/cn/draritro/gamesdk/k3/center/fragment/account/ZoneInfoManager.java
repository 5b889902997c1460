/*
 * Loads a province and city list from the server, feeds it into a two-level options picker, and
 * saves the user's choice into the current session. refreshZoneInfo must run first. Its callback
 * parses the JSON array into the zones and cityZones lists, gives them to the picker and sets
 * loaded. Until then, showZonePickerView only shows a toast. On a selection, the listener reads
 * both lists by the picked indices, writes province and city to UserSession.current, and posts
 * message 1022 to the handler last passed to refreshZoneInfo.
 */
package cn.draritro.gamesdk.k3.center.fragment.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.picker.OptionsPickerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区选择
 */
public class ZoneInfoManager {

	private Context context;
	private Handler handler;

	private OptionsPickerView pickerView;
	/**
	 * Parallel to cityZones: the cities at cityZones index i belong to the province at zones index
	 * i.
	 */
	private ArrayList<Zone> zones = new ArrayList<Zone>();
	private ArrayList<ArrayList<Zone>> cityZones = new ArrayList<ArrayList<Zone>>();

	private static ZoneInfoManager instance;

	/** 是否加载完成 */
	private boolean loaded = false;

	private ZoneInfoManager(Context context) {
		super();
		this.context = context;
		initPicker();
	}

	/**
	 * Hold the last selection. Both are reset to "" before each read, so a province without cities
	 * saves "" as the city.
	 */
	private String province = null;
	private String city = null;

	private void initPicker() {
		pickerView = new OptionsPickerView(context);

		pickerView.setTitle("选择城市");

		pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				province = "";
				city = "";

				province = zones.get(options1).getPickerViewText();

				// An empty city list means the province had no "city" key, so the city lookup is
				// skipped and city stays "".
				if (!cityZones.get(options1).isEmpty() && cityZones.get(options1).get(option2) != null) {
					city = cityZones.get(options1).get(option2).getPickerViewText();
				}

				// 保存
				UserSession.current.province = province;
				UserSession.current.city = city;

				if (handler != null) {
					Message msg = new Message();
					msg.what = 1022;
					// Province and city are joined with no separator, for example "A" and "B" give
					// "AB".
					msg.obj = province + city;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * The instance is created lazily and only the first call's context is used; later calls ignore
	 * their argument.
	 */
	public static ZoneInfoManager getInstance(Context context) {
		if (instance == null) {
			instance = new ZoneInfoManager(context);
		}
		return instance;
	}

	/**
	 * Clears only the static reference, so the next getInstance builds a new manager and picker
	 * with the context it is given.
	 */
	public void destroyView() {
		if (null != instance) 
			instance = null;
	}

	/**
	 * 更新地区信息
	 */
	public void refreshZoneInfo(final Handler callbackHandler) {
		// Stored so the selection listener posts 1022 to the same handler that receives the 1020
		// or 1021 load result.
		this.handler = callbackHandler;

		ApiClient.getZoneInfo(context, new HttpCallback() {
			@Override
			public void onResponse(HttpResponse response) {
				// 约定0为请求成功
				if (response.code == 0) {
					try {
						JSONArray data = new JSONArray(response.data);
						formatJSONArrayData(data);

						// Sent only after the parse and picker setup both finish. A JSON error or
						// a non-zero code sends 1021 and leaves the earlier lists and loaded flag
						// as they were.
						callbackHandler.sendEmptyMessage(1020);

					} catch (Exception e) {
						e.printStackTrace();
						callbackHandler.sendEmptyMessage(1021);
					}
				} else {
					// 失败
					callbackHandler.sendEmptyMessage(1021);
				}
			}
		});
	}

	/**
	 * 展示地区选择
	 */
	public void showZonePickerView() {
		// 说明服务器数据已经加载
		if (loaded) {
			pickerView.show();// 弹出条件选择器

		} else {
			ToastKKK.show(context, "数据正在加载中...");
		}
	}

	/**
	 * Expects an array of objects, each with a "province" string and an optional "city" array of
	 * strings. Results go into local lists first, so a throw partway through leaves the fields
	 * untouched.
	 */
	private void formatJSONArrayData(JSONArray r) throws Exception {
		ArrayList<Zone> zones = new ArrayList<Zone>();
		ArrayList<ArrayList<Zone>> cityZones = new ArrayList<ArrayList<Zone>>();

		for (int i = 0; i < r.length(); i++) {
			StringBuffer sb = new StringBuffer();
			JSONObject province = r.getJSONObject(i);
			String name_province = province.getString("province");
			sb.append("province:" + name_province);

			Zone zone = new Zone();
			zone.name = name_province;

			if (province.has("city")) {
				ArrayList<Zone> subZones = new ArrayList<Zone>();
				JSONArray city = province.getJSONArray("city");
				for (int j = 0; j < city.length(); j++) {
					String name_city = city.getString(j);
					Zone subZone = new Zone();
					subZone.name = name_city;

					subZones.add(subZone);
				}

				cityZones.add(subZones);
			} else {
				// Keeps the indices aligned for provinces that have no cities.
				cityZones.add(new ArrayList<Zone>());

				sb.append("\t sub province:" + name_province);
			}
			zones.add(zone);
		}

		this.zones.clear();
		this.cityZones.clear();
		this.zones.addAll(zones);
		this.cityZones.addAll(cityZones);

		pickerView.setPicker(this.zones, this.cityZones, true);
		pickerView.setCyclic(false, false, false);
		// Preselects the first province and its first city.
		pickerView.setSelectOptions(0, 0, 0);// 设置默认选中的三级项目

		loaded = true;
	}

	/**
	 * getPickerViewText supplies both the text the picker shows and the value saved on selection.
	 */
	class Zone {
		String name;

		public String getPickerViewText() {
			return name;
		}
	}
}
