/*
 * Static helpers with no shared state: PNG encoding of a Bitmap, flattening a Bundle into KVPair
 * entries, number parsing that falls back to a caller default, a same-day test for a millisecond
 * timestamp, and a formatted message naming a method that must wait for YSDKApi.init.
 */
package com.tencent.ysdk.shell.libware.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.ysdk.framework.common.KVPair;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.Vector;

public class CommonUtils {
	
	/**
	 * 将一个Bitmap转为字节数组形式
	 * 
	 * @param bm
	 * @return byte[]
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		byte[] result = null;
		if (bm == null) {

		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A null bitmap skips this branch and the method returns null; for PNG the quality
			// argument 100 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			result = baos.toByteArray();
		}
		return result;

	}
	
	/**
	 * 将一个Bundle的参数转化为KVPair的vector形式
	 * 
	 * @param bundle
	 * @return Vector<KVPair>
	 */
	public static Vector<KVPair> bundleToVector(Bundle bundle) {
		Vector<KVPair> tempall = new Vector<KVPair>();
		if (bundle != null) {
			Set<String> s = bundle.keySet();
			for (String str : s) {
				KVPair pair = new KVPair();
				pair.key = str;

				Object o = bundle.get(str);
				// Keys whose value is null are left out, so the vector can be shorter than the key
				// set; every other value is stored through its toString().
				if(o != null) {
					String vale =bundle.get(str).toString(); 
					pair.value = vale;
					tempall.add(pair);
				}
			}
		}
		return tempall;
	}
	
	/**
	 * 把一个String转换为int类型
	 * 
	 * @param s
	 *            需要转换的字符串
	 * @return 转换后的数据,如果转换失败则返回defaultValue
	 */
	public static int parseInt(String s, int defaultValue) {
		int i = defaultValue;
		if (!YSDKTextUtils.ckIsEmpty(s)) {
			try {
				// Any parse failure, such as "12a" or a number beyond int range, is swallowed and
				// leaves defaultValue as the result.
				i =Integer.parseInt(s);
			} catch (Exception e) {
				
			}
		}
		return i;
	}
	
	/**
	 * 把一个String转换为Long类型
	 * @param s
	 * @param defaultValue
	 * @return
	 */
	public static long parseLong(String s, long defaultValue) {
		long i = defaultValue;
		if (!YSDKTextUtils.ckIsEmpty(s)) {
			try {
				i =Long.parseLong(s);
			} catch (Exception e) {
			}
		}
		return i;
	}

	/**
	 *judge the day is or not today. 

	 */
	public static boolean isToday(long when) {  
		boolean flag =false;
		if (when > 0) {
			
			Calendar thenCal= Calendar.getInstance();  
			
			thenCal.setTime(new Date(when));   
		  
		  
			Calendar todayCal =Calendar.getInstance();  
			
			todayCal.setTime(new Date(System.currentTimeMillis()));      
			
			// Both instants are read in the default time zone, and year plus day-of-year must both
			// match, so 23:59 and 00:01 of the next day count as different days; zero or negative
			// input never reaches this test and yields false.
			if(thenCal.get(Calendar.YEAR)==todayCal.get(Calendar.YEAR) &&
					
			todayCal.get(Calendar.DAY_OF_YEAR)== thenCal.get(Calendar.DAY_OF_YEAR)){               
			
				flag=true;      
			}
			
		}
		return flag;  
		
		} 

	public static String getCommonNotifyMsg(String method){
		return String.format("调用%1$s方法之前需要先调用YSDKApi.init方法进行初始化", method);
		
	}
}
