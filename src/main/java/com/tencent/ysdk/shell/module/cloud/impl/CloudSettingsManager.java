/*
 * Builds and sends the cloud-config pull request, applies the returned config, and computes the
 * MD5 of the YSDK native library that the start request carries. The start scene sends device, app
 * and SDK details and then runs the wake-up step. The login scene sends the user's identity, but
 * only when the stored login record has flag 0. PullConfigResponesHandler parses non-empty config
 * when ret is 0 and reports a YSDK_CLOUD stat event in every case. The constructor resolves
 * library search paths once and registers a login listener that starts the login pull.
 */
package com.tencent.ysdk.shell.module.cloud.impl;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.apk.APKListUtils;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigRequest;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigRequestPara;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigResponse;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.LastWakeUpInfo;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpManager;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpTaskParameter;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 拉取云设置管理类
 */
public class CloudSettingsManager {
    private final static String TAG = "YSDK Settings";
    /**
     * Holds the java.library.path entries, each ending in "/" so a file name can be appended; it
     * is null when the property is unset.
     */
    private final String[] mLibPaths;
    private static volatile CloudSettingsManager instance = null;
    private static final String YSDK_SO_NAME = "YSDK";

    private CloudSettingsManager() {
        mLibPaths = initLibPaths();

        //登录成功后拉取云设置
        UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
    }

    public static CloudSettingsManager getInstance() {
        if (null == instance) {
            synchronized (CloudSettingsManager.class) {
                if (null == instance) {
                    instance = new CloudSettingsManager();
                }
            }
        }
        return instance;
    }

    public void pullCloudSettings(int sence) {
        Logger.d(TAG, "pullCloudSettings：" + sence);

        // Only appid is set for both scenes; each case fills its own fields, and fields it skips
        // keep their defaults.
        PullConfigRequestPara tempPara = new PullConfigRequestPara();
        tempPara.appid = YSDKSystem.getInstance().getQQAppId();

        switch (sence) {
            case CloudSettingApiImpl.PULL_CLOUD_SCENE_START://启动时
                tempPara.scene = 0;
                tempPara.soMd5 = getSoMd5();
                tempPara.channel = YSDKSystem.getInstance().getChannelId();
                tempPara.productModel = DeviceUtils.getModel();
                tempPara.qimei = StatApi.getQImei();
                tempPara.qimei36 = DeviceUtils.getQImei36();
                tempPara.os = String.valueOf(DeviceUtils.getOS());
                tempPara.osVersion = DeviceUtils.getSystemVersion();
                tempPara.sdkVersion = YSDKSystem.getInstance().getVersion();
                tempPara.appVersionName = YSDKSystem.getInstance().getGameVersionName();
                tempPara.appVersionCode = YSDKSystem.getInstance().getGameVersionCode();
                tempPara.apn = APNUtil.getApnName(YSDKSystem.getInstance().getApplicationContext());
                // The handler keeps tempPara so the response side knows the scene, platform and
                // openid that were sent.
                PullConfigResponesHandler tempHandle = new PullConfigResponesHandler(tempPara);
                PullConfigRequest request = new PullConfigRequest(tempPara, tempHandle);
                YSDKServer.getInstance().doRequest(request);

                //拉云设置之后的操作：
                pullCloudSettingsAfterStart();
                break;
            case CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN://登录后
                tempPara.scene = 1;
                UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();

                // A non-zero flag on the stored login record means there is no usable login, so no
                // request is built.
                if (loginRet.flag != 0) {
                    return;
                }

                tempPara.openid = loginRet.open_id;
                tempPara.platform = loginRet.platform;
                tempPara.regChannel = loginRet.getRegChannel();

                // The handler and request variables declared in the start case are reused, because
                // all cases of a switch share one scope.
                tempHandle = new PullConfigResponesHandler(tempPara);
                request = new PullConfigRequest(tempPara, tempHandle);
                YSDKServer.getInstance().doRequest(request);

                break;
        }

    }

    /**
     * 启动并拉取云配置之后的操作
     */
    private void pullCloudSettingsAfterStart() {
        Logger.d(TAG, "pullCloudSettingsAfterStart");

        //启动唤醒
        boolean wakeSwitch = Config.readConfig("YSDK_WAKE_SWITCH", 0) == 1;
        int wakeTimes = Config.readConfig("YSDK_WAKE_TIMES", 3);
        int wakeRetryTimes = Config.readConfig("YSDK_WAKE_RETRY_TIMES", 3);
        final long yybMinVer = CommonUtils.parseLong(
                Config.readConfig("YSDK_WAKE_YYB_MIN_VER", Long.toString(Long.MAX_VALUE)),
                Long.MAX_VALUE);

        // The previous wake time and count are read from app preferences, defaulting to 0; the
        // casts expect a long and an int to be stored under these keys.
        final long lastWakeTimeStamp = (long) AppSharePreferenceMgr.get("KEY_LAST_WAKE_TIME_STAMP", 0L);
        final int lastWakeCount = (int) AppSharePreferenceMgr.get("KEY_LAST_WAKE_COUNT", 0);

        PackageInfo myAppPackageInfo = APKListUtils.checkAppInstalled(YSDKSystem.getInstance()
                        .getApplicationContext(),
                "com.tencent.android.qqdownloader");
        LastWakeUpInfo lastWakeUpInfo = new LastWakeUpInfo(lastWakeTimeStamp, lastWakeCount);
        WakeUpTaskParameter parameter = new WakeUpTaskParameter(wakeSwitch, wakeTimes,
                wakeRetryTimes,
                yybMinVer, myAppPackageInfo, lastWakeUpInfo);
        WakeUpManager.getInstance().wakeUp(parameter);

    }

