/*
 * Applies server anti-addiction rules at login and during play. checkAntiAddictionLoginRules turns
 * each judged instruction into a real-name prompt, a visitor login or a login-limit notice.
 * setGameStart starts a chain of judgeTiming reports; each sends the seconds since the previous
 * report, and onTimeLimitResult schedules the next one at the server's interval. Background,
 * resume and end calls cut or restart the chain. Listener notifications always travel as messages
 * to a main-looper Handler. judgeContext, segmentStart and the static flags are shared by all of
 * these paths.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionInterface;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.request.JudgeTimingRequest;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.request.QueryCertificationRequest;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.request.ReportExecuteRequest;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.JudgeTimingRequestParam;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.ReportExecuteRequestParam;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.JudgeTimingResponse;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.QueryCertificationResponse;
import com.tencent.ysdk.shell.module.antiaddiction.impl.model.LoginJudgeModel;
import com.tencent.ysdk.shell.module.antiaddiction.impl.model.VisitorLoginModel;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 防沉迷模块：登录时按服务器判定执行指令，游戏开始后按服务器给的间隔上报时长并执行时长指令
 */
public class AntiAddictModule extends Module implements AntiAddictionInterface {
    private static final String TAG = "YSDK_AntiAddiction";
    /**
     * Message codes for the main-thread handler; each carries one listener notification.
     */
    private static final int MSG_REGISTER_REAL_NAME = 1;
    private static final int MSG_LOGIN_LIMIT = 2;
    private static final int MSG_TIME_LIMIT = 3;
    private static final int MSG_WINDOW_CLOSE = 5;
    /**
     * factType values sent in timing reports: first segment, periodic report, final segment.
     */
    private static final int FACT_START = 11;
    private static final int FACT_PLAYING = 12;
    private static final int FACT_END = 13;
    /**
     * Seconds to wait before the next report when the server gives no positive interval.
     */
    private static final int DEFAULT_INTERVAL = 300;
    private static boolean logEnabled = false; // 是否打开log
    private static boolean gameStarted = false; // 游戏是否已经开始
    private static boolean visitorState = false; // 当前是否是游客状态
    /**
     * Package-visible listeners, read only inside handleMessage on the main thread; a null
     * listener drops the notice.
     */
    AntiAddictListener antiAddictListener;
    AntiRegisterWindowCloseListener registerWindowCloseListener;
    private Handler handler;
    private int gameDuration; //游戏时间
    private boolean antiAddictionSwitch = false;
    /**
     * Kept from the latest login check so that registerRealName and visitorLogin can call back
     * into login later.
     */
    private LoginAntiAddictCallBack pendingCallBack;
    private VisitorLoginModel pendingVisitor;
    /**
     * Opaque server context: set from the login judgement, replaced by each timing reply that has
     * one, and sent with every timing request.
     */
    private String judgeContext = "";
    /**
     * Wall-clock millis of the last timing report; the next report's duration is measured from
     * here.
     */
    private long segmentStart = 0;
    // Set when setGameBackground sent the end report; cleared on resume or on a new start.
    private volatile boolean pausedInBackground = false;
    /**
     * Single reusable task for periodic reports. judgeTiming removes it first, so at most one
     * report is ever pending.
     */
    private final Runnable judgeTask = new Runnable() {
        @Override
        public void run() {
            judgeTiming(FACT_PLAYING);
        }
    };

    public AntiAddictModule() {
        super();
        name = "antiAddiction";
    }

