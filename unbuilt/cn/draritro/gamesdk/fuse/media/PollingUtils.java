/*
 * Polls the payment status of cached orders over a 15-minute window. executePolling starts one
 * CountDownTimer per order, shortened by the minutes already polled, which queries at the points
 * labelled minutes 1, 2, 3 and 7 and again on finish at 15. Each time it saves the order's
 * progress through MediaOrderDbUtils before asking. A paid reply stops that order's timer, drops
 * it from the map and the database, and calls the shared cache callback; an unpaid reply at minute
 * 15 deletes the stored order. pausePolling cancels every running timer.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.fuse.http.b_2;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询订单状态
 *
 */
public class PollingUtils {
    private static PollingUtils instance;
    // 单位时间(一分钟)
    private int unitOfTime = 1 * 60 * 1000;
    // 回调间隔 1分钟
    private int countDownInterval = 1 * 60 * 1000;
    // 15 min
    private int totalTime = 15 * 60 * 1000;
    /**
     * One timer per order id; a later call for the same id overwrites the entry.
     */
    private HashMap<String, CountDownTimer> mCountDownTimerMap = new HashMap<>();

    public static PollingUtils getInstance() {
        if (instance == null) {
            instance = new PollingUtils();
        }
        return instance;
    }

    /**
     * @param context
     * @param orderInfo 缓存的订单, 其最后一次查询的时间决定剩余的轮询时长
     * @throws Exception
     */
    public void executePolling(final Context context, CacheOrderInfo orderInfo, ImplCallback implCallback, CacheOrderInfo.CacheOrderCallback cacheOrderCallback) throws Exception {
        // The callbacks are stored in shared fields before the null check. The pair from the
        // latest call serves the results of every order still polling.
        mImplCallback = implCallback;
        mCacheOrderCallback = cacheOrderCallback;
        if (implCallback == null || cacheOrderCallback == null) {
            MediaLog.e("ImplCallback or CacheOrderCallback is null");
            throw new Exception("ImplCallback or CacheOrderCallback is null");
        }

        // Length is 15 minutes minus the minutes already polled: a stored last query time of 3
        // gives 900000 − 3 × 60000 = 720000 ms, a 12-minute timer.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime - orderInfo.getLastQueryTime()
                * unitOfTime, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                MediaLog.d(" executePolling onTick");
                // curTime is the whole minutes left, rounded down, and c minutes left matches
                // minute 15 − c of the full window. On the 12-minute timer above it is at most 12,
                // so the 14 and 13 cases can no longer fire.
                int curTime = (int) (millisUntilFinished / countDownInterval);
                int queryTime = 0;
                switch (curTime) {
                    //第7分钟
                    case 8:
                        queryTime = 7;
                        MediaLog.d("第 " + queryTime + " 分钟轮询,轮询的订单 : " + orderInfo.getOrderId());
                        orderInfo.setQueryCount(4);
                        orderInfo.setLastQueryTime(queryTime);
                        // Saving before the query lets a restarted poll resume from this minute
                        // through getLastQueryTime.
                        MediaOrderDbUtils.updateData(context, orderInfo);
                        checkOrderStatus(context, queryTime, orderInfo, this);
                        break;
                    //第3分钟
                    case 12:
                        queryTime = 3;
                        MediaLog.d("第 " + queryTime + " 分钟轮询,轮询的订单 : " + orderInfo.getOrderId());
                        orderInfo.setQueryCount(3);
                        orderInfo.setLastQueryTime(queryTime);
                        MediaOrderDbUtils.updateData(context, orderInfo);
                        checkOrderStatus(context, queryTime, orderInfo, this);


                        break;
                    //第2分钟
                    case 13:
                        queryTime = 2;
                        MediaLog.d("第 " + queryTime + " 分钟轮询,轮询的订单 : " + orderInfo.getOrderId());
                        orderInfo.setQueryCount(2);
                        orderInfo.setLastQueryTime(queryTime);
                        MediaOrderDbUtils.updateData(context, orderInfo);
                        checkOrderStatus(context, queryTime, orderInfo, this);

                        break;
                    //第1分钟
                    case 14:
                        queryTime = 1;
                        MediaLog.d("第 " + queryTime + " 分钟轮询,轮询的订单 : " + orderInfo.getOrderId());
                        orderInfo.setQueryCount(1);
                        orderInfo.setLastQueryTime(queryTime);
                        MediaOrderDbUtils.updateData(context, orderInfo);
                        checkOrderStatus(context, queryTime, orderInfo, this);


                        break;
                    default:
                        break;
                }

            }


