/*
 * Holds one record of app session and process details (version, package, timing, memory, process
 * and thread ids, a result flag and code, and three string maps) and carries it across an Android
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order, because the
 * reader takes values by position. CREATOR calls that constructor when Android rebuilds the
 * object. The customInfo map is created lazily by putCustomValue and read by getCustomValue.
 */
package com.tencent.bugly.crashreport.biz;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.bugly.proguard.StackTraceUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfoBean implements Parcelable {
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_BACKGROUND = 4;
    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays. newArray
     * returns an array filled with nulls.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        public UserInfoBean createFromParcel(Parcel parcel) {
            return new UserInfoBean(parcel);
        }

        public UserInfoBean[] newArray(int i) {
            return new UserInfoBean[i];
        }
    };
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ANR = 2;
    public static final int TYPE_NATIVE = 3;
    public static final int TYPE_LAUNCH = 8;
    public String appVersion;
    public long bootTime;
    public Map<String, String> customInfo;
    public long endTime;
    public Map<String, String> extraInfo;
    public Map<String, String> fileInfo;
    public long freeMemory;
    public long lastUpdateTime;
    public String packageName;
    public long sessionTime;
    public String sessionKey;
    public long startTime;
    public String processName;
    public int processId;
    public int threadId;
    public long createTime;
    public boolean isSuccess;
    public String userId;
    public int errorCode;
    public int userType;

    /**
     * userId defaults to "unknown" and processId and threadId to -1. All three maps stay null
     * until something fills them.
     */
    public UserInfoBean() {
        this.sessionTime = 0;
        this.isSuccess = false;
        this.userId = "unknown";
        this.processId = -1;
        this.threadId = -1;
        this.extraInfo = null;
        this.fileInfo = null;
        this.customInfo = null;
    }

    /**
     * Null or empty keys are ignored. The map is a ConcurrentHashMap, which allows concurrent
     * writes but throws NullPointerException when the value is null.
     */
    public void putCustomValue(final String key, final String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (customInfo == null) {
            customInfo = new ConcurrentHashMap<>();
        }
        customInfo.put(key, value);
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one, so
     * adding or moving a field here needs the same change there. The flags argument is not used.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(userType);
        parcel.writeString(appVersion);
        parcel.writeString(packageName);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeLong(lastUpdateTime);
        parcel.writeLong(bootTime);
        parcel.writeLong(freeMemory);
        parcel.writeString(processName);
        parcel.writeLong(sessionTime);
        // The boolean is stored as a single byte, 1 for true and 0 for false.
        parcel.writeByte(this.isSuccess ? (byte) 1 : 0);
        parcel.writeString(userId);
        parcel.writeInt(processId);
        parcel.writeInt(threadId);
        // Maps go through StackTraceUtils helpers, so each one must be read back with the matching
        // readStringMap at the same position.
        StackTraceUtils.writeStringMap(parcel, extraInfo);
        StackTraceUtils.writeStringMap(parcel, fileInfo);
        parcel.writeString(sessionKey);
        parcel.writeInt(errorCode);
        StackTraceUtils.writeStringMap(parcel, customInfo);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns null for a null or empty key, when no custom value has ever been put, or when the
     * key is absent.
     */
    public String getCustomValue(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (customInfo != null) {
            return customInfo.get(key);
        } else {
            return null;
        }
    }

    /**
     * The defaults are set first, as in the no-argument constructor, but the reads below overwrite
     * every one of them. For example, a null userId that was written comes back as null, not
     * "unknown".
     */
    public UserInfoBean(Parcel parcel) {
        this.sessionTime = 0;
        this.isSuccess = false;
        this.userId = "unknown";
        this.processId = -1;
        this.threadId = -1;
        this.extraInfo = null;
        this.fileInfo = null;
        this.customInfo = null;
        userType = parcel.readInt();
        appVersion = parcel.readString();
        packageName = parcel.readString();
        startTime = parcel.readLong();
        endTime = parcel.readLong();
        lastUpdateTime = parcel.readLong();
        bootTime = parcel.readLong();
        freeMemory = parcel.readLong();
        processName = parcel.readString();
        sessionTime = parcel.readLong();
        // Only a byte of exactly 1 gives true; any other value gives false.
        boolean z = parcel.readByte() == 1;
        isSuccess = z;
        userId = parcel.readString();
        this.processId = parcel.readInt();
        this.threadId = parcel.readInt();
        this.extraInfo = StackTraceUtils.readStringMap(parcel);
        this.fileInfo = StackTraceUtils.readStringMap(parcel);
        this.sessionKey = parcel.readString();
        this.errorCode = parcel.readInt();
        this.customInfo = StackTraceUtils.readStringMap(parcel);
    }
}