    /**
     * Looks for the library in order: nativeLibraryDir plus the mapped name (for example
     * "<dir>/libYSDK.so"), then the class loader's findLibrary, then each java.library.path entry
     * until one exists. The MD5 is of the first file found, or "" if none exists.
     */
    public String getSoMd5() {
        Logger.d(TAG, "getSoMd5");
        File soFile;

        String filepath = "";

        try {
            // nativeLibraryDir exists only from API level 9, so older systems go straight to the
            // class loader lookup.
            if (Build.VERSION.SDK_INT > 8) {
                filepath = YSDKSystem.getInstance().getApplicationContext()
                        .getApplicationInfo().nativeLibraryDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
            filepath = "";
        }
        if (filepath == null || filepath.equals("")) {
            PathClassLoader pcl;
            // This fallback needs an activity in YSDKSystem whose class loader is a
            // PathClassLoader.
            pcl = (PathClassLoader) (YSDKSystem.getInstance().getActivity().getClassLoader());
            filepath = pcl.findLibrary(YSDK_SO_NAME);
        } else {
            filepath += "/" + System.mapLibraryName(YSDK_SO_NAME);
        }
        soFile = new File(filepath);
        Logger.d(TAG, soFile.exists());
        if (!soFile.exists()) {
            String filename = System.mapLibraryName(YSDK_SO_NAME);
            Logger.d(TAG, filename.toString());//libYSDK.so
            List<String> triedPaths = new ArrayList<>();
            for (String mLibPath : mLibPaths) {
                String s = mLibPath + filename;
                triedPaths.add(s);
                if (new File(s).exists()) {
                    soFile = new File(s);
                    break;
                }
            }
        }

        Logger.d(TAG, soFile.toString());

        String md5 = "";
        // md5 stays "" when no candidate path points to an existing file.
        if (soFile != null && soFile.exists()) {
            md5 = MD5.getFileMD5(soFile);
        }

        Logger.d(TAG, md5);
        return md5;
    }

    /**
     * Splits the path on ":" and adds a trailing slash where missing; for example
     * "/system/lib:/vendor/lib/" becomes ["/system/lib/", "/vendor/lib/"].
     */
    private static String[] initLibPaths() {
        String path = System.getProperty("java.library.path");
        String[] paths;
        if (path == null) {
            paths = null;
        } else {
            paths = path.split(":");

            for (int i = 0; i < paths.length; ++i) {
                if (!paths[i].endsWith("/")) {
                    paths[i] += "/";
                }
            }
        }

        return paths;
    }

    private class PullConfigResponesHandler implements HttpResponseHandler<PullConfigResponse> {

        private PullConfigRequestPara mRequestPara = null;

        public PullConfigResponesHandler(PullConfigRequestPara tempPara) {
            mRequestPara = tempPara;
        }

        @Override
        public void onResponse(PullConfigResponse response) {
            Logger.d(response.toString());
            // initSpecialConfig runs before parseCloudConf, using the request's platform and
            // openid; for a start pull these fields were never set.
            if (response.ret == 0) {
                if (!YSDKTextUtils.ckIsEmpty(response.mConfigInfo)) {
                    Logger.d(TAG, "parse config");
                    ConfigManager.getInstance().initSpecialConfig(mRequestPara.platform, mRequestPara.openid);
                    ConfigManager.getInstance().parseCloudConf(response.mConfigInfo);
                }
            }

            // The stat event is sent whether or not the pull succeeded, and it carries the scene
            // code that was requested.
            HashMap<String, String> map = new HashMap<>();
            map.put("scene", String.valueOf(mRequestPara.scene));

            UserLoginRet ret = UserApi.getInstance().getLoginRecord();
            // A valid current login supplies the platform and openid. Otherwise the request's
            // platform is used with an empty openid.
            if (ret.flag == 0) {
                StatHelper.reportApiEventWithDeviceInfo("YSDK_CLOUD", response.flag, response.msg,
                        ret.platform, ret.open_id, map,
                        System.currentTimeMillis(), false);
            } else {
                StatHelper.reportApiEventWithDeviceInfo("YSDK_CLOUD", response.flag, response.msg,
                        mRequestPara.platform, "", map,
                        System.currentTimeMillis(), false);
            }

        }
    }

    /**
     * 登录成功后拉取云设置
     */
    private class UserInnerLoginListenerImp implements UserInnerLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Only a login with ret 0 and flag 0 starts a pull; the login scene then checks the
            // stored record's flag again.
            if (ret.ret == 0 && ret.flag == 0) {
                pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN);
            }
        }
    }
}
