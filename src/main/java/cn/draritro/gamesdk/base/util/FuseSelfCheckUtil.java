/*
 * Runs optional integration self-checks for a game embedding the SDK and writes what it finds to
 * the error log. invokeChecking has to run first. It reads FUSE_SELF_CHECK from
 * fuse_cfg.properties, trying assets before META-INF, stores the result in the static
 * selfCheckEnabled, and checks the required config keys when the flag is on. Every other public
 * method does nothing while that flag is false. invokeCheckLifeCycle records Application/Activity
 * stages in the shared static lifeCycleStates array, and the role, charge and manifest checks
 * gather problems into a list or string before logging them in one report or logging a line saying
 * the check passed.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import cn.draritro.component.tools.file.K3FileUtils;
import cn.draritro.component.tools.file.K3PropertiesUtils;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 游戏融合接入 自检 工具类
 */
public class FuseSelfCheckUtil {

    /**
     * Stage ids for invokeCheckLifeCycle, expected in ascending order. Stage 1000 + i is stored at
     * lifeCycleStates[i], so 1002 goes to index 2.
     */
    public static final int FUSE_LIFE_CYCLE_APP_ATTACH_BASE_CONTEXT = 1000;
    public static final int FUSE_LIFE_CYCLE_APP_CREATE = 1001;
    public static final int FUSE_LIFE_CYCLE_CREATE = 1002;
    public static final int FUSE_LIFE_CYCLE_RESUME = 1003;

    /**
     * Only invokeChecking sets this flag. It stays false until then, so calling any other check
     * earlier is a no-op.
     */
    private static boolean selfCheckEnabled = false;

    /**
     * Slot i holds 1000 + i once that stage has been accepted and 0 until then. Nothing clears a
     * slot, so the ordering checks see every stage recorded earlier in the process.
     */
    private static final int[] lifeCycleStates = new int[10];

    private FuseSelfCheckUtil() {
    }

    /**
     * Takes the first source that has the file, so META-INF is read only when assets lacks it.
     * Boolean.parseBoolean accepts only "true" in any case: FUSE_SELF_CHECK=TRUE enables checking,
     * while "yes", "1" or a missing key disables it.
     */
    public static void invokeChecking(Context context) {
        if (K3FileUtils.isExistInAssets(context, "fuse_cfg.properties")) {
            // Only the flag is read at first; the full Properties load happens only when checking
            // is on.
            String selfCheck = K3PropertiesUtils.accessProFromAssets(context, "fuse_cfg.properties", "FUSE_SELF_CHECK");
            selfCheckEnabled = Boolean.parseBoolean(selfCheck);
            if (selfCheckEnabled) {
                // 从assets目录读取
                Properties cfg = K3PropertiesUtils.getProperties(context, "fuse_cfg.properties", K3PropertiesUtils.FROM_ASSETS);
                checkConfigProperties(cfg);
            }
        } else if (K3FileUtils.isExistInMetaInf(context, "fuse_cfg.properties")) {
            String selfCheck = K3PropertiesUtils.accessProFromMetaInf(context, "fuse_cfg.properties", "FUSE_SELF_CHECK");
            selfCheckEnabled = Boolean.parseBoolean(selfCheck);
            if (selfCheckEnabled) {
                // 从META-INF目录读取
                Properties cfg = K3PropertiesUtils.getProperties(context, "fuse_cfg.properties", K3PropertiesUtils.FROM_META_INF);
                checkConfigProperties(cfg);
            }
        } else {
            selfCheckEnabled = false;
            // This is the only branch that touches the UI. The toast makes a missing config file
            // visible even though checking stays off.
            K3ToastUtils.showLong(context, "无法加载fuse_cfg.properties , 请检查是否存在");
            K3Logger.e("无法加载fuse_cfg.properties , 请检查是否存在");
        }
    }

    /**
     * Prints a fixed banner and then obj.toString(), so obj must not be null. Every finding in
     * this class goes out at error level through here or logErrorList.
     */
    private static void logError(Object obj) {
        K3Logger.e(" ---------- KKKGameSDK接入自检信息,请接入方密切关注 !!! ----------");
        K3Logger.e(obj.toString());
    }

    /**
     * Prints one banner for the whole batch and then each entry prefixed with an arrow, so several
     * findings stay grouped.
     */
    private static void logErrorList(ArrayList<Object> list) {
        K3Logger.e(" ---------- KKKGameSDK接入自检信息,请接入方密切关注 !!! ----------");
        for (Object o :
                list) {
            K3Logger.e(" ---------> " + o);
        }
    }

