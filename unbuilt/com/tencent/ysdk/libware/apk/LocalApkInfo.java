/*
 * Holds the facts about one APK and its install state, and sends them between processes as a
 * Parcelable. Identity comes only from the package name, version code and suffix. getUniqueKey
 * joins these three, and equals and hashCode both use that key. writeToParcel writes a fixed
 * subset of the fields in a fixed order.
 */
package com.tencent.ysdk.libware.apk;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.ysdk.libware.util.StringUtil;

/**
 * APK 相关信息
 *
 */
public class LocalApkInfo implements Parcelable {

	/**
	 * Parcel uses this creator to rebuild instances, so it has to read the values in exactly the
	 * order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<LocalApkInfo> CREATOR = new ApkInfoCreator();
	public int type;
	// 基础信息
	public String packageName; // apk的包名
	public String appName; // 应用名称
	public String signature; // 应用签名
	public String md5Sum; // 文件MD5的值
	public int platform; // 安装应用的平台
	public int versionCode; // 应用版本号
	public int sourceType; // 安装包来源
	public int flags; // 安装应用的标记。
	public long installTime = 0; // 安装的时间
	public long updateTime; // apk文件系统最后修改时间
	public String dataDir; //资源目录地址
	public String label;
	public String url;
	public long startTime = -1L; // 应用的开始时间
	public long endTime = -1L; // 应用的到期时间
	public long cacheTime = 0; // 缓存时间
	public long fileSize = 0; //文件大小
	public byte state = 1; // 应用当前状态
	public long timestamp = 0;
	public boolean isInstalled = false; // 是否安装
	public boolean isSystemApp = false; // 是否是系统应用
	public int level = 1; // 应用的级别
	public int suffix = 0; // 用来定义version名称后面的后缀
	public boolean isEnabled = true; // 是否可用
	public boolean isHidden = false; // 是否隐藏应用
	public boolean isUpdated = false; // 是否更新完成
	public boolean isDebug = false;  //是否Debug包
	public boolean isRunning = false;  //是否运行中
	public boolean isValid = true;  //是否有效

	public LocalApkInfo() {
	}

	/**
	 * 获取唯一标识key
	 */
	public String getUniqueKey() {
		// Builds the key by plain string concatenation: packageName "com.example.app", versionCode
		// 12 and suffix 0 give "com.example.app120". When StringUtil.isEmpty reports the name as
		// empty, the name is returned unchanged.
		String ret = packageName;
		if (!StringUtil.isEmpty(ret)) {
			ret = ret + versionCode + suffix;
		}

		return ret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {

		// Two instances are equal when their unique keys match, whatever their other fields hold,
		// and two null keys also count as equal.
		if (o == null || !(o instanceof LocalApkInfo)) {
			return false;
		}
		LocalApkInfo apk = (LocalApkInfo) o;
		String key = apk.getUniqueKey();
		return key == null ? getUniqueKey() == null : key.equals(getUniqueKey());
	}

	@Override
	public int hashCode() {
		// Hashes the same key that equals compares, so equal instances always hash alike and a
		// null key hashes to 0.
		String ret = getUniqueKey();
		return ret == null ? 0 : ret.hashCode();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the wire format; adding, removing or moving a line changes what
		// the creator must read.
		dest.writeString(packageName);
		dest.writeString(appName);
		dest.writeString(signature);
		dest.writeString(md5Sum);
		dest.writeInt(platform);
		dest.writeInt(versionCode);
		dest.writeInt(sourceType);
		dest.writeInt(this.flags);
		dest.writeLong(installTime);
		dest.writeLong(updateTime);
		dest.writeString(dataDir);
		dest.writeString(label);
		dest.writeString(url);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeLong(cacheTime);
		dest.writeLong(fileSize);
		dest.writeByte(state);
		dest.writeInt(type);
		// Booleans go out as one byte each, 1 for true and 0 for false.
		dest.writeByte((byte) (isSystemApp ? 1 : 0));
		dest.writeByte((byte) (isDebug ? 1 : 0));
		dest.writeByte((byte) (isValid ? 1 : 0));
	}
}
