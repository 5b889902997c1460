/*
 * Builds analytics events and sends them through StatApi. The public entry points take the
 * platform and open id either from the caller or from the stored login record, and some add page
 * or event keys to a fresh map. All of them then pass through reportBeaconData. That method merges
 * the caller's params, adds sandbox identifiers, fills the common fields through StatCommonParam,
 * and sends the event. An error thrown while filling fields is reported as YSDK_Report_Error, and
 * a false send result produces a YSDK_Report_Fail event. Game duration uses a static start
 * timestamp, so an OnCreate or OnRestart call has to come before the stop and timer calls are
 * measured.
 */
package com.tencent.ysdk.shell.module.stat;

import android.util.Log;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;
import com.tencent.ysdk.shell.module.stat.impl.StatModule;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class StatHelper {
    /**
     * These strings are the event names handed to the beacon. The tunnel copy in StatModule strips
     * the "YSDK_" prefix, so "YSDK_System_Init" reaches the tunnel as "System_Init".
     */
    public static final String EVENT_SDK_INIT = "YSDK_System_Init";
    public static final String EVENT_SDK_FIX = "YSDK_System_Fix";
    public static final String EVENT_LOCAL_LOGIN= "YSDK_User_Login_LocalLogin";
    public static final String EVENT_TIMER_LOGIN= "YSDK_User_Login_TimerLogin";
    public static final String EVENT_FIRST_SCAN_LOGIN= "YSDK_User_Login_FirstScanLogin";
    public static final String EVENT_FIRST_LOGIN= "YSDK_User_Login_FirstLogin";
    public static final String EVENT_LAUNCHER_LOGIN= "YSDK_User_Login_LauncherLogin";

    public static final String EVENT_USER_INFO= "YSDK_User_UserInfo";
    public static final String EVENT_PAY_BUYGOODS= "YSDK_Pay_BuyGoods";
    public static final String EVENT_PAY_RECHARGE= "YSDK_Pay_ReCharge";
    public static final String EVENT_PAY_DISABLE= "YSDK_Pay_Disable";
    public static final String EVENT_PAY_Notify= "YSDK_Pay_Notify";

    public static final String EVENT_USER_GAME_DURATION = "YSDK_Game_GameTime";

    public static final String EVENT_MSG_BOX = "YSDK_MsgBox";
    public static final String EVENT_AD = "YSDK_AD";
    public static final String EVENT_PUSH = "YSDK_PUSH";
    public static final String EVENT_CLOUD = "YSDK_CLOUD";
    public static final String EVENT_ICON = "YSDK_Icon";
    public static final String EVENT_IMMERSIVE_ICON = "YSDK_ImmersiveIcon";
    public static final String EVENT_SANDBOX_LAUNCH = "YSDK_SANDBOX_LAUNCH";
    public static final String EVENT_SANDBOX_LOCAL_INSTALL = "YSDK_Sandbox_local_install";
    public static final String EVENT_FILE_MONITOR_INFO = "YSDK_FILE_MONITOR_INFO ";

    public static final String EVENT_MSG_PUSH_RESPONSE = "YSDK_MSG_PUSH_RESPONSE";
    public static final String EVENT_H5_SHARE_URL = "YSDK_H5_SHARE_URL";

    /**
     * These are the type codes for reportGameDurationEvent. Codes 1 and 2 restart the timer, and
     * every other code measures the time since the last restart.
     */
    public static final int GameEventOnCreate = 1;
    public static final int GameEventOnRestart = 2;
    public static final int GameEventOnStop = 3;
    public static final int GameEventOnDestroy = 4;
    public static final int GameEventTimer = 5;

    private static final String LOG_PARAM_LOCALTIME = "localTime";
    private static final String LOG_PARAM_GAMETIME = "gameTime";


    /**
     * Holds the millisecond timestamp of the last OnCreate or OnRestart event, and only those two
     * codes write it.
     */
    private static long sGameStartTime = 0;

    /**
     * Failed events (a nonzero flag) are always passed to reportApiEventWithDeviceInfo, while
     * successful ones first go through a random sampling check.
     */
    @Deprecated
    private static void randomReportApiEvent(String eventName, int flag,
                                             String msg, int platform, String userId, Map<String, String> params, long startTime,
                                             boolean realTime, int defaultFre) {
        int frequence = defaultFre;

        boolean success = flag == 0;

        String strFre = Config.readConfig("YSDK_STAT_REPORT_FREQUENCE", "");

        // A config value that is empty, does not parse, or is not positive leaves defaultFre in
        // place. For example, "abc" or "0" keeps the 10 passed by reportGameDurationEvent.
        int tempFre = 0;
        if(success){

            if (!YSDKTextUtils.ckIsEmpty(strFre)) {
                try {
                    tempFre = Integer.parseInt(strFre);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    tempFre = 0;
                }
            }

            if (tempFre > 0) {
                frequence = tempFre;
            }
            // The draw comes from getRandNumByLimit over 0 to frequence. A draw below frequence
            // drops the event with a debug log, and any other draw falls through to the full
            // report.
            int rand = com.tencent.ysdk.shell.libware.util.Math.getRandNumByLimit(0, frequence);
            if (rand < frequence) {
                Logger.d(StatModule.TAG, eventName + " st skiped ,randomNum is:" + rand);
                return;
            }
        }
        StatHelper.reportApiEventWithDeviceInfo(eventName, flag, msg, platform, userId, params,
                startTime, realTime);
    }

    //上报页面级数据。
    public static void reportPageData(String event, int flag, String msg, Map<String, String> params, long startTime,
                                      boolean realTime,StatConstants.PageType pageType,String pageId,String pvId, StatConstants.EventType eventType,String eventTarget) {
        // page_id, page_type and pv_id are always set, so pageType must not be null because val()
        // is called on it. event_type and event_target are added only when eventType is non-null.
        // Caller params are merged later in reportBeaconData and overwrite these keys if the names
        // match.
        HashMap<String,String> eventParams=new HashMap<String,String>();
        eventParams.put("page_id",pageId);
        eventParams.put("page_type",pageType.val());
        eventParams.put("pv_id",pvId);
        if(eventType!=null){
            eventParams.put("event_type",eventType.val());
            eventParams.put("event_target",eventTarget);
        }
        // Platform and open id come from the stored login record rather than from the caller.
        UserLoginRet ret= UserApi.getInstance().getLoginRecord();
        reportBeaconData(event, flag, msg, ret.platform, ret.open_id, eventParams, params, startTime, realTime);
    }
    //上报 数据。
    public static void reportEventData(String event, int flag, String msg, Map<String, String> params, long startTime,
                                       boolean realTime,StatConstants.EventType eventType,String eventTarget) {
        // Works like reportPageData without the page keys: only the event type and target are
        // added, and only when eventType is non-null.
        UserLoginRet ret= UserApi.getInstance().getLoginRecord();
        HashMap<String,String> eventParams=new HashMap<String,String>();
        if(eventType!=null){
            eventParams.put("event_type",eventType.val());
            eventParams.put("event_target",eventTarget);
        }
        reportBeaconData(event, flag, msg, ret.platform, ret.open_id, eventParams, params, startTime, realTime);

    }

    //上报 数据。
    public static void reportEventData(String event, int flag, String msg, int platform, String openid,Map<String, String> params, long startTime,
                                       boolean realTime,StatConstants.EventType eventType,String eventTarget) {
        // Same as the overload above, but platform and openid come from the caller instead of the
        // login record.
        HashMap<String,String> eventParams=new HashMap<String,String>();
        if(eventType!=null){
            eventParams.put("event_type",eventType.val());
            eventParams.put("event_target",eventTarget);
        }
        reportBeaconData(event, flag, msg, platform, openid, eventParams, params, startTime, realTime);

    }


    //上报 数据。
    private static void reportBeaconData(String event, int flag, String msg, int platform, String openid,
                                         Map<String, String> eventParams,Map<String, String> eventDetailParams ,long startTime,
                                         boolean realTime) {
        // elapse stays -1 when startTime is zero or negative. Otherwise it is the milliseconds
        // since startTime, so a startTime of now minus 250 gives 250.
        boolean success = flag == 0;
        long elapse=-1;
        if(startTime>0){
            elapse =System.currentTimeMillis() - startTime;
        }

        // A non-null eventParams map is used and changed in place, so every field added below also
        // lands in the caller's map.
        Map<String, String> params;
        if(eventParams==null){
            params = new HashMap<>();
        }
        else{
            params = eventParams;
        }

        //沙盒环境额外上报qimei、qimei36和运行环境
        if(SandboxConfig.isSandboxEnv()){
            // In a sandbox environment, both device ids and a runEnv marker are added before the
            // detail params are copied in.
            params.put("qimei", StatApi.getQImei());
            params.put("qimei36", DeviceUtils.getQImei36());
            params.put("runEnv", "sandbox");
        }

        // Detail params are copied after the page, event and sandbox keys, so a caller key with
        // the same name replaces those values.
        if(eventDetailParams!=null){
            params.putAll(eventDetailParams);
        }
        // If any StatCommonParam step throws, the remaining steps are skipped. The same partial
        // map is tagged, error fields are added through reportStatError, and the original event is
        // still sent below with that map.
        try {
            StatCommonParam.addBizId(params);
            StatCommonParam.addNormalParam(flag, msg, platform, openid, params);
            StatCommonParam.addUserLogParams(params,openid,platform);
            StatCommonParam.addDeviceLogParams(params);
            StatCommonParam.addAppLogParams(params);
            StatCommonParam.addSequenceLogParams(params);
            StatCommonParam.addEventLogParams(params, event, startTime, flag, msg, platform, eventDetailParams);

            //上报数据添加location信息
            StatCommonParam.addLocationLogParams(params);

            //插件数据采集
            StatCommonParam.addPluginParams(params);
        } catch (Throwable e) {
            //上报失败的原事件名
            params.put("failedEventName", event);
            reportStatError(params, e);
        }

        // The detail params are also passed on separately. A false result is the only trigger for
        // the failure report below.
        boolean isSuccess = StatApi.getInstance().reportEvent(event, success, elapse, -1, params,
                eventDetailParams ,realTime);


        
        // The failure event carries only the event name and is sent straight through UserAction,
        // to the default channel and as "Report_Fail" to the tunnel, so it does not come back
        // through reportBeaconData.
        if(!isSuccess){
            //上报数据如果失败记录上报报错次数
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("failedEventName", event);
            UserAction.onUserAction("YSDK_Report_Fail",false,-1,-1,paramMap,true);
            UserAction.onUserActionToTunnel("002075WZOI9H8C4Y", "YSDK_Report_Fail".replace("YSDK_", ""),false,-1,-1,paramMap,true,false);

        }


    }

    /**
     * A null map is replaced with a new one, but a non-null map is written into directly. The
     * stack trace is stored as failedEventMessage, and the event is sent as unsuccessful and in
     * real time, with no elapse or size.
     */
    public static void reportStatError( Map<String, String> params,Throwable e){
        if(params == null){
            params = new HashMap<>();
        }
        String errorMsg = Log.getStackTraceString(e);
        params.put("failedEventMessage", errorMsg);

        StatCommonParam.addExceptionParam(params);
        StatApi.getInstance().reportEvent("YSDK_Report_Error", false, -1, -1, params, null, true);
    }

    /**
     * Passing null event params makes reportBeaconData create a new base map. Platform and open id
     * come from the login record.
     */
    public static void reportApiEventWithDeviceInfo(String eventName, int flag,
                                                    String msg, Map<String, String> params, long startTime, boolean realTime) {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        reportBeaconData(eventName, flag, msg, ret.platform, ret.open_id, null, params, startTime,
                realTime);
    }

    public static void reportApiEventWithDeviceInfo(String eventName, int flag,
                                                    String msg, int platform, String userId, Map<String, String> params, long startTime,
                                                    boolean realTime) {
        reportBeaconData(eventName, flag, msg, platform, userId, null, params, startTime, realTime);
    }

    /**
     * startTime is the current time, so the elapse comes out near zero, and the event is sent in
     * real time.
     */
    public static void reportApiEventWithDeviceInfo(String eventName, int flag,
                                                    String msg, Map<String, String> params) {
        StatHelper.reportApiEventWithDeviceInfo(eventName, flag, msg, params, System.currentTimeMillis(), true);
    }

    /**
     * 上报游戏时长（秒），OnCreate/OnRestart 时重新计时
     *
     * @param gameEventType 游戏事件类型
     */
    @Deprecated
    public static void reportGameDurationEvent(int gameEventType) {
        // The duration is whole seconds, truncated: a stop 2500 ms after a restart gives 2, and
        // anything under 1000 ms gives 0. OnCreate and OnRestart always leave gameTime at 0, so
        // they only reset the timer and never report.
        long localTime = System.currentTimeMillis();
        long gameTime = 0;
        if (gameEventType == GameEventOnCreate || gameEventType == GameEventOnRestart) {
            sGameStartTime = localTime;
        } else {
            gameTime = (localTime - sGameStartTime) / 1000;
        }

        if (gameTime >= 1) {
            Logger.d("YSDK_Game_Duration", "Game duration, duration " + String.valueOf(gameTime));

            Map<String, String> params = new HashMap<>();
            params.put("gameType", String.valueOf(gameEventType));
            params.put(LOG_PARAM_GAMETIME, String.valueOf(gameTime));
            params.put(LOG_PARAM_LOCALTIME, String.valueOf(localTime));

            // Duration events go through the sampling path with a default frequency of 10 and are
            // not sent in real time.
            UserLoginRet ret = UserApi.getInstance().getLoginRecord();
            randomReportApiEvent(StatHelper.EVENT_USER_GAME_DURATION, 0, "", ret.platform,
                    ret.open_id, params, System.currentTimeMillis(), false, 10);
        }
    }
}
