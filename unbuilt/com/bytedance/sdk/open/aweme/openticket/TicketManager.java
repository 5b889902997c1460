/*
 * Stores client tickets and per-user access tickets in two private SharedPreferences files and
 * turns them into request headers through the ticket guard service. init registers the ticket API
 * factory, starts TicketGuardFramework and adds a network interceptor. Header calls first try the
 * cached ticket. If that yields no headers, they fetch a fresh ticket over the network, blocking
 * on a CountDownLatch until the callback arrives, and then retry header generation. The async
 * getters run on ThreadUtils workers and report through OpenCallback. Error codes 40004, 40001,
 * 41002 and 41102 mark empty input, a missing fetch result, and client or access ticket failures.
 */
package com.bytedance.sdk.open.aweme.openticket;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.android.sdk.bdticketguard.ConsumerRequest;
import com.bytedance.android.sdk.bdticketguard.ILogger;
import com.bytedance.android.sdk.bdticketguard.IMonitor;
import com.bytedance.android.sdk.bdticketguard.TicketGuardFramework;
import com.bytedance.android.sdk.bdticketguard.TicketGuardInitParam;
import com.bytedance.android.sdk.bdticketguard.TicketGuardService;
import com.bytedance.sdk.open.aweme.commonbase.OpenEvent;
import com.bytedance.sdk.open.aweme.commonbase.net.OpenNetworkManager;
import com.bytedance.sdk.open.aweme.core.OpenCallback;
import com.bytedance.sdk.open.aweme.core.OpenResult;
import com.bytedance.sdk.open.aweme.core.api.OpenApiFactoryManager;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.aweme.utils.OpenUtils;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketManager {

    private static final String TAG = "TicketManager";
    /**
     * Double-checked locking in getInstance relies on this being volatile, so other threads do not
     * see a partly constructed instance.
     */
    private static volatile TicketManager sInstance;

    private static final String CLIENT_TICKET_SP = "dy_open_client_ticket_sp";
    /**
     * Maps each clientKey directly to its client ticket string.
     */
    private final SharedPreferences clientTicketPrefs;

    private static final String ACCESS_TICKET_SP = "dy_open_access_ticket_sp";
    /**
     * Maps "clientKey--openId" keys to AccessTicketData serialised as JSON by
     * AccessTicketDataConverter.
     */
    private final SharedPreferences accessTicketPrefs;

    /**
     * Reads the application Context from DouYinSdkContext, so that context must be available
     * before the first getInstance call.
     */
    private TicketManager() {
        clientTicketPrefs = DouYinSdkContext.inst().getContext()
                .getSharedPreferences(CLIENT_TICKET_SP, Context.MODE_PRIVATE);
        accessTicketPrefs = DouYinSdkContext.inst().getContext()
                .getSharedPreferences(ACCESS_TICKET_SP, Context.MODE_PRIVATE);
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static TicketManager getInstance() {
        if (sInstance == null) {
            synchronized (TicketManager.class) {
                if (sInstance == null) {
                    sInstance = new TicketManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers TicketApiFactory, then gives the ticket guard framework a logger, the application
     * context and a monitor. It initialises the framework with tryInit and finally adds
     * TicketInterceptor to the network stack.
     */
    public void init(final Context context) {
        LogUtils.i(TAG, "init start");
        OpenApiFactoryManager.getInst().registerOpenApiFactory(new TicketApiFactory());

        // Routes the framework's log lines into LogUtils at info level and keeps their tag.
        ILogger ticketGuardLogger = new ILogger() {

            @Override
            public void log(String tag, String msg) {
                LogUtils.i(tag, msg);
            }
        };

        // init ticket guard
        TicketGuardInitParam param = new TicketGuardInitParam() {

            @Override
            public ILogger getLogger() {
                return ticketGuardLogger;
            }

            @Override
            public Context getApplicationContext() {
                return context.getApplicationContext();
            }

            @Override
            public IMonitor getMonitor() {
                // A new monitor is created on each call. It forwards events only when
                // OpenUtils.isInternal() is true, and it forwards only the event name, because the
                // JSONObject payload is not attached.
                return new IMonitor() {
                    @Override
                    public void onEvent(String event, JSONObject jsonObject) {
                        if (OpenUtils.isInternal()) {
                            // event -> open-event
                            new OpenEvent.Builder(event).build().flush();
                        }
                    }
                };
            }
        };

        TicketGuardFramework.tryInit(param);
        // network module add interceptor
        OpenNetworkManager.addInterceptor(new TicketInterceptor());
        LogUtils.i(TAG, "init end");
    }

    /**
     * Writes the data under the key built from its own clientKey and openId, so a save replaces
     * any earlier entry for that pair. Null data is only logged, and a serialisation or write
     * exception is caught and logged.
     */
    public void saveAccessTicket(AccessTicketData data) {
        if (data == null) {
            LogUtils.e(TAG, "saveAccessTicket accessTicketData is null");
            return;
        }
        try {
            String spKey = buildAccessTicketKey(data.getClientKey(), data.getOpenId());
            String spValue = AccessTicketDataConverter.Companion.toJson(data);
            accessTicketPrefs.edit().putString(spKey, spValue).apply();
            LogUtils.i(TAG, "saveAccessTicket");
        } catch (Exception e) {
            LogUtils.e(TAG, "saveAccessTicket", e);
        }
    }

    private String buildAccessTicketKey(String clientKey, String openId) {
        // For clientKey "ck" and openId "u1" the key is "ck--u1"; a null part becomes the text
        // "null" through string concatenation.
        return clientKey + "--" + openId;
    }

    /**
     * 直接读缓存的clientTicket，读到直接返回，否则走网络。如果网络报错直接返回错误码
     */
    public void getClientTicketAsync(final String clientKey, final OpenCallback<String> delegate) {
        // Runs on a ThreadUtils worker, so the callback is invoked on that worker thread, not on
        // the caller's.
        ThreadUtils.summit(new Runnable() {
            @Override
            public void run() {

                // The wrapper logs each failure and turns a null delegate into a no-op, so the
                // branches below need no null tests.
                OpenCallback<String> callback = wrapCallback(delegate);

                if (TextUtils.isEmpty(clientKey)) {
                    LogUtils.e(TAG, "clientKey is empty");
                    callback.onFail(40004, "clientKey is empty");
                    return;
                }

                // An empty clientKey has already returned above, so this read yields the stored
                // ticket, or "" when none is saved.
                String clientTicket = getLocalClientTicket(clientKey);
                if (!TextUtils.isEmpty(clientTicket)) {
                    LogUtils.d(TAG, "local clientTicket is exist");
                    callback.onSuccess(clientTicket);
                    return;
                }

                // fetchClientTicket blocks this worker until the network callback arrives and
                // saves the ticket on success, so a later call finds it in the cache.
                OpenResult<String> freshResult = fetchClientTicket(clientKey);
                if (freshResult == null) {
                    callback.onFail(40001,
                            "freshClientTicketV2 error");
                } else {
                    if (freshResult.isSuccess()) {
                        callback.onSuccess(freshResult.getData());
                    } else {
                        callback.onFail(freshResult.getErrCode(), freshResult.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 直接读缓存的accessTicket，如果缓存的ticket未过期，直接返回，否则走网络。网络报错则直接返回错误码
     */
    public void getAccessTicketAsync(final String clientKey, final String openId, final OpenCallback<AccessTicketData> delegate) {
        // Unlike getClientTicketAsync, this uses the delegate directly, so each branch tests it
        // for null, and fetch failures are not logged by a wrapper.
        ThreadUtils.summit(new Runnable() {
            @Override
            public void run() {

                if (TextUtils.isEmpty(clientKey)) {
                    LogUtils.e(TAG, "clientKey is empty");
                    if (delegate != null) {
                        delegate.onFail(40004, "clientKey is empty");
                    }
                    return;
                }

                if (TextUtils.isEmpty(openId)) {
                    LogUtils.e(TAG, "openId is empty");
                    if (delegate != null) {
                        delegate.onFail(40004, "openId is empty");
                    }
                    return;
                }

                // getAccessTicket returns null for a missing, unparsable or incomplete entry. The
                // cached data is used only when its ticket is non-empty and isExpire() is true,
                // which this code treats as still valid.
                AccessTicketData accessTicketData = getAccessTicket(clientKey, openId);
                if (accessTicketData != null && !TextUtils.isEmpty(accessTicketData.getTicket()) && accessTicketData.isExpire()) {
                    LogUtils.d(TAG, "local clientTicket is exist");
                    if (delegate != null) {
                        delegate.onSuccess(accessTicketData);
                    }
                    return;
                }

                // The fetched result is passed on as returned; this method stores nothing.
                OpenResult<AccessTicketData> freshResult = fetchAccessTicket(clientKey, openId);
                if (freshResult == null) {
                    if (delegate != null) {
                        delegate.onFail(
                                40001,
                                "initAccessTicket error"
                        );
                    }
                } else {
                    if (freshResult.isSuccess()) {
                        if (delegate != null) {
                            delegate.onSuccess(freshResult.getData());
                        }
                    } else {
                        if (delegate != null) {
                            delegate.onFail(freshResult.getErrCode(), freshResult.getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null for an empty clientKey but "" when the key is valid and nothing is stored, so
     * callers use TextUtils.isEmpty to cover both.
     */
    public String getLocalClientTicket(String clientKey) {
        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return null;
        }
        return clientTicketPrefs.getString(clientKey, "");
    }

    /**
     * Checks only that the entry is present and parses; expiry is left to callers, which test
     * isExpire() themselves.
     */
    public AccessTicketData getAccessTicket(String clientKey, String openId) {

        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return null;
        }

        if (TextUtils.isEmpty(openId)) {
            LogUtils.e(TAG, "openId is empty");
            return null;
        }

        String spKey = buildAccessTicketKey(clientKey, openId);
        // Using null as the default separates a missing entry from a stored one, so the two
        // failures log differently.
        String spValue = accessTicketPrefs.getString(spKey, null);

        if (spValue == null) {
            LogUtils.e(TAG, "getAccessTicket fail, ticketSpString == null. clientKey=",
                    clientKey, " openId=", openId);
            return null;
        }

        AccessTicketData ticketData = AccessTicketDataConverter.Companion.fromJson(spValue);

        if (ticketData == null) {
            LogUtils.e(TAG, "getAccessTicket fail, accessTicketData == null. clientKey=",
                    clientKey, " openId=", openId);
            return null;
        }

        // An entry without its ticket, clientKey or openId counts as absent, so callers fall
        // through to the network.
        if (TextUtils.isEmpty(ticketData.getTicket())
                || TextUtils.isEmpty(ticketData.getClientKey())
                || TextUtils.isEmpty(ticketData.getOpenId())) {

            LogUtils.e(TAG, "getAccessTicket fail. getTicket=", ticketData.getTicket());
            return null;
        }

        return ticketData;
    }

    public void removeClientTicket(String clientKey) {
        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return;
        }
        // apply changes the in-memory prefs at once and writes to disk in the background.
        clientTicketPrefs.edit().remove(clientKey).apply();
        LogUtils.i(TAG, "removeClientTicket, client_key=", clientKey);
    }

    public void removeAccessTicket(String clientKey, String openId) {
        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return;
        }
        if (TextUtils.isEmpty(openId)) {
            LogUtils.e(TAG, "openId is empty");
            return;
        }
        try {
            String spKey = buildAccessTicketKey(clientKey, openId);
            accessTicketPrefs.edit().remove(spKey).apply();
        } catch (Exception e) {
            LogUtils.e(TAG, "removeAccessTicket", e);
        }
        // Logs the removal even when the edit threw, because the catch does not return.
        LogUtils.i(TAG, "removeAccessTicket client_key=", clientKey, " open_id=", openId);
    }

    /**
     * Reads the stored client ticket ("" if none) and asks the guard service for headers up to
     * three times. Returns null when clientKey is empty or when no attempt yields headers.
     */
    public List<Pair<String, String>> getConsumerHeadersForClient(String clientKey, String path) throws JSONException {
        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "getConsumerHeaderForClientTicket clientKey is empty");
            return null;
        }
        String clientTicket = clientTicketPrefs.getString(clientKey, "");
        return requestConsumerHeaders(clientTicket, path, 3);
    }

    /**
     * 在getConsumerHeaders失败后，主动刷新ticket并触发重试
     */
    private OpenResult<List<Pair<String, String>>> getClientHeaderWithRefresh(String clientKey, String path) {
        // Tries the cached ticket first, then fetches a fresh one and retries. The retry reads the
        // ticket back from prefs, so it depends on fetchClientTicket saving before it returns. For
        // example, with no cached ticket, a successful fetch gives code 0 with headers, and a
        // failed fetch returns its own code. A fetch that works but still yields no headers gives
        // 41002.
        LogUtils.i(TAG, "getHeaderForCTKtWithRefresh, clientKey=", clientKey, " path=", path);

        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return new OpenResult<>(40004, "clientKey is empty");
        }

        // 如果有本地缓存，先走一下
        String localClientTicket = clientTicketPrefs.getString(clientKey, "");
        // Skipped when nothing is cached, so this first attempt never sends an empty target.
        if (!TextUtils.isEmpty(localClientTicket)) {
            try {
                List<Pair<String, String>> headersForCTK = getConsumerHeadersForClient(clientKey, path);
                if (headersForCTK != null) {
                    return new OpenResult<>(0, "success", headersForCTK);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }

        // fetchClientTicket catches its own exceptions and never returns null, so isSuccess can be
        // called directly.
        OpenResult<String> freshResult = fetchClientTicket(clientKey);

        // A failed fetch passes its own code and message through, so the caller sees the network
        // error rather than 41002.
        if (!freshResult.isSuccess()) {
            return new OpenResult<>(freshResult.getErrCode(), freshResult.getMsg());
        }

        try {
            List<Pair<String, String>> headersForCTKTicket = getConsumerHeadersForClient(clientKey, path);
            if (headersForCTKTicket != null) {
                return new OpenResult<>(0, "success", headersForCTKTicket);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return new OpenResult<>(41002, "get consumer header error");
    }

    /**
     * Reports each result, success included with code 0, as a dysdk_client_ticket_header_event
     * with the path, then returns the result unchanged.
     */
    public OpenResult<List<Pair<String, String>>> getClientHeaderAndReport(String clientKey, String path) {
        OpenResult<List<Pair<String, String>>> result = getClientHeaderWithRefresh(clientKey, path);
        reportHeaderEvent(result.getErrCode(), result.getMsg(), path);
        return result;
    }

    /**
     * Flushes one event carrying the error code, message and request path.
     */
    private void reportHeaderEvent(int errCode, String errMsg, String path) {
        new OpenEvent.Builder("dysdk_client_ticket_header_event")
                .kv("err_code", errCode)
                .kv("err_msg", errMsg)
                .kv("path", path)
                .build().flush();
    }

    /**
     * Turns the callback-based request into a blocking call: the callback stores its result in a
     * one-slot array and counts the latch down, and await holds the calling thread until then.
     * Only a successful ticket is saved to clientTicketPrefs. Interruption or any other exception
     * yields 41002 with the exception message.
     */
    public OpenResult<String> fetchClientTicket(final String clientKey) {
        try {
            // A one-element array lets the anonymous callback set the result, because captured
            // locals must be effectively final.
            OpenResult[] freshResult = new OpenResult[1];
            CountDownLatch latch = new CountDownLatch(1);
            ClientTicketRequestTask.Companion.freshClientTicket(clientKey, new OpenCallback<String>() {
                @Override
                public void onSuccess(String ticket) {
                    freshResult[0] = new OpenResult<>(
                            0,
                            "success",
                            ticket
                    );
                    latch.countDown();
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    freshResult[0] = new OpenResult<>(errCode, errMsg);
                    latch.countDown();
                }
            });
            latch.await();
            // If the latch opened with no result set, the call is treated as an error with code
            // 41002.
            if (freshResult[0] == null) {
                return new OpenResult<>(41002, "freshClientTicket exception");
            } else {
                if (freshResult[0].isSuccess()) {
                    saveClientTicket(clientKey, (String) freshResult[0].getData());
                }
                return freshResult[0];
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return new OpenResult<>(41002, e.getMessage());
        }
    }

    /**
     * Overwrites any earlier ticket for the same clientKey.
     */
    private void saveClientTicket(String clientKey, String clientTicket) {
        clientTicketPrefs.edit().putString(clientKey, clientTicket).apply();
        LogUtils.i(TAG, "saveClientTicket,client_key=", clientKey);
    }

    /**
     * Uses the same latch pattern as fetchClientTicket, but failures use code 41102, and the
     * fetched AccessTicketData is returned without being stored.
     */
    public OpenResult<AccessTicketData> fetchAccessTicket(String clientKey, String openId) {
        try {
            LogUtils.d(TAG, "freshAccessTicket start");
            final OpenResult[] freshResult = new OpenResult[1];
            CountDownLatch latch = new CountDownLatch(1);
            AccessTicketRequestTask.Companion.freshAccessTicket(clientKey, openId, new OpenCallback<AccessTicketData>() {
                @Override
                public void onSuccess(AccessTicketData data) {
                    freshResult[0] = new OpenResult<AccessTicketData>(
                            0,
                            "success",
                            data
                    );
                    latch.countDown();
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    freshResult[0] = new OpenResult<AccessTicketData>(errCode, errMsg);
                    latch.countDown();
                }
            });
            latch.await();
            if (freshResult[0] == null) {
                return new OpenResult<>(41102, "freshAccessTicket exception");
            } else {
                LogUtils.d(TAG, "freshAccessTicket end");
                return freshResult[0];
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return new OpenResult<>(41102, e.getMessage());
        }
    }

    public OpenResult<List<Pair<String, String>>> getActHeaders(String clientKey, String openId, String path) {
        return getActHeaderWithRefresh(clientKey, openId, path);
    }

    /**
     * 在getConsumerHeaders失败后，主动刷新ticket并触发重试
     */
    private OpenResult<List<Pair<String, String>>> getActHeaderWithRefresh(String clientKey, String openId, String path) {
        // Uses the cached access ticket when it is present and isExpire() is true. Otherwise, or
        // when those headers come back null or throw, it fetches a new ticket and builds headers
        // from it. If that also fails, the cached entry is removed, an empty-header event is
        // reported and 41102 is returned. A failed fetch instead returns the fetch's own code and
        // removes nothing.
        LogUtils.i(TAG, "getHeaderForActWithRefresh, client_key=", clientKey, " openId=", openId, "path=", path);

        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return new OpenResult<List<Pair<String, String>>>(40004, "clientKey is empty");
        }

        if (TextUtils.isEmpty(openId)) {
            LogUtils.e(TAG, "openId is empty");
            return new OpenResult<List<Pair<String, String>>>(40004, "openId is empty");
        }

        // 如果有本地缓存，先走一下
        AccessTicketData data = getAccessTicket(clientKey, openId);
        if (data != null && data.isExpire()) {
            try {
                List<Pair<String, String>> headers = buildConsumerHeaders(data, path);
                if (headers != null) {
                    return new OpenResult<List<Pair<String, String>>>(0, "success", headers);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }

        OpenResult<AccessTicketData> freshResult = fetchAccessTicket(clientKey, openId);
        if (!freshResult.isSuccess()) {
            return new OpenResult<List<Pair<String, String>>>(freshResult.getErrCode(), freshResult.getMsg());
        }

        try {
            // Builds from the fetched data directly because fetchAccessTicket does not save it, so
            // rereading prefs would not find it.
            List<Pair<String, String>> headers = buildConsumerHeaders(freshResult.getData(), path);
            if (headers != null) {
                return new OpenResult<List<Pair<String, String>>>(0, "success", headers);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }

        LogUtils.e(TAG, "get consumer header error");
        // Drops the cached entry so the next call does not reuse it and goes to the network again.
        removeAccessTicket(clientKey, openId);
        reportEmptyAccessTicketHeader(clientKey, openId, path);
        return new OpenResult<>(41102, "get consumer header error");
    }

    /**
     * Sent only after both the cached and the fresh ticket failed to give headers, with the user,
     * client and path of the request.
     */
    private void reportEmptyAccessTicketHeader(String clientKey, String openId, String path) {
        new OpenEvent.Builder("dysdk_access_ticket_head_empty")
                .kv("open_id", openId)
                .kv("client_key", clientKey)
                .kv("path", path)
                .build().flush();
    }

    /**
     * Returns null for null data, a missing clientKey or openId, or isExpire() being false.
     * Otherwise it requests headers for the ticket up to three times.
     */
    public List<Pair<String, String>> buildConsumerHeaders(AccessTicketData ticketData, String path) throws JSONException {
        LogUtils.i(TAG, "getConsumerHeaders, ticketData=", ticketData);

        if (ticketData == null) {
            LogUtils.i(TAG, "getConsumerHeaderForAct fail. ticketData is empty");
            return null;
        }

        if (TextUtils.isEmpty(ticketData.getClientKey()) || TextUtils.isEmpty(ticketData.getOpenId())) {
            LogUtils.i(TAG, "getConsumerHeaderForAct fail. openId or clientKey is empty");
            return null;
        }

        if (!ticketData.isExpire()) {
            LogUtils.i(TAG, "getConsumerHeaderForAct fail, ticket is invalid. ExpireTime=",
                    ticketData.getExpireTime(),
                    "currentTime=", System.currentTimeMillis());
            return null;
        }

        List<Pair<String, String>> consumerHeaders = requestConsumerHeaders(ticketData.getTicket(), path, 3);
        LogUtils.i(TAG, "getConsumerHeaders end. consumerHeaders=", consumerHeaders);
        return consumerHeaders;
    }

    /**
     * Calls the guard service up to retryCount times and returns the first non-null header list.
     * With retryCount 3 that is at most three calls; with 0 or less no call is made and the result
     * is null.
     */
    public List<Pair<String, String>> requestConsumerHeaders(String ticket, String path, int retryCount) throws JSONException {

        final String target = ticket;
        final String targetPath = path;

        // A null service ends the call with null before any attempt.
        TicketGuardService ticketGuardService = TicketGuardFramework.INSTANCE.getService();
        if (ticketGuardService == null) {
            LogUtils.e(TAG, "TicketGuardService is null");
            return null;
        }

        for (int i = 0; i < retryCount; i++) {
            List<Pair<String, String>> headers = ticketGuardService.getConsumerHeaders(new ConsumerRequest() {
                @Override
                public String getTarget() {
                    return target;
                }

                @Override
                public String getPath() {
                    return targetPath;
                }
            });
            if (headers != null) {
                return headers;
            }
        }

        LogUtils.e(TAG, "getConsumerHeaders fail");
        return null;
    }

    /**
     * Logs each failure with its code and message before forwarding it, and discards both outcomes
     * when the delegate is null.
     */
    private OpenCallback<String> wrapCallback(final OpenCallback<String> delegate) {
        return new OpenCallback<String>() {
            @Override
            public void onSuccess(String v) {
                if (delegate != null) {
                    delegate.onSuccess(v);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LogUtils.e(TAG, "errCode=" + errCode + " msg=" + errMsg);
                if (delegate != null) {
                    delegate.onFail(errCode, errMsg);
                }
            }
        };
    }

}
