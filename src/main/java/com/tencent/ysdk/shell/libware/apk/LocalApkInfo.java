/*
 * Holds one APK's details as public fields and carries them across processes as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order and types, since the
 * parcel holds no field names. equals and hashCode both use the string from getLocalApkInfoKey,
 * built from package name, version code and gray version code. APKListUtils fills the package,
 * version, path, flags, uid, label, enabled, icon and manifest hash fields.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;

public class LocalApkInfo implements Parcelable {

    /**
     * Stored in the launch-time fields while no launch time is known.
     */
    public static final int ILLEGAL_LAUNCH_TIME = -1;

    // 不明显的图标状态
    public static final int APK_STATE_NORMAL = 1;
    // 可以安装apk的图标状态
    public static final int APK_STATE_INSTALL = 2;
    // 闪动的图标，静默安装
    public static final int APK_STATE_SILENT_INSTALL = 3;

    /**
     * Values returned by getAppType.
     */
    public static final byte APP_INSTALL_TYPE_NO_SYSTEM = 1;// 用户安装
    public static final byte APP_INSTALL_TYPE_SYSTEM = 2;// 系统应用
    //包名
    public String mPackageName;
    // 版本名
    public String mVersionName;

    // 程序名
    public String mAppName;

    // 版本号
    public int mVersionCode;
    // app图标
    public int mAppIconRes;

    // App flags
    public int flags;

    // 关于apk的一些状态标记
    public int mApkState = APK_STATE_NORMAL;

    // 是否已经安装
    public boolean mInstall = false;

    // sort key,分类管理的依据
    public String mSortKey;

    // manifest文件的md5sum
    public String manifestMd5;

    // 签名
    public String signature;

    // 本地安装路径
    public String mLocalFilePath;

    // 灰度版本号
    public int mGrayVersionCode = 0;

    // 占用空间
    public long occupySize = 0L;

    // 启动次数
    public int launchCount;

    // 安装时间
    public long mInstallDate;

    // 最近打开时间
    public long mLastLaunchTime = ILLEGAL_LAUNCH_TIME;
    // 最近打开时间（推算值）
    public long mFakeLastLaunchTime = ILLEGAL_LAUNCH_TIME;

    // 是否为内部下载
    public boolean mIsInternalDownload = true;
    // 判断apk是否是空态
    public boolean mIsEmpty = false;
    // 是否有历史版本
    public boolean mIsHistory = false;

    // 流量统计
    public long mDataUsage = 0;
    // 电池消耗
    public long mBatteryUsage = 0;

    /**
     * Takes the INSTALL_LOCATION_ values below and is parcelled as one byte.
     */
    public byte mInstalleLocation = INSTALL_LOCATION_PHONE;

    public static final int INSTALL_LOCATION_PHONE = 1;
    public static final int INSTALL_LOCATION_SDCARD = 2;
    // 最后修改时间
    public long mLastModified = 0;

    // checkbox状态
    public boolean mIsSelect = false;

    // 是否智能选择
    // true.智能默认
    // false.被用户选中或取消
    public boolean mIsSmartSlect = false;

    public boolean mIsUpdateApk = false;

    public int mUid;

    public boolean mIsEnabled = true;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout. mApkState, mInstall, mGrayVersionCode,
     * mIsInternalDownload, mIsEmpty, mIsHistory, mLastModified and mIsUpdateApk are not written,
     * so a copy read back holds their field defaults; its mGrayVersionCode is 0, which feeds into
     * its key.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPackageName);
        out.writeString(mVersionName);
        out.writeString(mAppName);
        out.writeString(mSortKey);
        out.writeInt(mAppIconRes);
        out.writeInt(mVersionCode);
        out.writeInt(launchCount);
        // this. selects the app flags field, since the parameter of the same name shadows it.
        out.writeInt(this.flags);
        out.writeLong(occupySize);
        out.writeLong(mInstallDate);
        out.writeString(signature);
        out.writeString(manifestMd5);
        out.writeString(mLocalFilePath);
        out.writeLong(mLastLaunchTime);
        out.writeLong(mFakeLastLaunchTime);
        out.writeLong(mDataUsage);
        out.writeLong(mBatteryUsage);
        out.writeByte(mInstalleLocation);
        out.writeInt(mUid);
        // Booleans travel as 1 or 0 bytes; reading treats any non-zero byte as true.
        out.writeByte((byte) (mIsSelect ? 1 : 0));
        out.writeByte((byte) (mIsSmartSlect ? 1 : 0));
        out.writeByte((byte) (mIsEnabled ? 1 : 0));
    }

    @Override
    public int hashCode() {
        // Hashes the same key equals compares, so equal records share a hash; a null key hashes to
        // 0.
        String key = getLocalApkInfoKey();
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean is = false;
        if ((obj == null) || !(obj instanceof LocalApkInfo)) {
            return false;
        }
        LocalApkInfo info = (LocalApkInfo) obj;
        // Two records with no package name (null key) are equal, matching hashCode.
        String key = info.getLocalApkInfoKey();
        if (key == null ? getLocalApkInfoKey() == null : key.equals(getLocalApkInfoKey())) {
            is = true;
        }
        return is;
    }

    /**
     * 拼接唯一标识LocalApkInfo的key<br>
     * packageName+mVersionCode+mGrayVersionCode
     */
    public String getLocalApkInfoKey() {
        // E.g. package "com.x.y", version 12, gray version 0 gives "com.x.y120". When ckIsEmpty
        // reports the name empty, the name itself is returned unchanged, which may be null.
        String key = mPackageName;
        if (!YSDKTextUtils.ckIsEmpty(key)) {
            key = key + mVersionCode + mGrayVersionCode;
        }
        return key;
    }

    /**
     * <pre>
     * 创建一个新的LocalApkInfo对象
     * 其中：
     * occupySize内存占用默认为0；
     * mLastLaunchTime最后使用时间为ILLEGAL_LAUNCH_TIME；
     * mIsInternalDownload是否为内部下载默认为true
     * </pre>
     */
    public static final Parcelable.Creator<LocalApkInfo> CREATOR = new Parcelable.Creator<LocalApkInfo>() {

        // Reads values in exactly the order writeToParcel wrote them; anything not in the parcel
        // keeps the initial value of a new instance.
        @Override
        public LocalApkInfo createFromParcel(Parcel in) {
            LocalApkInfo localInfo = new LocalApkInfo();
            localInfo.mPackageName = in.readString();
            localInfo.mVersionName = in.readString();
            localInfo.mAppName = in.readString();
            localInfo.mSortKey = in.readString();
            localInfo.mAppIconRes = in.readInt();
            localInfo.mVersionCode = in.readInt();
            localInfo.launchCount = in.readInt();
            localInfo.flags = in.readInt();
            localInfo.occupySize = in.readLong();
            localInfo.mInstallDate = in.readLong();
            localInfo.signature = in.readString();
            localInfo.manifestMd5 = in.readString();
            localInfo.mLocalFilePath = in.readString();
            localInfo.mLastLaunchTime = in.readLong();
            localInfo.mFakeLastLaunchTime = in.readLong();
            localInfo.mDataUsage = in.readLong();
            localInfo.mBatteryUsage = in.readLong();
            localInfo.mInstalleLocation = in.readByte();
            localInfo.mUid = in.readInt();
            localInfo.mIsSelect = in.readByte() != 0;
            localInfo.mIsSmartSlect = in.readByte() != 0;
            localInfo.mIsEnabled = in.readByte() == 0 ? false : true;

            return localInfo;
        }

        @Override
        public LocalApkInfo[] newArray(int size) {
            return new LocalApkInfo[size];
        }
    };

    public Intent getStartIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        // Null when the package is not installed or has no launcher entry.
        Intent startIntent = pm.getLaunchIntentForPackage(mPackageName);
        return startIntent;
    }

    /**
     * Tests the FLAG_SYSTEM bit: set gives APP_INSTALL_TYPE_SYSTEM (2), clear gives
     * APP_INSTALL_TYPE_NO_SYSTEM (1).
     */
    public byte getAppType() {
        return ((this.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? APP_INSTALL_TYPE_SYSTEM : APP_INSTALL_TYPE_NO_SYSTEM);
    }
}
