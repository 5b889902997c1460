/*
 * Buffers typed values as strings in a concurrent pending map and writes them in batches to a
 * MapPersister. Each put method converts its value to a string and goes through putRaw, which
 * creates the map on first use. flush saves a copy of the map and, on success, removes only the
 * entries whose values have not changed since. scheduleFlush uses the flushing flag so that at
 * most one delayed flush is queued on the monitor thread at a time. The same flag object is the
 * lock for creating the map.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import com.tencent.bugly.common.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 类描述：通用数据存储
 *
 **/
public class CachedValueStore implements ValueStore {

  /**
   * Delay in milliseconds between scheduleFlush queuing a flush and that flush running on the
   * monitor thread.
   */
  public static final long FLUSH_DELAY_MS = 500;

  /**
   * May be null, in which case flush never succeeds and all values stay pending.
   */
  public final MapPersister store;

  // 刷新锁来保证只有一个刷新任务
  public final AtomicBoolean flushing = new AtomicBoolean(false);

  // 待存储或在存储的数据
  public ConcurrentHashMap<String, String> pending = null;

  public CachedValueStore(MapPersister store) {
    this.store = store;
  }

  @Override
  public void putBoolean(String key, boolean val) {
    putRaw(key, Boolean.toString(val));
  }

  @Override
  public void putLong(String key, long val) {
    putRaw(key, Long.toString(val));
  }

  @Override
  public void putDouble(String key, double val) {
    putRaw(key, Double.toString(val));
  }

  @Override
  public void putString(String key, String val) {
    putRaw(key, val);
  }

  @Override
  public void putStringList(String key, List<String> stringList) {
    String joined = ListJoiner.join(stringList);
    putRaw(key, joined);
  }

  @Override
  public void putJson(String key, JSONObject json) {
    // A null JSON object is stored as an empty string, the same as a null value in putRaw.
    String val = json == null ? "" : json.toString();
    putRaw(key, val);
  }

  public final void putRaw(String key, String val) {
    // Null or empty keys are dropped without storing anything.
    if (TextUtils.isEmpty(key)) {
      return;
    }

    // Double-checked creation under the flushing lock, so concurrent first puts still end up with
    // one shared map.
    if (pending == null) {
      synchronized (flushing) {
        if (pending == null) {
          pending = new ConcurrentHashMap<>();
        }
      }
    }

    // ConcurrentHashMap rejects null values, so null is stored as an empty string instead.
    if(val != null) {
      pending.put(key, val);
    }else {
      pending.put(key, "");
    }
  }

  @Override
  public void flush() {
    if (pending != null && !pending.isEmpty()) {
      boolean success = false;
      // Saving a copy means puts made during the save do not change what is persisted.
      ConcurrentHashMap<String, String> snapshot = new ConcurrentHashMap<>(pending);
      if(store != null) {
        success = store.save(snapshot);
      }
      // If the save fails or there is no store, entries are kept for the next flush.
      // Only entries that were saved and not changed since are removed.
      if (success) {
        for (java.util.Map.Entry<String, String> entry : snapshot.entrySet()) {
          // Two-argument remove deletes only if the value is unchanged; for example, if "a" was
          // saved as "1" and then reset to "2" during the save, remove("a","1") keeps "2" for the
          // next flush.
          pending.remove(entry.getKey(), entry.getValue());
        }
      }
    }
  }

  @Override
  public void scheduleFlush() {
    if (pending == null || pending.isEmpty()) {
      return;
    }

    // Only the caller that flips false to true queues a task, and the flag is cleared after that
    // flush runs, so later calls schedule nothing until then.
    if (flushing.compareAndSet(false, true)) {
      ThreadManager.runInMonitorThread(new Runnable() {
        @Override
        public void run() {
          flush();
          flushing.set(false);
        }
      }, FLUSH_DELAY_MS);
    }
  }
}
