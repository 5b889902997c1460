/*
 * Returns the MD5 string of the installed package file that the Context reports, using the
 * imported MD5 helper, or an empty string when the Context is null.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;

import com.tencent.ysdk.shell.libware.encrypt.MD5;

import java.io.File;

/**
 * ClassName: FileUtil<br>
 * Function: (文件工具类)<br>
 */
public class FileUtil {
	/**
	 * getApkMd5:获取当前apk包的md5. <br/>
	 */
	public static String getApkMd5(Context context) {
		if (context==null) {
			return  "";
		}

		String codeDir = context.getPackageResourcePath();
		File file = new File(codeDir);
		String result = MD5.getFileMD5(file);
		return result;
	}
}
