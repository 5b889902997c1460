/*
 * Carries the settings for K3DataClient.init: a Context, the PackageInfo, a debug flag and a log
 * tag. It can be created directly or through Builder, which starts with debug off and the tag
 * "DataSdk".
 */
package cn.ralnevan.datasdk;

import android.content.Context;

import cn.draritro.apm.datasdk.entity.PackageInfo;

public class K3DataConfig {
    public Context context;
    public PackageInfo packageInfo;

    /**
     * 调试开关，默认关闭。
     */
    public boolean debug;
    public String debugTag;

    /**
     * The constructor applies no defaults, so a null debugTag passed here stays null, unlike the
     * Builder path.
     */
    public K3DataConfig(Context context, PackageInfo packageInfo,boolean isDebug, String debugTag) {
        this.context = context;
        this.packageInfo = packageInfo;
        this.debug = isDebug;
        this.debugTag = debugTag;
    }

    public static class Builder {
        private Context mContext;
        private PackageInfo mPackageInfo;
        private boolean mDebug;
        //log tag
        private String mDebugTag;

        /**
         * Defaults apply only until the matching setter is called; setting a null tag replaces the
         * default with null.
         */
        public Builder() {
            mDebug = false;
            mDebugTag = "DataSdk";
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setDebugTag(String tag) {
            mDebugTag = tag;
            return this;
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setPackageInfo(PackageInfo packageInfo){
            mPackageInfo = packageInfo;
            return this;
        }

        /**
         * Context and PackageInfo are not checked; if their setters were never called they are
         * null in the built config.
         */
        public K3DataConfig build() {
            return new K3DataConfig(mContext,mPackageInfo, mDebug, mDebugTag);
        }
    }

}