            @Override
            public void onFinish() {
                // 15分钟轮询到
                int queryTime = 15;
                MediaLog.d("第 " + queryTime + " 分钟轮询,轮询的订单 : " + orderInfo.getOrderId());
                orderInfo.setQueryCount(5);
                orderInfo.setLastQueryTime(queryTime);
                MediaOrderDbUtils.updateData(context, orderInfo);
                // Query count 5 and time 15 mark the last attempt; an unpaid reply to it removes
                // the order from the database.
                checkOrderStatus(context, queryTime, orderInfo, this);


            }
        };

        countDownTimer.start();

        mCountDownTimerMap.put(orderInfo.getOrderId(), countDownTimer);
    }

    /**
     * 暂停 轮询任务
     */
    public void pausePolling() {
        // Each timer is cancelled, but its entry stays in the map.
        if (mCountDownTimerMap != null && mCountDownTimerMap.size() > 0) {
            MediaLog.d("暂停 " + mCountDownTimerMap.size() + " 条轮询订单缓存");
            Set<String> orderIds = mCountDownTimerMap.keySet();
            for (String key : orderIds) {
                CountDownTimer countDownTimer = mCountDownTimerMap.get(key);
                countDownTimer.cancel();
            }
        }
    }

    //回调给聚合游戏sdk和媒体相关的回调
    private ImplCallback mImplCallback;
    private CacheOrderInfo.CacheOrderCallback mCacheOrderCallback;

    /**
     * 发起轮询订单请求看支付状态
     *
     * @param context
     * @param queryTime
     * @param orderInfo
     */
    private void checkOrderStatus(Context context, final int queryTime, final CacheOrderInfo orderInfo, final CountDownTimer countDownTimer) {
        // The reply's data is a JSON object whose int status decides the outcome. Empty data or an
        // unknown status changes nothing, and a missing or non-integer status is caught as a
        // JSONException.
        b_2.a(context.getApplicationContext(), orderInfo.getOrderId(), new IRequestCallback() {

            @Override
            public void onResponse(final ResultInfo result) {
                try {
                    if (!TextUtils.isEmpty(result.data)) {
                        JSONObject jsonObj = new JSONObject(result.data);
                        final int status = jsonObj.getInt("status");
                        switch (status) {
                            // 0、1 未支付或不存在, 2 已支付
                            case 0:
                            case 1:
                                MediaLog.d("status: " + status + " , msg = 查询的订单未支付或不存在");
                                //15分钟之后了,订单还是 未支付状态,则将记录从数据库中删除
                                if (queryTime == 15) {
                                    MediaOrderDbUtils.deleteData(context, orderInfo.getOrderId());
                                }
                                break;
                            case 2:
                                Log.d("media_report", "查询的订单支付成功");
                                // countDownTimer is the polling timer itself, passed in as this,
                                // so cancelling it ends all further queries for this order.
                                countDownTimer.cancel();
                                mCountDownTimerMap.remove(orderInfo.getOrderId());
                                MediaOrderDbUtils.deleteData(context, orderInfo.getOrderId());
                                mCacheOrderCallback.onOrderFinish(orderInfo);

                                break;
                            default:
                                break;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


}
