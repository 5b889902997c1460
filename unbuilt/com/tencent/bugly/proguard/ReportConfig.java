/*
 * Report settings parsed from JSON and layered on BaseConfig: an event list, batch length, cache
 * interval and limits on extra dimensions and metrics. parse fills them in the order events, batch
 * and interval, then limits. copyFrom and clone copy them between instances, and the getters
 * expose them, converting the interval to milliseconds.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportConfig extends BaseConfig {
    public static final int MAX_CACHE_SIZE = 100000;
    public static final int DEFAULT_BATCH_LENGTH = 20;
    public static final long DEFAULT_CACHE_INTERVAL_SECOND = 5 * 60;
    public static final int DEFAULT_DIMENSIONS_LIMIT = 50;
    public static final int DEFAULT_METRICS_LIMIT = 50;

    public static final int MAX_KEY_LENGTH = 64;
    public static final int MAX_VALUE_LENGTH = 256;

    public final ArrayList<String> events = new ArrayList<>();

    public int batchLength = DEFAULT_BATCH_LENGTH;
    public long cacheIntervalSecond = DEFAULT_CACHE_INTERVAL_SECOND;
    public int dimensionsLimit = DEFAULT_DIMENSIONS_LIMIT;
    public int metricsLimit = DEFAULT_METRICS_LIMIT;

    public ReportConfig(String type) {
        // Every report config passes the true flag, a cache size of 100000 and a ratio of 1.0f to
        // BaseConfig.
        super(type, true, MAX_CACHE_SIZE, 1.0f);
    }

    @Override
    public void copyFrom(BaseConfig config) {
        super.copyFrom(config);

        // Only another ReportConfig supplies these fields; any other BaseConfig updates just the
        // base part and leaves them as they were.
        if (config instanceof ReportConfig) {
            final ReportConfig fromConfig = (ReportConfig) config;

            // Cleared first so the event list becomes an exact copy rather than a union.
            events.clear();
            events.addAll(fromConfig.events);

            batchLength = fromConfig.batchLength;
            cacheIntervalSecond = fromConfig.cacheIntervalSecond;
            dimensionsLimit = fromConfig.dimensionsLimit;
            metricsLimit = fromConfig.metricsLimit;
        }
    }

    @Override
    public BaseConfig clone() {
        final ReportConfig clonedConfig = new ReportConfig(name);
        clonedConfig.copyFrom(this);
        return clonedConfig;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        super.parse(jsonObject);
        // A failure in one step skips the steps after it and is swallowed, so earlier fields stay
        // parsed and later ones keep their old values.
        try {
            // 解析event
            parseEvents(jsonObject);

            // 解析batch、缓存间隔等数据
            parseBatchAndInterval(jsonObject);

            // 解析额外维度和指标
            parseLimits(jsonObject);
        } catch (Throwable e) {
        }
    }

    public boolean containsEvent(String eventType) {
        if (TextUtils.isEmpty(eventType)) {
            return false;
        }
        // A null or empty type is never contained; otherwise it must match an entry exactly, case
        // included.
        return events.contains(eventType);
    }

    public int getBatchLength() {
        return batchLength;
    }

    public long getCacheIntervalMillis() {
        // Seconds to milliseconds: the default 300 gives 300000.
        return cacheIntervalSecond * 1000;
    }

    public final void parseEvents(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("events")) {
            JSONArray jsonArray = jsonObject.optJSONArray("events");
            // A missing key, or a value that is not an array, keeps the current list; an array
            // replaces it, skipping empty strings.
            if (jsonArray != null) {
                events.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String element = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(element)) {
                        events.add(element);
                    }
                }
            }
        }
    }

    public final void parseBatchAndInterval(JSONObject jsonObject) {
        if (jsonObject.has("batch_length")) {
            int tmpInt = jsonObject.optInt("batch_length", DEFAULT_BATCH_LENGTH);
            // Negative values fall back to the default while zero is kept: -3 gives 20 and 0 gives
            // 0; a non-numeric value also yields the default through optInt.
            batchLength = tmpInt >= 0 ? tmpInt : DEFAULT_BATCH_LENGTH;
        }

        if (jsonObject.has("cache_interval_second")) {
            long tmpInt = jsonObject.optLong("cache_interval_second", DEFAULT_CACHE_INTERVAL_SECOND);
            cacheIntervalSecond = tmpInt >= 0 ? tmpInt : DEFAULT_CACHE_INTERVAL_SECOND;
        }
    }

    public final void parseLimits(JSONObject jsonObject) {
        if (jsonObject.has("dimensions_limit")) {
            int tmpInt = jsonObject.optInt("dimensions_limit", DEFAULT_DIMENSIONS_LIMIT);
            // The same rule applies here: negative or non-numeric limits become 50.
            dimensionsLimit = tmpInt >= 0 ? tmpInt : DEFAULT_DIMENSIONS_LIMIT;
        }

        if (jsonObject.has("metrics_limit")) {
            int tmpInt = jsonObject.optInt("metrics_limit", DEFAULT_METRICS_LIMIT);
            metricsLimit = tmpInt >= 0 ? tmpInt : DEFAULT_METRICS_LIMIT;
        }
    }

    public int getDimensionsLimit() {
        return this.dimensionsLimit;
    }

    public int getMetricsLimit() {
        return this.metricsLimit;
    }
}