    @Override
    public void init() {
        super.init();
        // Off by default. With the switch off, login checks return false and setGameStart refuses.
        antiAddictionSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false);
        // The handler exists only after init, so every path that posts messages or schedules
        // reports needs init to have run. Binding it to the main looper puts listener calls on the
        // UI thread, whichever thread triggered them.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REGISTER_REAL_NAME:
                        showRegisterPage();
                        break;
                    case MSG_LOGIN_LIMIT:
                        if (antiAddictListener != null) {
                            antiAddictListener.onLoginLimitNotify((AntiAddictRet) msg.obj);
                        }
                        break;
                    case MSG_TIME_LIMIT:
                        if (antiAddictListener != null) {
                            antiAddictListener.onTimeLimitNotify((AntiAddictRet) msg.obj);
                        }
                        break;
                    case MSG_WINDOW_CLOSE:
                        if (registerWindowCloseListener != null) {
                            registerWindowCloseListener.onWindowClose();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    UserLoginRet getLoginRecord2() {
        return UserApi.getInstance().getLoginRecord();
    }

    void handleRuleResult(AntiAddictRet antiAddictRet, LoginAntiAddictCallBack callBack, boolean checkVisitorState) {
        // Overwritten for every instruction, so the last call's callback is the one later actions
        // use.
        pendingCallBack = callBack;
        if (checkVisitorState) {
            // In visitor mode only the real-name family is acted on; other instructions are
            // ignored here.
            if ("xg_smrz".equals(antiAddictRet.ruleFamily)) {
                // Visitor play is offered only when the visitor switch is 1 and visitorLoginState
                // is 0; otherwise the register window is reported as closed.
                if (pendingVisitor != null && pendingVisitor.visitorSwitch == 1 && pendingVisitor.visitorLoginState == 0) {
                    setVisitorState(true);
                    callBack.onVisitorLogin();
                } else {
                    onRegisterWindowClose();
                }
            }
        } else if ("xg_smrz".equals(antiAddictRet.ruleFamily)) {
            // The callback fires at once on the caller's thread, while the register page opens
            // later from the handler on the main thread.
            callBack.onRegisterRealName();
            printLogInDebug("user need register real name");
            handler.sendEmptyMessage(MSG_REGISTER_REAL_NAME);
        } else {
            // Same split here: the login callback runs now, and the listener's onLoginLimitNotify
            // runs later on the main thread.
            callBack.onExecuteInstruction(antiAddictRet);
            printLogInDebug("user has login anti-addict limit");
            handler.sendMessage(Message.obtain(handler, MSG_LOGIN_LIMIT, antiAddictRet));
        }
    }

    @Override
    public boolean checkAntiAddictionLoginRules(JSONObject judgeLoginData, JSONObject visitorLoginData,
            LoginAntiAddictCallBack callBack, boolean checkVisitorState) {
        boolean ret = false;
        LoginJudgeModel judge = new LoginJudgeModel(judgeLoginData);
        // Example: switch on, ret 0 and two instructions gives true and handles both. Any failed
        // condition clears visitor state and returns false without touching the callback.
        if (!antiAddictionSwitch || judge.ret != 0 || judge.instructionList == null
                || judge.instructionList.isEmpty()) {
            setVisitorState(false);
        } else {
            ret = true;
            // Context and visitor data are stored before the loop because handleRuleResult reads
            // pendingVisitor.
            judgeContext = judge.context == null ? "" : judge.context;
            pendingVisitor = new VisitorLoginModel(visitorLoginData);
            // Instructions run in server order and each may queue its own message, so one login
            // can produce several notices.
            for (SingleInstructionModel instruction : judge.instructionList) {
                handleRuleResult(new AntiAddictRet(instruction), callBack, checkVisitorState);
            }
        }
        return ret;
    }

    private void showRegisterPage() {
        UserLoginRet loginRet = new UserLoginRet();
        UserApi.getInstance().getLoginRecord(loginRet);
        RealNameApi.getInstance().showRegisterPage(ePlatform.getEnum(loginRet.platform), loginRet.open_id,
                loginRet.getAccessToken(), "", new RealNameInnerListener() {
                    @Override
                    public void OnRegisterRealNameNotify(BaseRet ret) {
                        // A successful registration asks the pending login callback to log in
                        // again; any other result is reported as the window closing.
                        if (ret.ret == BaseRet.RET_SUCC) {
                            visitorLogin();
                        } else {
                            onRegisterWindowClose();
                        }
                    }
                });
    }

    @Override
    public int getGameDuration() {
        return gameDuration;
    }

    @Override
    public boolean isVisitorState() {
        return visitorState;
    }

    @Override
    public void onRegisterWindowClose() {
        // Also called when visitor play is not allowed, so the listener hears of a close even
        // though no page was shown.
        handler.sendEmptyMessage(MSG_WINDOW_CLOSE);
    }

    @Override
    public void printLogInDebug(String log) {
        if (logEnabled) {
            Log.d(TAG, log);
        }
    }

    @Override
    public void queryCertification(final QueryCertificationCallback queryCertificationCallback) {
        if (queryCertificationCallback != null) {
            UserLoginRet loginRet = new UserLoginRet();
            UserApi.getInstance().getLoginRecord(loginRet);
            QueryCertificationRequest request = new QueryCertificationRequest(loginRet.getLoginType(),
                    loginRet.platform, loginRet.open_id, loginRet.getAccessToken(),
                    new HttpResponseHandler<QueryCertificationResponse>() {
                        @Override
                        public void onResponse(QueryCertificationResponse response) {
                            queryCertificationCallback.onResult(response.getCertificationRect());
                        }
                    });
            YSDKServer.getInstance().doRequest(request);
        }
    }

    @Override
    public void registerRealName() {
        // Does nothing unless an earlier login check stored a callback.
        if (pendingCallBack != null) {
            handler.sendEmptyMessage(MSG_REGISTER_REAL_NAME);
        }
    }

    @Override
    public void reportExecute(AntiAddictRet ret, long clientTime) {
        if (ret != null) {
            ReportExecuteRequestParam param = new ReportExecuteRequestParam();
            param.instrTraceId = ret.getTraceId();
            // clientTime is in milliseconds and is truncated to seconds: 65,432 ms becomes 65.
            param.execTime = clientTime / 1000;
            param.ruleName = ret.getTraceRuleName();
            UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
            param.openId = loginRet.open_id;
            param.platform = ePlatform.getEnum(loginRet.platform);
            // The server report and the local statistics event go out together, each with the
            // instruction's trace id and rule name.
            YSDKServer.getInstance().doRequest(new ReportExecuteRequest(param));
            Map<String, String> params = new HashMap<>();
            params.put("antiAddcitRuleFamily", ret.ruleFamily);
            params.put("antiAddcitRuleName", ret.getTraceRuleName());
            params.put("antiAddcitTraceId", ret.getTraceId());
            StatHelper.reportApiEventWithDeviceInfo("YSDK_Anti_Addiction", 0, "execute antiaddic instruction", params);
        }
    }

    /**
     * 上报本段游戏时长；开始和进行中的判定按应答的间隔排下一次判定
     */
    private void judgeTiming(final int factType) {
        // Cancelling any pending periodic task first stops background, resume and end calls from
        // leaving a second timer running.
        handler.removeCallbacks(judgeTask);
        UserLoginRet loginRecord = getLoginRecord2();
        long now = System.currentTimeMillis();
        JudgeTimingRequestParam param = new JudgeTimingRequestParam();
        param.context = judgeContext;
        param.factType = factType;
        // Integer seconds since the last report: segmentStart 10,000 ms and now 310,500 ms give
        // 300. A start segment always reports 0.
        param.duration = factType == FACT_START ? 0 : (now - segmentStart) / 1000;
        param.visitorSwitch = visitorState ? 1 : 0;
        param.platform = ePlatform.getEnum(loginRecord.platform);
        param.openId = loginRecord.open_id;
        // Reset before the request, so the next segment counts from now whatever the reply says.
        segmentStart = now;
        YSDKServer.getInstance().doRequest(new JudgeTimingRequest(param, new HttpResponseHandler<JudgeTimingResponse>() {
            @Override
            public void onResponse(JudgeTimingResponse response) {
                // Only start and playing replies schedule another report; an end reply never does.
                onTimeLimitResult(response, factType != FACT_END);
            }
        }));
    }

    void onTimeLimitResult(JudgeTimingResponse response, boolean scheduleNext) {
        // A failed reply changes nothing and schedules nothing, so periodic reporting stops until
        // the next start or resume.
        if (response.ret != 0) {
            return;
        }
        // Server-side total play seconds, returned by getGameDuration.
        gameDuration = response.duration;
        if (response.judge.context != null) {
            judgeContext = response.judge.context;
        }
        if (response.judge.instructionList != null) {
            for (SingleInstructionModel instruction : response.judge.instructionList) {
                printLogInDebug("user has time anti-addict limit");
                handler.sendMessage(Message.obtain(handler, MSG_TIME_LIMIT, new AntiAddictRet(instruction)));
            }
        }
        // Checked when the reply arrives, because the game may have gone to background or ended
        // while the request was in flight.
        if (scheduleNext && gameStarted && !pausedInBackground) {
            // The interval is in seconds: 60 schedules the next report in 60,000 ms, and 0 or less
            // falls back to 300,000 ms. The 1000L factor keeps the product a long.
            handler.postDelayed(judgeTask, (response.interval > 0 ? response.interval : DEFAULT_INTERVAL) * 1000L);
        }
    }

    @Override
    public void resetGameStartFromBackground() {
        // Only a started game resumes. FACT_START resets segmentStart, so time spent in the
        // background is not counted.
        if (gameStarted) {
            pausedInBackground = false;
            printLogInDebug("resetGameStartFromBackground");
            judgeTiming(FACT_START);
        }
    }

    @Override
    public void setAntiAddictionListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    @Override
    public void setGameBackground() {
        if (gameStarted) {
            // Set before the report so that neither its reply nor a reply already in flight
            // schedules another report.
            pausedInBackground = true;
            printLogInDebug("setGameBackground");
            // The end report carries the seconds played since the last report, and judgeTiming
            // removes the pending periodic task.
            judgeTiming(FACT_END);
        }
    }

    @Override
    public boolean setGameEnd() {
        boolean result = false;
        if (!gameStarted) {
            printLogInDebug("setGameEnd false: 未设置游戏开始，无法设置游戏结束");
        } else {
            UserLoginRet loginRet = getLoginRecord2();
            // An empty open_id is read as not logged in, and the game stays started.
            if (TextUtils.isEmpty(loginRet.open_id)) {
                printLogInDebug("setGameEnd false: 用户未登录，无法设置游戏结束");
            } else {
                // If backgrounding already sent the end report, sending it here too would report a
                // second end for the same session.
                if (!pausedInBackground) {
                    judgeTiming(FACT_END);
                }
                gameStarted = false;
                printLogInDebug("setGameEnd: success");
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean setGameStart() {
        boolean result = false;
        // Checks run in this order: switch, login, foreground, already started. The first failure
        // logs its reason and returns false.
        if (!antiAddictionSwitch) {
            printLogInDebug("setGameStart false: 未开启实名认证开关");
        } else {
            UserLoginRet loginRet = getLoginRecord2();
            if (TextUtils.isEmpty(loginRet.open_id)) {
                printLogInDebug("setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
            } else if (!YSDKLifeCycle.isForeground()) {
                printLogInDebug("setGameStart false: 当前应用不在前台，无法设置游戏开始");
            } else if (gameStarted) {
                printLogInDebug("setGameStart false: 游戏已调用开始，无需再次调用，如果想结束时长统计，请调用setGameEnd()");
            } else {
                gameStarted = true;
                // Cleared before judgeTiming so that the start reply is allowed to schedule the
                // periodic task.
                pausedInBackground = false;
                printLogInDebug("setGameStart: success");
                result = true;
                judgeTiming(FACT_START);
            }
        }
        return result;
    }

    @Override
    public void setLogEnable(boolean enable) {
        logEnabled = enable;
    }

    @Override
    public void setRegisterWindowClose(AntiRegisterWindowCloseListener listener) {
        registerWindowCloseListener = listener;
    }

    @Override
    public void setVisitorState(boolean state) {
        visitorState = state;
    }

    @Override
    public void visitorLogin() {
        if (pendingCallBack != null) {
            pendingCallBack.onRequestLogin(pendingVisitor != null ? pendingVisitor.visitorSwitch : 0);
        }
    }
}