    /**
     * 校验fuse_cfg.properties文件中配置项
     */
    private static void checkConfigProperties(Properties properties) {
        // A null Properties returns silently, with neither an error line nor a passed line.
        if (properties == null) {
            return;
        }

        // A key fails if it is absent or its value's string form is empty.
        String[] pInfos = new String[]{"3KWAN_GROUP_ID", "3KWAN_GAMEID", "3KWAN_Platform_ChanleId", "3KWAN_PackageID"};

        String msg = "";
        for (String pInfo : pInfos) {
            // Properties rejects null values, so when containsKey is true, get() returns an object
            // and toString() is safe.
            boolean validate = properties.containsKey(pInfo) && !TextUtils.isEmpty(properties.get(pInfo).toString());
            if (!validate) {
                // Missing names are joined with "、": missing 3KWAN_GAMEID and 3KWAN_PackageID
                // gives "3KWAN_GAMEID、3KWAN_PackageID", and the first name gets no separator.
                if (!msg.isEmpty()) {
                    msg += "、" + pInfo;
                } else {
                    msg += pInfo;
                }
            }
        }

        if (msg.isEmpty()) {
            logError("fuse_cfg.properties中参数自检正常");
        } else {
            logError("fuse_cfg.properties文件中查找不到" + msg + "配置, 或配置值出现null/空串");
        }
    }

    /**
     * 校验游戏方接入SDK需要的Application类中 生命周期的调用顺序正确
     *
     * @param lifeCycle 当前调用的生命周期节点
     */
    public static void invokeCheckLifeCycle(int lifeCycle) {
        if (selfCheckEnabled) {
            // The attach stage has no predecessor and is always recorded.
            if (lifeCycle == FUSE_LIFE_CYCLE_APP_ATTACH_BASE_CONTEXT) {
                lifeCycleStates[0] = FUSE_LIFE_CYCLE_APP_ATTACH_BASE_CONTEXT;

            } else if (lifeCycle == FUSE_LIFE_CYCLE_APP_CREATE) {
                // Each stage checks only the slot of the stage just before it. When that slot is
                // empty the stage is logged and not recorded, so one missing attach produces
                // errors at 1001, 1002 and 1003 in turn. Ids outside 1000–1003 are ignored.
                if (lifeCycleStates[0] == FUSE_LIFE_CYCLE_APP_ATTACH_BASE_CONTEXT) {
                    lifeCycleStates[1] = FUSE_LIFE_CYCLE_APP_CREATE;
                } else {
                    logError("application生命周期调用异常,请检查调用initGamesApi前是否有调用attachBaseContext");
                }

            } else if (lifeCycle == FUSE_LIFE_CYCLE_CREATE) {
                if (lifeCycleStates[1] == FUSE_LIFE_CYCLE_APP_CREATE) {
                    lifeCycleStates[2] = FUSE_LIFE_CYCLE_CREATE;
                } else {
                    logError("application生命周期调用异常,请检查调用init前是否有调用initGamesApi");
                }

            } else if (lifeCycle == FUSE_LIFE_CYCLE_RESUME) {
                if (lifeCycleStates[2] == FUSE_LIFE_CYCLE_CREATE) {
                    lifeCycleStates[3] = FUSE_LIFE_CYCLE_RESUME;
                } else {
                    logError("activity生命周期调用异常,请检查调用onResume前是否有调用init");
                }
            }
        }
    }

    /**
     * 校验KKKGameRoleData参数配置
     *
     * @param roleData 角色数据
     */
    public static void invokeCheckRoleParam(KKKGameRoleData roleData) {
        // roleData must not be null while checks are on, because its getters are called directly.
        if (selfCheckEnabled) {
            ArrayList<Object> tips = new ArrayList<>();

            if (TextUtils.isEmpty(roleData.getUserMoney())) {
                tips.add("KKKGameRoleData中属性UserMoney不能为null或空串,请检查传入的UserMoney值");
            }

            if (TextUtils.isEmpty(roleData.getVipLevel())) {
                tips.add("KKKGameRoleData中属性VipLevel不能为null或空串,请检查传入的VipLevel值");
            }

            // isEmpty treats null as empty and short-circuits before length(). Only the length is
            // tested, not the characters: "1234567890" passes and an 11-character value fails.
            if (TextUtils.isEmpty(roleData.getRoleCTime()) || roleData.getRoleCTime().length() != 10) {
                tips.add("KKKGameRoleData中属性RoleCTime不能为null、空串或传入值长度不等于10位,并且该值固定不能变动,请检查传入的RoleCTime值");
            }

            // Every failing field is reported together, in the order of the checks above.
            if (tips.size() != 0) {
                logErrorList(tips);
            } else {
                logError("KKKGameRoleData配置自检正常");
            }
        }
    }

