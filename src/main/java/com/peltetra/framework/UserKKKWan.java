/*
 * Adapts the framework's InterfaceUser contract to the game SDK, covering login, logout, account
 * switching, role reporting, agreement pages, channel ids and exit. The constructor starts SDK
 * initialisation through KKKWanWrapper, and later calls read that wrapper's init, login and
 * relogin flags to pick a path. Results go back to the framework through
 * UserWrapper.onActionResult as an integer code plus message, some from SDK callbacks and some
 * from a timer thread. Role details live in static fields, so values parsed from extData persist
 * between setGameUserInfo calls. The context given to the constructor is cast to Activity for many
 * SDK calls, so it must be an Activity.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.ICallback;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserKKKWan implements InterfaceUser {

    private final static String TAG = UserKKKWan.class.getSimpleName();
    /**
     * Static and overwritten by each constructor call, so every instance shares the context of the
     * last one built.
     */
    private static Context mContext = null;
    private static UserKKKWan mInstance = null;
    /**
     * Set to the newest instance in the constructor; the float-switch login callbacks report
     * through it rather than through the enclosing instance.
     */
    public static InterfaceUser mAdapter = null;
    public static boolean mDebug = false;
    /**
     * The role fields below are static and written only by setGameUserInfo; they keep their values
     * across calls and instances.
     */
    private static String Role_Name = "";
    private static String Server_Name = "";
    private static String Role_Grade = "";
    private static String Server_Id = "";
    private static String Role_Id = "";
    private static String Vip_Lv = "";
    /**
     * These extData fields start as null, unlike the empty-string fields above, until a
     * setGameUserInfo call parses extData successfully.
     */
    private static String gold;
    private static String power;
    private static String partyid;
    private static String partyname;
    private static String partyroleid;     // 帮会member id
    private static String partyrolename;// 帮会member name
    private static String gender;// 角色性别
    private static String profession;// 职业名称
    private static String professionid;// 职业id
    /**
     * Compared with logType, where "1" selects role creation, and also returned by showPersonView.
     */
    private String strOne = "1";

    /**
     * Initialisation begins immediately, so the context must already be an Activity when this
     * runs.
     */
    public UserKKKWan(Context context) {
        mContext = context;
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        // Init success and failure are both forwarded unchanged, so the framework tells them apart
        // only by the flag the wrapper supplies.
        KKKWanWrapper.initSDK((Activity) mContext, cpInfo, new ILoginCallback() {
            @Override
            public void onSuccessed(int flag, String massage) {
                UserWrapper.onActionResult(UserKKKWan.this, flag, massage);
            }

            @Override
            public void onFailed(int flag, String massage) {
                UserWrapper.onActionResult(UserKKKWan.this, flag, massage);
            }
        });
    }

    @Override
    public boolean isSupportFunction(String func) {

        // "exit" and "sinaExit" depend on whether the SDK has its own exit view; any other name is
        // matched by reflection.
        if ("exit".equals(func)) {
            return KKKGameSdk.getInstance().hasExitView((Activity) mContext);
        } else if ("sinaExit".equals(func)) {
            return KKKGameSdk.getInstance().hasExitView((Activity) mContext);
        } else {

            // getMethods lists public methods including inherited ones, so "privacyUrl" or even
            // "toString" returns true while "foo" returns false. func must be non-null, or
            // func.equals throws NullPointerException.
            for (Method method : UserKKKWan.class.getMethods()) {
                if (func.equals(method.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void login() {
        // The whole decision runs on the main thread, so the flags are read when the posted task
        // runs, not when login is called.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (KKKWanWrapper.isIsInited()) {
                    if (KKKWanWrapper.floatSwitchAccount) {
                        Log.d(TAG, "floatSwitchAccount");
                        // Both flags are cleared before the token request, so a later login takes
                        // the plain userLogin path unless the wrapper sets them again.
                        KKKWanWrapper.floatSwitchAccount = false;
                        KKKWanWrapper.sIsReLogin = false;
                        KKKWanWrapper.getAccessToken(mContext, new ILoginCallback() {

                            @Override
                            public void onSuccessed(int flag, String massage) {
                                // Success is reported as code 2 whatever flag the wrapper passed;
                                // failure keeps the wrapper's flag.
                                UserWrapper.onActionResult(mAdapter, 2, massage);
                            }

                            @Override
                            public void onFailed(int flag, String massage) {
                                UserWrapper.onActionResult(mAdapter, flag, massage);

                            }
                        });
                    } else {
                        // When a relogin is pending the SDK's relogin view is shown instead of a
                        // fresh login; results then arrive through callbacks the wrapper
                        // registered.
                        if (KKKWanWrapper.getIsReLogin()) {

                            Log.d(TAG, "isReLogin");
                            Log.d(TAG, "xy--14--->调用sdk方法2showReLoginView");
                            KKKGameSdk.getInstance().reLogin((Activity) mContext);
                        } else {
                            Log.d(TAG, "isLogin");
                            KKKWanWrapper.userLogin(mContext);
                        }

                    }
                } else {
                    // 初始化未完成
                    UserWrapper.onActionResult(UserKKKWan.this, 1, "inited fail!");
                }

            }
        });
    }

    public void logout() {
        Log.d(TAG, "logout() invoked!");
        // A new Timer is made on each call and the check runs 500 ms later on the timer's thread,
        // not the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "xy--1-->logout1");
                // Logged in means the wrapper's relogin handles it; otherwise the framework gets
                // code 15 with a null message straight away.
                if (KKKWanWrapper.isIsLogined()) {
                    Log.d(TAG, "xy--2-->logout2");
                    KKKWanWrapper.reLogin();
                } else {
                    Log.d(TAG, "xy--3-->logout3");
                    UserWrapper.onActionResult(UserKKKWan.this, 15, null);
                }
            }
        }, 500);

    }

    public void accountSwitch() {
        Log.d(TAG, "accountSwitch() invoked!");
        // Same delayed check as logout: after 500 ms a logged-in user goes through the wrapper's
        // relogin and anyone else gets code 15.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "xy--4-->accountSwitch1");
                if (KKKWanWrapper.isIsLogined()) {
                    Log.d(TAG, "xy--5-->accountSwitch2");
                    KKKWanWrapper.reLogin();
                } else {
                    Log.d(TAG, "xy--6-->accountSwitch3");
                    UserWrapper.onActionResult(UserKKKWan.this, 15, null);
                }
            }
        }, 500);

    }

    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        // gameUserInfo must be non-null, since toString is called before anything else.
        Log.d(TAG, "setGameUserInfo_start" + gameUserInfo.toString());
        Log.d(TAG, "setGameUserInfo--->logType--->" + gameUserInfo.logType);
        String status = gameUserInfo.logType;
        KKKGameRoleData roleData = new KKKGameRoleData();

        // Role and server fields are overwritten from gameUserInfo on every call, even when
        // logType matches no branch below.
        Role_Name = gameUserInfo.gameUserName;
        Server_Name = gameUserInfo.zoneName;
        Role_Grade = gameUserInfo.level;
        Server_Id = gameUserInfo.zoneID;
        Role_Id = gameUserInfo.gameUserID;
        String str = gameUserInfo.extData;

        // A JSON parse failure is only printed. The extData fields then keep whatever they held
        // from the previous call, so one bad call can send stale VIP level, gold or party data
        // with the current role. A null extData also lands here, because it is parsed as an empty
        // string, for which JSONObject throws JSONException.
        try {
            JSONObject jsonObject = new JSONObject(str == null ? "" : str);

            Vip_Lv = jsonObject.optString("vipLv");
            gold = jsonObject.optString("gold");
            power = jsonObject.optString("power");
            partyid = jsonObject.optString("partyid");
            partyname = jsonObject.optString("partyname");
            partyroleid = jsonObject.optString("partyroleid");
            partyrolename = jsonObject.optString("partyrolename");

            gender = jsonObject.optString("gender");
            professionid = jsonObject.optString("professionid");
            profession = jsonObject.optString("profession");

            Log.d("UserKKKWan", "Vip_Lv---->" + Vip_Lv);
            Log.d("UserKKKWan", "gold---->" + gold);
            Log.d("UserKKKWan", "power---->" + power);
            Log.d("UserKKKWan", "partyid---->" + partyid);
            Log.d("UserKKKWan", "partyname---->" + partyname);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d(TAG, "setGameUserInfo_ready");
        Log.d(TAG, "Role_Name---->" + Role_Name);
        Log.d(TAG, "Server_Name---->" + Server_Name);
        Log.d(TAG, "Role_Grade---->" + Role_Grade);
        Log.d(TAG, "Vip_Lv---->" + Vip_Lv);
        Log.d(TAG, "Server_Id---->" + Server_Id);
        Log.d(TAG, "Role_Id---->" + Role_Id);

        // Identity, level and server come straight from gameUserInfo, while money and VIP level
        // come from the static fields and are passed without the empty check used below.
        roleData.setRoleId(gameUserInfo.gameUserID);
        roleData.setRoleName(gameUserInfo.gameUserName);
        roleData.setRoleLevel(gameUserInfo.level);
        roleData.setServerId(gameUserInfo.zoneID);
        roleData.setServerName(gameUserInfo.zoneName);
        roleData.setUserMoney(gold);
        roleData.setVipLevel(Vip_Lv);

        roleData.setRoleCTime(gameUserInfo.registTime);
        // Level-change time is always sent as "0", whichever branch runs.
        roleData.setRoleLevelMTime("0");

        // optString gives "" for a missing key, so these fallbacks mostly cover fields still null
        // because extData never parsed. For extData {"vipLv":"3"}, power is "" and is sent as "0",
        // while the other empty fields are sent as "".
        if (!TextUtils.isEmpty(gender)) {
            roleData.setGender(gender);
        } else {
            roleData.setGender("");
        }
        if (!TextUtils.isEmpty(professionid)) {
            roleData.setProfessionId(professionid);
        } else {
            roleData.setProfessionId("");
        }
        if (!TextUtils.isEmpty(profession)) {
            roleData.setProfession(profession);
        } else {
            roleData.setProfession("");
        }
        if (!TextUtils.isEmpty(power)) {
            roleData.setPower(power);
        } else {
            roleData.setPower("0");
        }
        if (!TextUtils.isEmpty(partyid)) {
            roleData.setPartyId(partyid);
        } else {
            roleData.setPartyId("");
        }
        if (!TextUtils.isEmpty(partyname)) {
            roleData.setPartyName(partyname);
        } else {
            roleData.setPartyName("");
        }
        if (!TextUtils.isEmpty(partyroleid)) {
            roleData.setPartyRoleId(partyroleid);
        } else {
            roleData.setPartyRoleId("");
        }
        if (!TextUtils.isEmpty(partyrolename)) {
            roleData.setPartyRoleName(partyrolename);
        } else {
            roleData.setPartyRoleName("");
        }
        Log.d(TAG, "registTime-->" + gameUserInfo.registTime);
        // logType "1" reports role creation and then role login, "2" reports a level-up, "0"
        // reports login; any other value, including null, makes no SDK call.
        if (strOne.equals(status)) {

            Log.d(TAG, "setGameUserInfo----->state_1_创建角色_start");
            roleData.setRoleCTime(gameUserInfo.registTime);
            KKKGameSdk.getInstance().roleCreate((Activity) mContext, roleData);
            Log.d(TAG, "setGameUserInfo----->state_1_创建角色_end");

            Log.d(TAG, "setGameUserInfo----->state_0_角色登录或切换_start");
            KKKGameSdk.getInstance().roleLogin((Activity) mContext, roleData);
            Log.d(TAG, "setGameUserInfo----->state_0_角色登录或切换_end");

        } else if (("2").equals(status)) {

            Log.d(TAG, "setGameUserInfo----->state_2_角色升级_start");
            KKKGameSdk.getInstance().roleLevelUpdate((Activity) mContext, roleData);
            Log.d(TAG, "setGameUserInfo----->state_2_角色升级_end");

        } else if (("0").equals(status)) {

            Log.d("roleLogin", roleData.toString() + "");
            Log.d(TAG, "setGameUserInfo----->state_0_角色登录或切换_start");
            KKKGameSdk.getInstance().roleLogin((Activity) mContext, roleData);
            Log.d(TAG, "setGameUserInfo----->state_0_角色登录或切换_end");
        }
        Log.d(TAG, "setGameUserInfo_end");
    }

    public String privacyUrl() {
        Log.d(TAG, "----获取隐私政策:");
        // Each agreement method passes a fixed view code to openAgreementView and returns "", so
        // callers get no URL back.
        KKKGameSdk.getInstance().openAgreementView(mContext, 3);
        return "";
    }

    public String personUrl() {
        Log.d(TAG, "----个人信息清单----");
        KKKGameSdk.getInstance().openAgreementView(mContext, 4);
        return "";
    }

    public String callbacKKKTeenagerModeName() {
        Log.d(TAG, "-------返回青少年模式提醒-------");
        return KKKWanWrapper.teenagerModeName;
    }

    public String shareUrl() {
        Log.d(TAG, "----共享清单链接-------");
        KKKGameSdk.getInstance().openAgreementView(mContext, 5);
        return "";
    }

    public String openTeenagerSetting() {
        Log.d(TAG, "----青少年模式-------");
        // Only this agreement view is posted to the main thread; the others open on the caller's
        // thread.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                KKKGameSdk.getInstance().openAgreementView(mContext, 6);
            }
        });
        return "";
    }

    @Override
    public void setDebugMode(boolean arg0) {
        mDebug = arg0;
    }

    @Override
    public String getSDKVersion() {
        return KKKWanWrapper.getSDKVersion();
    }

    @Override
    public String getUserID() {
        return KKKWanWrapper.getUserID();
    }

    @Override
    public String getUserIDPrefix() {
        return KKKWanWrapper.getUserIDPrefix();
    }

    @Override
    public String getLoginUserType() {
        return KKKWanWrapper.getLoginUserType();
    }

    @Override
    public String getUserIDWithPrefix() {
        return KKKWanWrapper.getUserIDWithPrefix();
    }

    @Override
    public String getPluginId() {
        return KKKWanWrapper.getPluginId();
    }

    @Override
    public String getPluginVersion() {
        return KKKWanWrapper.getPluginVersion();
    }

    @Override
    public boolean isLogined() {
        return KKKWanWrapper.isIsLogined();
    }

    /**
     * 打开绑定手机页面
     */
    public void openBindphonePage() {
        Log.e(TAG, "~ openBindphonePage~ ");
        KKKGameSdk.getInstance().openBindPhonePage((Activity) mContext, new ICallback() {
            @Override
            public void onSuccess(String message) {
                // Success is reported as code 99999; failure passes on the SDK's error id and
                // message.
                UserWrapper.onActionResult(UserKKKWan.this, 99999, message);
            }

            @Override
            public void onFailure(String message, int errorId) {
                UserWrapper.onActionResult(UserKKKWan.this, errorId, message);
            }

        });
    }

    /**
     * 检查用户是否绑定手机号
     */
    public String getBindPhoneStatus() {
        // Logs the previously cached value, then refreshes it from the SDK, so the result is
        // always "true" or "false".
        Log.d(TAG, "----isBind:" + KKKWanWrapper.isBind);
        if (KKKGameSdk.getInstance().checkBindPhoneState()) {
            KKKWanWrapper.isBind = "true";
        } else {
            KKKWanWrapper.isBind = "false";
        }
        return KKKWanWrapper.isBind;
    }

    // 隐私政策页面
    public void openPrivacy() {
        Log.d(TAG, "-------- openPrivacy ----------");
        KKKGameSdk.getInstance().openAgreementView(mContext, 3);
    }

    // 学龄页面
    public void openSchoolAge() {
        KKKGameSdk.getInstance().openAgreementView((Activity) mContext, 1);
    }

    public String getChannelId() {
        // Before init the id is read from the manifest; after init the wrapper supplies it.
        if (KKKWanWrapper.isIsInited()) {
            return KKKWanWrapper.getChanleId();
        }
        return KKKWanWrapper.getChanleIdFfomManifest(mContext);
    }

    public String getPlatformChannelId() {
        if (KKKWanWrapper.isIsInited()) {
            return KKKWanWrapper.getPlatformChannelId();
        }
        return KKKWanWrapper.getPlatformChannelIdFromManifest(mContext);
    }

    public String getPlatformCustomChannelId() {
        Log.d(TAG, "PlatformCustomChannelId_start");
        String PlatformCustomChannelId = "";
        // Same init-or-manifest choice as getChannelId; the variable's "" start value is always
        // replaced by one branch.
        if (KKKWanWrapper.isIsInited()) {
            Log.d(TAG, "PlatformCustomChannelId_1");
            PlatformCustomChannelId = KKKWanWrapper.getPlatformCustomChannelId();
            Log.e(TAG, "getPlatformCustomChannelId---1-->" + PlatformCustomChannelId);
        } else {
            Log.d(TAG, "PlatformCustomChannelId_2");
            PlatformCustomChannelId = KKKWanWrapper.getPlatformCustomChannelIdFromManifest(mContext);
            Log.e(TAG, "getPlatformCustomChannelId---2-->" + PlatformCustomChannelId);
        }
        Log.e(TAG, "getPlatformCustomChannelId---3-->" + PlatformCustomChannelId);
        return PlatformCustomChannelId;
    }

    public String getGUID() {
        return KKKWanWrapper.getGUID();
    }

    public String showPersonView() {
        Log.d(TAG, "showPersonView invoke!");
        KKKGameSdk.getInstance().showPersonView((Activity) mContext);
        // Returns "1" after asking the SDK to show the view; the SDK call's result is not checked.
        return strOne;
    }

    public String checkShowPrivacy() {
        return "1";
    }

    public String checkShowKKKPerson() {
        return "1";
    }

    public String getUserAge() {
        Log.d(TAG, "getUserAge invoke!");

        // The SDK's generic extension call returns Object, cast here to String and returned as is.
        String age = (String) KKKGameSdk.getInstance().extendFunctionExecute((Activity) mContext, "getUserAge", null);

        Log.d(TAG, "userAge is: " + age);
        return age;
    }

    public String getSchoolAgeConfig() {
        // The wrapper's age level is turned to text, so a number such as 12 becomes "12".
        return String.valueOf(KKKWanWrapper.ageLevel);
    }

    public void applyPermissions(String[] permissions) {
        KKKWanWrapper.applyPermissions(permissions);
    }

    public void showToolBar(int gravity) {
        Log.d(TAG, "showToolBar_start");
        KKKWanWrapper.showToolBar(gravity);
        Log.d(TAG, "showToolBar_end");
    }

    public void hideToolBar() {
        Log.d(TAG, "hideToolBar_start");
        KKKWanWrapper.hideToolBar();
        Log.d(TAG, "hideToolBar_end");
    }

    public void serviceCenter(String unused) {
        KKKGameSdk.getInstance().openGmPage(mContext);
    }

    public void destroy() {
        Log.d(TAG, "Destroy_start");
        KKKWanWrapper.destroy();
        Log.d(TAG, "Destroy_end");
    }


    public void exit() {
        Log.d(TAG, "normal exit");
        if (KKKWanWrapper.isIsInited()) {
            KKKWanWrapper.exit();
        } else {
            // Without init there is no SDK exit flow, so the process ends at once with status 0.
            System.exit(0);
        }
    }

    static class LogUtils {

        /**
         * Read from mDebug once, when LogUtils is first initialised; setDebugMode calls after that
         * do not change it.
         */
        private static boolean enabled = mDebug;

        public static void d(String tag, String msg) {
            if (enabled) {
                Log.d(tag, msg);
            }
        }

        public static void e(String tag, String msg) {
            if (enabled) {
                Log.e(tag, msg);
            }
        }

    }

}
