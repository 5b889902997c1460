/*
 * Reads the device's last known position from the system location service and can turn it into
 * address text through Geocoder. Every real lookup goes through getBestLocation, which only reads
 * cached fixes and never asks for a new one. So a device with no cached fix gives null, an empty
 * string or a null array. The address methods then ask Geocoder for one result at that latitude
 * and longitude. They format the first Address either as one underscore-joined string or as a
 * four-slot array.
 */
package cn.draritro.tools.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import cn.draritro.component.tools.log.K3Logger;

import java.io.IOException;
import java.util.List;

public class LocationUtils {

	// 最佳定位
	private static Location getBestLocation(LocationManager locationManager) {
		// Tries providers in order: the one picked by the coarse, low-power Criteria, then GPS,
		// then network; the first non-null cached fix wins. getBestProvider is called with
		// enabledOnly false, so it can name a disabled provider whose cache is still read. A null
		// LocationManager skips every lookup. Any exception, such as a SecurityException when
		// location permission is missing, is logged and gives null.
		Location l = null;
		try {
			//获取最佳定位参数
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);	// 設置定位精度
			criteria.setAltitudeRequired(false);			// 是否需要海拔信息
			criteria.setBearingRequired(false);				// 是否需要包含方向信息
			criteria.setCostAllowed(true);					// 是否允许定位产生费用
			criteria.setPowerRequirement(Criteria.POWER_LOW);// 功耗低
			criteria.setSpeedRequired(false);

			if(locationManager != null) {
				String provider = locationManager.getBestProvider(criteria, false); // 返回最合适的符合条件的provider
				l = locationManager.getLastKnownLocation(provider); // 使用上次缓存获取的位置信息
				if(l == null) {
					l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); // GPS定位信息
					if(l == null) {
						l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	// 网络定位信息
					}
				}
			}
		} catch (Exception e) {
			Log.e("3KTools", "get location error: " + e.getMessage());
		}
		return l;
	}

	/** 返回位置信息 */
	public static String getLocations(Context context) {
		// Returns the fixed text "0,0" without reading any location.
		return "0,0";
	}

	/** 返回位置信息 */
	public static Location getLocationsObj(Context context) {
		// A null context gives null; otherwise the result is whatever cached fix getBestLocation
		// finds, which may itself be null.
		if (context == null)
			return null;
		Location loction = null;
		LocationManager locationManager = null;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); // 獲取系統服務
		loction = getBestLocation(locationManager);
		return loction;
	}

	/** 返回位置信息 */
	public static String getLocationAddressStr(Context context) {

		if (context == null)
			return "";
		//初始化GEO解析
		Geocoder geocoder = new Geocoder(context);
		Location loction = null;
		LocationManager locationManager = null;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); // 獲取系統服務
		loction = getBestLocation(locationManager);
		// Without a cached fix the method falls through to the final empty string.
		if (loction != null) {
			double lng = loction.getLongitude();// 经度信息
			double lat = loction.getLatitude();	// 纬度信息

			try {
				StringBuilder sb = new StringBuilder();
				// Geocoder runs the lookup on the calling thread and is asked for at most one
				// result; an IOException from it is logged and the method returns an empty string.
				List<Address> list = geocoder.getFromLocation(lat, lng, 1);
				if(list != null && list.size() > 0){
					Address address = list.get(0);//得到Address实例
					// Six fields are joined by '_', and StringBuilder writes a null field as the
					// text "null". For example, a missing sub-locality gives
					// "XX_Country_Area_City_null_Road". An empty result list leaves the builder
					// empty, so the result is "", as with no fix.
					sb.append(address.getCountryCode());
					sb.append("_");
					sb.append(address.getCountryName());//得到国家名称
					sb.append("_");
					sb.append(address.getAdminArea());
					sb.append("_");
					sb.append(address.getLocality());
					sb.append("_");
					sb.append(address.getSubLocality());
					sb.append("_");
					sb.append(address.getThoroughfare());
				}
				return sb.toString();
			} catch (IOException e) {
				K3Logger.e(e);
			}
		}
		return "";
	}

	/** 返回位置信息 */
	public static String[] getLocationAddressArr(Context context) {
		// Returns null when there is no cached fix, no geocoding result or an IOException.
		// Otherwise slots 0 to 2 hold admin area, locality and sub-locality, each possibly null,
		// and slot 3 holds a detail text.
		String[] addressArr = null;
		//初始化GEO解析
		Geocoder geocoder = new Geocoder(context);
		Location loction = null;
		LocationManager locationManager = null;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); // 獲取系統服務
		loction = getBestLocation(locationManager);
		if (loction != null) {
			double lng = loction.getLongitude();// 经度信息
			double lat = loction.getLatitude();	// 纬度信息

			try {
				List<Address> list = geocoder.getFromLocation(lat, lng, 1);
				if (list != null && !list.isEmpty()) {
					Address address = list.get(0);
					if (address != null) {
						addressArr = new String[4];
						// The detail text starts as the first two address lines joined together,
						// with the literal 中国 and each non-null area name cut out.
						String str = address.getAddressLine(0) + address.getAddressLine(1);
						str = str.replace("中国", "");
						// String.replace throws on a null argument, so only non-null fields are
						// stripped.
						if (address.getAdminArea() != null) str = str.replace(address.getAdminArea(), "");
						if (address.getLocality() != null) str = str.replace(address.getLocality(), "");
						if (address.getSubLocality() != null) str = str.replace(address.getSubLocality(), "");
						// A non-null feature name replaces the stripped text outright, so the
						// stripping above only matters when no feature name exists.
						if (address.getFeatureName() != null) {
							str = address.getFeatureName();
						}
						addressArr[0] = address.getAdminArea();
						addressArr[1] = address.getLocality();
						addressArr[2] = address.getSubLocality();
						addressArr[3] = str;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return addressArr;
	}
}
