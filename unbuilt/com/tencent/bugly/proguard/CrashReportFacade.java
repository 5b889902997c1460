/*
 * Static entry point that sets up the reporting context once, then forwards user settings and
 * crash or user-info uploads to it. init must run first, because every setter and upload checks
 * enabled, which only init sets. While enabled is false, setters do nothing and uploads return
 * false.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.rmonitor.base.config.ConfigRegistry;

import java.util.ArrayList;
import java.util.List;

public class CrashReportFacade {

    /**
     * Set by init; false until init succeeds, and also false when the config turns crash reporting
     * off.
     */
    public static boolean enabled;
    /**
     * Set before any setup work, so a failed init still blocks later init calls and leaves enabled
     * false.
     */
    public static boolean initialized;
    public static final int FLAG_PRIMARY = 1;
    public static final int FLAG_SECONDARY = 2;
    public static final String RMONITOR_URL = "https://rmonitor.qq.com";
    public static final String BUGLY_PRO_URL = "https://pro.bugly.qq.com";
    public static final String BUGLY_ANDROID_URL = "https://android.bugly.tencent.com";
    public static final String BUGLY_CLOUD_URL = "https://cloud.bugly.qq.com";

    public static void init(String appId, String appChannel, boolean isDebug) {
        try {
            if (initialized) {
                return;
            }
            initialized = true;
            // The shared context is set up before its fields are filled in, and the module loader
            // and user-info manager are created only after that.
            ReportHelper.init(ContextHolder.getContext());
            BuglyContext.init(ContextHolder.getContext());
            BuglyContext.getInstance().setAppId(appId);
            BuglyContext.getInstance().setAppChannel(appChannel);
            BuglyContext.getInstance().oaMode = true;
            BuglyContext.getInstance().externalInit = true;
            ModuleLoader.init(ContextHolder.getContext(), null);
            ReportGlobals.userInfoManager = new UserInfoManager(ContextHolder.getContext(), true);
            BaseReportItem reportItem = ConfigRegistry.Companion.getInstance().findConfig("crash_report");
            // Reporting is turned off only when a crash config is found and reports itself
            // disabled; a missing config or a config of another type leaves it on.
            if ((reportItem != null && reportItem instanceof CrashModuleConfig) &&
                    !((CrashModuleConfig) reportItem).isEnabled()) {
                BuglyLog.warn("crash report is disabled, please modify your project's setting");
                enabled = false;
            } else {
                enabled = true;
            }
        } catch (Throwable e) {
            // Any failure during setup disables the facade instead of propagating to the caller.
            enabled = false;
            BuglyLog.errorThrowable(e);
        }
    }

    /**
     * Setters are dropped silently while not enabled.
     */
    public static void setUserId(String userId) {
        if (enabled) {
            BuglyContext.getInstance().setUserId(userId);
        }
    }

    public static void setTag(String tagString) {
        if (enabled) {
            BuglyContext.getInstance().setTag(tagString);
        }
    }

    public static boolean isValidName(String key) {
        return NameValidator.isValid(key);
    }

    public static boolean uploadCrashDetails(List<CrashDetailBean> crashDetilList) {
        if (enabled) {
            // Returns true once the list is handed to the uploader; the uploader's own outcome is
            // not returned.
            CrashUploader.upload(ContextHolder.getContext(), ReportHelper.getInstance(), crashDetilList, 0L, true);
            return true;
        }
        return false;
    }

    public static boolean uploadUserInfoData(List<UserInfoItem> userInfoItemList) {
        if (enabled) {
            // Each item is uploaded on its own, with upload type 1 for primary items and 2
            // otherwise, so the type can differ from item to item.
            for (UserInfoItem userInfoItem : userInfoItemList) {
                ArrayList<UserInfoBean> userInfoBeanList = new ArrayList<>();
                userInfoBeanList.add(BeanConverter.toUserInfoBean(userInfoItem));
                if (userInfoItem.isPrimary()) {
                    ReportGlobals.userInfoManager.setUploadType(1);
                } else {
                    ReportGlobals.userInfoManager.setUploadType(2);
                }
                ReportGlobals.userInfoManager.upload(userInfoBeanList, true);
            }
            return true;
        }
        BuglyLog.info("uploadUserInfoData failed, please call init first");
        return false;
    }

    public static void setVersion(String version) {
        if (enabled) {
            BuglyContext.getInstance().setVersion(version);
        }
    }

    public static void setDebugMode(boolean isDebug) {
        if (enabled) {
            BuglyContext.getInstance().setDebugMode(isDebug);
        }
    }

    public static boolean uploadExceptionData(List<ExceptionData> exceptionDataList) {
        if (enabled) {
            ArrayList<CrashDetailBean> crashDetailBeanList = new ArrayList<>();
            // All items are converted first, then sent as one batch through uploadCrashDetails.
            for (ExceptionData exceptionData : exceptionDataList) {
                crashDetailBeanList.add(BeanConverter.toCrashDetailBean(exceptionData));
            }
            uploadCrashDetails(crashDetailBeanList);
            return true;
        }
        BuglyLog.info("uploadExceptionData failed, please call init first");
        return false;
    }
}
