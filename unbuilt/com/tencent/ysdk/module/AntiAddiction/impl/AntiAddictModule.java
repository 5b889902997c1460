/*
 * Carries out the anti-addiction rules: it applies login rules sent by the server and tracks game
 * time. init reads the config switch and builds a handler on the main looper; every later step
 * posts numbered messages to that handler. Login rule JSON is parsed into RuleItem entries, and
 * each entry becomes an AntiAddictRet passed to the caller's callback. It also becomes a
 * PendingRecord, which registerRealName and visitorLogin reuse. Game time runs as start,
 * background or end calls. A start sends a type 11 request and caches a GameDurationTimer, and a
 * background or end call reads its duration, removes it and sends type 13. TimeLimitCallback turns
 * server results into the stored duration and into more handler messages.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.AppState;
import com.tencent.ysdk.framework.Framework;
import com.tencent.ysdk.framework.cache.CacheStore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.request.JCallback;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.web.browser.BrowserCallbacks;
import com.tencent.ysdk.framework.web.http.WebRequest;
import com.tencent.ysdk.libware.thread.TaskExecutor;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionInterface;
import com.tencent.ysdk.module.AntiAddiction.impl.entity.AntiAddictInfo;
import com.tencent.ysdk.module.AntiAddiction.impl.entity.LoginRules;
import com.tencent.ysdk.module.AntiAddiction.impl.entity.PendingRecord;
import com.tencent.ysdk.module.AntiAddiction.impl.entity.RuleItem;
import com.tencent.ysdk.module.AntiAddiction.impl.protocol.data.ExecuteReportData;
import com.tencent.ysdk.module.AntiAddiction.impl.protocol.data.GameDurationData;
import com.tencent.ysdk.module.AntiAddiction.impl.protocol.request.CertificationRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.protocol.request.ExecuteReportRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.protocol.request.GameDurationRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.protocol.response.TimeLimitResult;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AntiAddictModule extends BaseModule implements AntiAddictionInterface {

    private static final String TAG = "YSDK_AntiAddiction";
    /**
     * These three flags are static, so every instance of the module shares them.
     */
    private static boolean logEnabled = false; // 是否打开log
    private static boolean gameStarted = false; // 游戏是否已经开始
    private static boolean visitorState = false; // 当前是否是游客状态
    AntiAddictListener antiAddictListener;
    AntiRegisterWindowCloseListener registerWindowCloseListener;
    private Handler handler;
    /**
     * Set only from a successful TimeLimitResult, so it stays 0 until the server has answered
     * once.
     */
    private int gameDuration; //游戏时间
    /**
     * Read from config in init; while it is false no login rule is applied and setGameStart always
     * fails.
     */
    private boolean antiAddictionSwitch = false;
    /**
     * Holds the record from the most recent handleRuleResult call and stays null until a rule has
     * been handled.
     */
    private PendingRecord pendingRecord;

    public AntiAddictModule() {
        super();
        name = "antiAddiction";
    }

    private void reportGameDuration(long duration, String url, HashMap<String, Object> params) {
        // Hands the report to TaskExecutor, so the caller does not wait for it.
        TaskExecutor.getInstance().execute(new ReportDurationTask(this, url, duration, params));
    }

    private void sendWebRequest(String url, HashMap<String, Object> params, BrowserCallbacks.Callback callback) {
        // Times the WebRequest.send call by wall clock and reports that elapsed time, in
        // milliseconds, as the duration.
        long startTime = System.currentTimeMillis();
        WebRequest.send(Framework.getInstance().getContext(), url, null, 2, params, callback);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        reportGameDuration(duration, url, params);
    }

    UserLoginRet getLoginRecord2() {
        return UserApi.getInstance().getLoginRecord();
    }

    void handleRuleResult(AntiAddictRet antiAddictRet, AntiAddictInfo info, LoginAntiAddictCallBack callBack, boolean checkVisitorState) {
        // The record is kept before dispatch so a later registerRealName or visitorLogin can reuse
        // it; when several rules arrive, only the last one is kept.
        PendingRecord record = new PendingRecord(antiAddictRet, info, callBack);
        pendingRecord = record;
        Message msg;
        // In the visitor check only the "xg_smrz" family is handled. Login type 1 with status 0
        // puts the module into visitor state and posts message 4 with the record. Any other
        // combination posts message 5 through onRegisterWindowClose, and other families do nothing
        // here.
        if (checkVisitorState) {
            String family = antiAddictRet.ruleFamily;
            if (family.equals("xg_smrz")) {
                if (info.loginType == 1 && info.status == 0) {
                    setVisitorState(true);
                    callBack.onVisitorLogin();
                    msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = record;
                    handler.sendMessage(msg);
                } else {
                    onRegisterWindowClose();
                }
            }
        } else {
            // Without the visitor check, "xg_smrz" posts message 1 carrying the whole record, and
            // every other family posts message 2 carrying only the AntiAddictRet.
            switch (antiAddictRet.ruleFamily) {
                case "xg_smrz":
                    callBack.onRegisterRealName();
                    printLogInDebug("user need register real name");
                    msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = record;
                    handler.sendMessage(msg);
                    break;
                default:
                    callBack.onExecuteInstruction(antiAddictRet);
                    printLogInDebug("user has login anti-addict limit");
                    msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = antiAddictRet;
                    handler.sendMessage(msg);
                    break;
            }
        }
    }

    RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }

    CacheStore getCacheStore() {
        return CacheStore.getInstance();
    }

    @Override
    public boolean checkAntiAddictionLoginRules(
            JSONObject jsonRet, JSONObject data, LoginAntiAddictCallBack callBack, boolean checkVisitorState) {
        boolean ret = false;
        // With the switch off, visitor state is cleared and false is returned without parsing the
        // JSON.
        if (!antiAddictionSwitch) {
            setVisitorState(false);
        } else {
            LoginRules loginRules = new LoginRules(jsonRet);
            // A code of -1, or a null or empty rule list, means no rule applies, so visitor state
            // is cleared and false is returned.
            if (loginRules.code == -1 || loginRules.rules == null || loginRules.rules.size() <= 0) {
                setVisitorState(false);
            } else {
                ret = true;
                AntiAddictInfo info = new AntiAddictInfo(data);
                List<RuleItem> rules = loginRules.rules;
                // Rules run in list order, so two rules give two callbacks and two messages, and
                // pendingRecord ends up holding the second.
                for (RuleItem rule : rules) {
                    AntiAddictRet antiAddictRet = new AntiAddictRet(rule, loginRules.sessionId);
                    handleRuleResult(antiAddictRet, info, callBack, checkVisitorState);
                }
            }
        }
        return ret;
    }

    boolean hasDurationCache() {
        // A timer counts as present only when the cached value is a GameDurationTimer; any other
        // object or null counts as absent.
        return getCacheStore().get("YSDKGameDuration") instanceof GameDurationTimer;
    }

    @Override
    public int getGameDuration() {
        return gameDuration;
    }

    @Override
    public void init() {
        super.init();
        antiAddictionSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false);
        // Messages therefore run on the main thread. Methods that post must be called after init,
        // because before that the handler is null.
        handler = new AntiAddictHandler(this, Looper.getMainLooper());
    }

    @Override
    public boolean isVisitorState() {
        return visitorState;
    }

    @Override
    public void onRegisterWindowClose() {
        Message msg = Message.obtain();
        msg.what = 5;
        handler.sendMessage(msg);
    }

    @Override
    public void printLogInDebug(String log) {
        if (logEnabled) {
            Log.d(TAG, log);
        }
    }

    @Override
    public void queryCertification(QueryCertificationCallback queryCertificationCallback) {
        // A null callback sends nothing and skips the request.
        if (queryCertificationCallback != null) {
            UserLoginRet loginRet = new UserLoginRet();
            // Fills the new object with the current login record, which supplies the request's
            // login type, platform, open_id and access token.
            UserApi.getInstance().getLoginRecord(loginRet);

            CertificationRequest request = new CertificationRequest(
                    loginRet.getLoginType(), loginRet.platform, loginRet.open_id, loginRet.getAccessToken(),
                    new CertificationCallback(this, queryCertificationCallback));
            getRequestManager().sendRequest(request);
        }
    }

    @Override
    public void registerRealName() {
        // Posts message 1 again for the last pending record; nothing is posted if no rule has been
        // handled yet.
        if (pendingRecord != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = pendingRecord;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void reportExecute(AntiAddictRet ret, long clientTime) {
        if (ret != null) {
            ExecuteReportData reportData = new ExecuteReportData();

            reportData.traceId = ret.getTraceId();
            // Converts milliseconds to whole seconds by truncation: 90500 becomes 90.
            reportData.duration = (int) (clientTime / 1000);
            reportData.ruleName = ret.getTraceRuleName();

            UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
            reportData.openId = loginRet.open_id;
            reportData.platform = ePlatform.getEnum(loginRet.platform);

            ExecuteReportRequest request = new ExecuteReportRequest(reportData);
            RequestManager manager = getRequestManager();
            manager.sendRequest(request);

            // These stat keys must stay spelled exactly as they are, because the receiving side
            // matches on them.
            Map<String, String> params = new HashMap<>();
            params.put("antiAddcitRuleFamily", ret.ruleFamily);
            params.put("antiAddcitRuleName", ret.getTraceRuleName());
            params.put("antiAddcitTraceId", ret.getTraceId());
            StatReporter.report("YSDK_Anti_Addiction", 0, "execute antiaddic instruction", params, clientTime, true);
        }
    }

    @Override
    public void resetGameStartFromBackground() {
        // Acts only between a successful setGameStart and setGameEnd. When setGameBackground has
        // removed the timer, this sends a new type 11 start and caches a new timer. The request
        // itself carries no callback; the TimeLimitCallback goes only to the timer.
        if (gameStarted) {
            printLogInDebug("resetGameStartFromBackground");
            UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
            if (!hasDurationCache()) {
                GameDurationData requestData = new GameDurationData();

                requestData.type = 11;
                requestData.platform = ePlatform.getEnum(loginRecord.platform);
                requestData.openId = loginRecord.open_id;
                requestData.visitor = visitorState ? 1 : 0;
                TimeLimitCallback callback = new TimeLimitCallback();
                GameDurationRequest request = new GameDurationRequest(requestData, null);
                getRequestManager().sendRequest(request);
                getCacheStore().put(new GameDurationTimer(callback, visitorState));
            }
        }
    }

    @Override
    protected void selfCheck() {
        super.selfCheck();
    }

    @Override
    public void setAntiAddictionListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    @Override
    public void setGameBackground() {
        if (gameStarted) {
            printLogInDebug("setGameBackground");
            // Reads the elapsed time and removes the timer, which lets
            // resetGameStartFromBackground start a new one. gameStarted stays true, and the type
            // 13 request is sent without a callback.
            if (hasDurationCache()) {
                GameDurationTimer gameDurationTimer = (GameDurationTimer) getCacheStore().get("YSDKGameDuration");
                int duration = gameDurationTimer.getDuration();
                getCacheStore().remove("YSDKGameDuration");
                UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
                GameDurationData requestData = new GameDurationData();
                requestData.type = 13;
                requestData.platform = ePlatform.getEnum(loginRecord.platform);
                requestData.openId = loginRecord.open_id;
                requestData.duration = duration;
                requestData.visitor = visitorState ? 1 : 0;
                GameDurationRequest request = new GameDurationRequest(requestData, null);
                getRequestManager().sendRequest(request);
            }
        }
    }

    @Override
    public boolean setGameEnd() {
        boolean result = false;
        // Needs a started game and a non-empty open_id. gameStarted is cleared before the timer
        // check, so a missing timer still ends the session and only the return value shows false.
        if (!gameStarted) {
            printLogInDebug("setGameEnd false: 未设置游戏开始，无法设置游戏结束");
        } else {
            UserLoginRet loginRet = getLoginRecord2();
            if (TextUtils.isEmpty(loginRet.open_id)) {
                printLogInDebug("setGameEnd false: 用户未登录，无法设置游戏结束");
            } else {
                gameStarted = false;
                if (hasDurationCache()) {
                    GameDurationTimer durationTimer = (GameDurationTimer) getCacheStore().get("YSDKGameDuration");
                    int duration = durationTimer.getDuration();
                    getCacheStore().remove("YSDKGameDuration");
                    TimeLimitCallback callback = new TimeLimitCallback();
                    GameDurationData requestData = new GameDurationData();
                    requestData.type = 13;
                    requestData.platform = ePlatform.getEnum(loginRet.platform);
                    requestData.openId = loginRet.open_id;
                    requestData.duration = duration;
                    requestData.visitor = visitorState ? 1 : 0;
                    // The end request carries a callback, so the server's reply can update
                    // gameDuration and post rule messages.
                    GameDurationRequest request = new GameDurationRequest(requestData, callback);
                    getRequestManager().sendRequest(request);
                    printLogInDebug("setGameEnd: success");
                    result = true;
                } else {
                    printLogInDebug("setGameEnd false: 任务未开始，无需设置游戏结束");
                    printLogInDebug("setGameEnd false: 设置游戏结束失败");
                }
            }
        }
        return result;
    }

    @Override
    public boolean setGameStart() {
        boolean result = false;
        // Three checks must pass in order: the switch is on, an open_id is present, and the app is
        // in the foreground.
        if (!antiAddictionSwitch) {
            printLogInDebug("setGameStart false: 未开启实名认证开关");
        } else {
            UserLoginRet loginRet = getLoginRecord2();
            if (TextUtils.isEmpty(loginRet.open_id)) {
                printLogInDebug("setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
            } else if (!AppState.isForeground()) {
                printLogInDebug("setGameStart false: 当前应用不在前台，无法设置游戏开始");
            } else {
                // The flag is set before the duplicate check, so a repeated call returns false but
                // leaves the game marked as started.
                gameStarted = true;
                if (hasDurationCache()) {
                    printLogInDebug("setGameStart false: 游戏已调用开始，无需再次调用，如果想结束时长统计，请调用setGameEnd()");
                } else {
                    printLogInDebug("setGameStart: success");
                    result = true;
                    GameDurationData requestData = new GameDurationData();
                    requestData.type = 11;
                    requestData.platform = ePlatform.getEnum(loginRet.platform);
                    requestData.openId = loginRet.open_id;
                    requestData.visitor = visitorState ? 1 : 0;
                    TimeLimitCallback callback = new TimeLimitCallback();
                    GameDurationRequest request = new GameDurationRequest(requestData, callback);
                    getRequestManager().sendRequest(request);
                    // The cached timer keeps the callback and the visitor flag, and its presence
                    // is what blocks a second start.
                    getCacheStore().put(new GameDurationTimer(callback, visitorState));
                }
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
        // Static, so this value is shared across instances and read into every duration request as
        // visitor 1 or 0.
        visitorState = state;
    }

    @Override
    public void visitorLogin() {
        // Asks the pending callback to log in with the stored login type; nothing happens if there
        // is no record or callback.
        if (pendingRecord != null) {
            LoginAntiAddictCallBack callBack = pendingRecord.getCallback();
            int loginType = pendingRecord.getInfo().loginType;
            if (callBack != null) {
                callBack.onRequestLogin(loginType);
            }
        }
    }

    /**
     * An inner, non-static class, so results write to the enclosing module's gameDuration and post
     * to its handler.
     */
    class TimeLimitCallback implements JCallback {
        public void onTimeLimitResult(TimeLimitResult ret) {
            // Only code 0 is handled. The duration is stored even when there are no rules, and
            // each rule then posts message 3 with its AntiAddictRet.
            if (ret.code == 0) {
                gameDuration = ret.getDuration();
                if (ret.getRules() != null && ret.getRules().size() > 0) {
                    List<RuleItem> rules = ret.getRules();

                    for (RuleItem item : rules) {
                        printLogInDebug("user has time anti-addict limit");
                        AntiAddictRet antiAddictRet = new AntiAddictRet(item, ret.getSessionId());
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = antiAddictRet;
                        handler.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onResponse(Object response) {
            // The response must be a TimeLimitResult; any other type throws ClassCastException
            // from this cast.
            onTimeLimitResult((TimeLimitResult) response);
        }
    }
}