    /**
     * 校验KKKGameChargeInfo参数配置
     */
    public static void invokeCheckChargeParam(KKKGameChargeInfo chargeInfo) {
        // chargeInfo must not be null while checks are on. Each field is tested independently and
        // failures accumulate in tips.
        if (selfCheckEnabled) {
            ArrayList<Object> tips = new ArrayList<>();

            // Only negative Amount and Rate are rejected; zero passes.
            if (chargeInfo.getAmount() < 0) {
                tips.add("KKKGameChargeInfo中属性Amount不能小于0,请检查传入的Amount值");
            }

            if (TextUtils.isEmpty(chargeInfo.getProductName())) {
                tips.add("KKKGameChargeInfo中属性ProductName不能小于0,请检查传入的ProductName值");
            }

            if (chargeInfo.getRate() < 0) {
                tips.add("KKKGameChargeInfo中属性Rate不能小于0,请检查传入的Rate值");
            }

            if (TextUtils.isEmpty(chargeInfo.getServerId())) {
                tips.add("KKKGameChargeInfo中属性ServerId不能为null或空串,请检查传入的ServerId值");
            }

            if (TextUtils.isEmpty(chargeInfo.getServerName())) {
                tips.add("KKKGameChargeInfo中属性ServerName不能为null或空串,请检查传入的ServerName值");
            }

            if (TextUtils.isEmpty(chargeInfo.getRoleId())) {
                tips.add("KKKGameChargeInfo中属性RoleId不能为null或空串,请检查传入的RoleId值");
            }

            if (TextUtils.isEmpty(chargeInfo.getLastMoney())) {
                tips.add("KKKGameChargeInfo中属性LastMoney不能为null或空串,请检查传入的LastMoney值");
            }

            if (TextUtils.isEmpty(chargeInfo.getRoleLevel())) {
                tips.add("KKKGameChargeInfo中属性RoleLevel不能为null或空串,请检查传入的RoleLevel值");
            }

            if (TextUtils.isEmpty(chargeInfo.getVipLevel())) {
                tips.add("KKKGameChargeInfo中属性VipLevel不能为null或空串,请检查传入的VipLevel值");
            }

            if (TextUtils.isEmpty(chargeInfo.getCallbackURL())) {
                tips.add("KKKGameChargeInfo中属性CallbackURL不能为null或空串,请检查传入的CallbackURL值");
            }

            if (tips.size() != 0) {
                logErrorList(tips);
            } else {
                logError("KKKGameChargeInfo配置自检正常");
            }
        }
    }

