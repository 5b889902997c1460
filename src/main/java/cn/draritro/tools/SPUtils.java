/*
 * Static helpers read and write app settings through SharedPreferences. Most methods use one
 * private preferences file, FILE_NAME, while getSp/setSp use one file per dir name and the dialog
 * helpers one file per dialog name. Writes to FILE_NAME go through EditorCompat, which calls apply
 * when the Editor class exposes it and commit otherwise; setSp, setDialogShowTimeByName and setabc
 * commit directly. Beans are kept as Base64 text of Java-serialized bytes, written by putBean and
 * read back by getBean.
 */
package cn.draritro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

import cn.draritro.component.tools.log.K3Logger;

/**
 * SharedPreferences工具类
 */
public class SPUtils {


	/**
	 * 保存在手机里的文件名
	 */
	public static final String FILE_NAME = "kkk_tools_data";

	/**
	 * Throwing here means even a reflective constructor call produces no instance, so the class is
	 * used only through its static methods.
	 */
	private SPUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * Removes every key from FILE_NAME only; the per-dir, per-dialog and setabc files are left as
	 * they are.
	 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		EditorCompat.applyOrCommit(editor);
	}

	public static boolean contains(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.contains(key);
	}

	/**
	 * 获取保存的数据
	 *
	 * @param key
	 *            键
	 * @param defaultObject
	 *            默认值
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		// Null context, null default or empty key each return null. The default's runtime type
		// picks the typed getter: get(ctx, "n", 0) reads an int and gives 0 when "n" is missing. A
		// default of any other type, such as a Double, falls through to null, and a stored value
		// of a different type makes the typed getter throw ClassCastException.
		if (context == null) {
			return null;
		}
		if (defaultObject == null) {
			return null;
		}
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}

	public static Map<String, ?> getAll(Context context) {
		// Returns every entry of FILE_NAME, including the Base64 strings written by putBean.
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		return sp.getAll();
	}

	/**
	 * 读取bean对象
	 *
	 * @param key
	 *            键
	 * @return 读取bean对象
	 */
	public static Object getBean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		Object obj = null;
		try {
			// An absent key and a stored empty string both read as "" here and return null before
			// any decoding.
			String productBase64 = sp.getString(key, "");
			if (productBase64.equals("")) {
				return null;
			}
			// 读取字节
			byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.NO_PADDING);

			// 封装到字节流
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			// 再次封装
			ObjectInputStream oos = new ObjectInputStream(bais);
			// 读取对象
			obj = oos.readObject();

		} catch (Exception e) {
			// Bad Base64, a stream that no longer matches its class, or any other read failure is
			// only printed; obj stays null, so callers see the same result as for a missing key.
			e.printStackTrace();
		}
		return obj;
	}

	public static String getSp(Context context,String dir, String key) {
		// Reads from a file named "kkk_sp_" plus dir, apart from FILE_NAME; for example dir "user"
		// reads file "kkk_sp_user", and a missing key gives null.
		SharedPreferences sp = context.getSharedPreferences("kkk_sp_" + dir, Context.MODE_PRIVATE);
		return sp.getString(key,null);
	}

	/**
	 * 保存数据
	 *
	 * @param key
	 *            键
	 * @param object
	 *            值
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// The instanceof order picks the typed putter. Any other object, such as a Double 1.5, is
		// stored as its toString text "1.5", so get with a Double default returns null for it. A
		// null object reaches the last branch and throws NullPointerException from toString.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}

		EditorCompat.applyOrCommit(editor);
	}

	/**
	 * 保存Bean对象
	 *
	 * @param key
	 *            键
	 * @param obj
	 *            存储对象
	 */
	public static void putBean(Context context, String key, Object obj) {

		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		// A non-Serializable object is rejected with IllegalArgumentException before anything is
		// written. An IOException while serializing, such as a field that cannot be serialized, is
		// only logged, and the old value for key stays.
		if (obj instanceof Serializable) {// obj必须实现Serializble接口，转换成功后，存入字节到xml文件
			try {
				// 创建字节输出流
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// 创建字节对象输出流
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				// 然后通过writeObject方法将对象写出到输出流
				oos.writeObject(obj);
				// 将字节流进行Base64编码,然后保存为字符串
				String objectBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

				SharedPreferences.Editor editor = sp.edit();
				editor.putString(key, objectBase64);

				EditorCompat.applyOrCommit(editor);

			} catch (IOException e) {
				K3Logger.e(e);
			}
		} else {
			throw new IllegalArgumentException("the obj must implement Serializble");
		}

	}

	public static void remove(Context context, String key) {
		// Deletes only this key in FILE_NAME.
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		EditorCompat.applyOrCommit(editor);
	}

	/**
	 * Looks up Editor.apply once by reflection when the class is first used and caches it in
	 * applyMethod, where null means the lookup failed. applyOrCommit calls apply when it was
	 * found. If the lookup failed or invoke threw, it falls back to a synchronous commit, so a
	 * write is still attempted.
	 */
	private static class EditorCompat {
		private static final Method applyMethod = lookupApplyMethod();

		private static Method lookupApplyMethod() {
			try {
				return SharedPreferences.Editor.class.getMethod("apply");
			} catch (NoSuchMethodException e) {
				K3Logger.e(e);
			}
			return null;
		}

		public static void applyOrCommit(SharedPreferences.Editor editor) {
			if (applyMethod != null) {
				try {
					applyMethod.invoke(editor);
					return;
				} catch (Exception e) {
					K3Logger.e(e);
				}
			}
			editor.commit();
		}
	}

	/**
	 * Returns true and records the current time when no time is stored for name, or when getDay of
	 * the stored time differs from getDay of now. Otherwise it returns false without writing. For
	 * example, the first call on a Monday returns true and a second call that Monday returns
	 * false.
	 */
	public static boolean getDialogShowTimeByName(Activity activity, String name) {
		SharedPreferences sp = activity.getSharedPreferences("app_dialog_show_time_by_" + name,
				Context.MODE_PRIVATE);
		String lastShowTimeStr = sp.getString("time", null);
		if (lastShowTimeStr == null) {
			setDialogShowTimeByName(activity, name);
			return true;
		} else {
			Date lastShowTime = DateUtils.getStrByDataTime(lastShowTimeStr, null);
			Date nowTime = new Date();
			if (lastShowTime.getDay() != nowTime.getDay()) {
				setDialogShowTimeByName(activity, name);
				return true;
			} else {
				return false;
			}
		}
	}

	public static void setDialogShowTimeByName(Activity activity, String name) {
		// Stores the current time as text under "time" in the per-name file. commit is
		// synchronous, so the next getDialogShowTimeByName call sees the new value.
		String nowTime = DateUtils.getDateTimeByStr(new Date(), null);
		SharedPreferences sp = activity.getSharedPreferences("app_dialog_show_time_by_" + name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("time", nowTime);
		editor.commit();
	}

	public static void setSp(Context context,String dir, String key,String value) {
		// Counterpart of getSp: writes key/value into the "kkk_sp_"+dir file and commits
		// synchronously.
		SharedPreferences sp = context.getSharedPreferences("kkk_sp_" + dir, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void setabc(Activity activity) {
		// Writes one fixed string pair into its own preferences file, apart from FILE_NAME, and
		// commits synchronously.
		SharedPreferences sp = activity.getSharedPreferences("sp_kkk_so_key",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("abcdefg","gfedcba");
		editor.commit();
	}
}