    /**
     * 校验AndroidManifest中组件配置
     *
     * @param context 上下文
     */
    public static void invokeCheckManifest(Context context) {
        if (!selfCheckEnabled) {
            return;
        }

        // Any exception, such as PackageManager.NameNotFoundException from getPackageInfo, is only
        // printed, and no report is logged in that case.
        try {
            String msg = "";

            // Channel id 0 selects the full activity list plus the floating window service. Any
            // other id checks only the four shared activities and skips the service. Providers are
            // checked in both cases.
            int platformId = MetaDataUtil.getPlatformChannelId(context);
            boolean invokeKkk = false;
            if (platformId == 0) {
                invokeKkk = true;
            }
            //校验Activity
            String wxEntryAct = context.getPackageName() + ".wxapi.WXEntryActivity";
            String[] activities;
            if (invokeKkk) {
                activities = new String[]{
                        "cn.draritro.gamesdk.k3.login.LoginActivity",//登录页
                        "cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity",//协议页
                        "cn.draritro.gamesdk.k3.center.K3CenterActivity",//用户中心页
                        "cn.draritro.gamesdk.k3.redpack.K3RedPacketActivity",
                        "com.mobile.auth.gatewayauth.LoginAuthActivity",
                        "com.mobile.auth.gatewayauth.activity.AuthWebVeiwActivity",
                        "com.mobile.auth.gatewayauth.PrivacyDialogActivity",
                        "com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity",
                        "cn.draritro.gamesdk.k3.login.douyinapi.DouYinEntryActivity",
                        wxEntryAct,
                        "cn.draritro.gamesdk.fuse.FuseWebActivity",
                        "cn.draritro.component.tools.permission.K3PermissionsGrantActivity",
                        "cn.draritro.component.tools.network.check.K3NetworkCheckActivity"
                };
            } else {
                activities = new String[]{
                        wxEntryAct,
                        "cn.draritro.gamesdk.fuse.FuseWebActivity",
                        "cn.draritro.component.tools.permission.K3PermissionsGrantActivity",
                        "cn.draritro.component.tools.network.check.K3NetworkCheckActivity"
                };
            }


            //校验Provider
            HashMap<String, String> providerStructMap = new HashMap<>();
            // Each provider class maps to the exact authority it must declare, for example
            // com.example.game.fileProvider.
            providerStructMap.put("cn.draritro.component.tools.file.K3FileProvider", context.getPackageName() + ".fileProvider");
            providerStructMap.put("com.aliyun.sls.android.producer.provider.SLSContentProvider", context.getPackageName() + ".sls_provider");


            //校验Service
            String floatingWindowService = null;
            if (invokeKkk) {
                floatingWindowService = "cn.draritro.gamesdk.k3.floating.K3FloatingWindowService";
            }

            PackageManager pm = context.getPackageManager();
            //提取活动列表
            ActivityInfo[] actList = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            List<String> actIdList = new ArrayList<>();
            if (actList != null) {
                for (ActivityInfo info : actList) {
                    actIdList.add(info.name);
                }
            }

            // The match is on the exact fully qualified class name.
            for (String infoName : activities) {
                if (!actIdList.contains(infoName)) {
                    // The first entry has no leading newline and later ones start with "\n"; the
                    // same joining pattern repeats for providers and services.
                    if (!msg.isEmpty()) {
                        msg += "\n activity标签：缺少" + infoName;
                    } else {
                        msg += " activity标签：缺少" + infoName;
                    }
                }
            }

            //提取ContentProvider服务列表
            ProviderInfo[] providers = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            HashMap<String, String> proStructMap = new HashMap<>();
            if (providers != null) {
                for (ProviderInfo info : providers) {
                    // ProviderInfo.authority holds all declared authorities separated by
                    // semicolons, so a provider declaring several will not equal the single
                    // expected value.
                    proStructMap.put(info.name, info.authority);
                }
            }

            // HashMap iteration order is unspecified, so provider lines may come out in either
            // order.
            Set<Map.Entry<String, String>> _entrys = providerStructMap.entrySet();
            for (Map.Entry<String, String> _entry : _entrys) {
                String providerName = _entry.getKey();
                String providerAuthValue = _entry.getValue();
                // A missing provider and a wrong authority produce different lines. K3FileProvider
                // declared with com.example.game.files is reported as wrong and the message asks
                // for com.example.game.fileProvider.
                if (!proStructMap.containsKey(providerName)) {
                    if (!msg.isEmpty()) {
                        msg += "\n provider标签：缺少" + providerName;
                    } else {
                        msg += " provider标签：缺少" + providerName;
                    }
                } else {
                    String authValue = proStructMap.get(providerName);
                    if (!providerAuthValue.equals(authValue)) {
                        if (!msg.isEmpty()) {
                            msg += "\n provider标签：" + providerName + "配置的authorities属性值错误，请配置为" + providerAuthValue;
                        } else {
                            msg += " provider标签：" + providerName + "配置的authorities属性值错误，请配置为" + providerAuthValue;
                        }
                    }
                }
            }

            // Only set when the channel id is 0, so other channels skip fetching the service list
            // entirely.
            if (floatingWindowService != null) {
                //提取服务列表
                ServiceInfo[] services = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
                List<String> serviceIdList = new ArrayList<>();
                if (services != null) {
                    for (ServiceInfo info : services) {
                        serviceIdList.add(info.name);
                    }
                }

                if (!serviceIdList.contains(floatingWindowService)) {
                    if (!msg.isEmpty()) {
                        msg += "\n service标签：缺少" + floatingWindowService;
                    } else {
                        msg += " service标签：缺少" + floatingWindowService;
                    }
                }
            }

            // Either one combined report of all activity, provider and service problems, or a
            // single passed line.
            if (msg.isEmpty()) {
                logError("AndroidManifest配置自检正常");
            } else {
                logError("AndroidManifest配置异常，具体如下：\n" + msg + " ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
