/*
 * BaseCache variant that runs a FrameMetricsWatcher on the main thread while data is flowing. A
 * successful tryAdd creates or reuses the watcher and starts it. A true result from shouldFlush
 * stops it. Frames reaching onFrameCollected are added only while collecting is set.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;

public final class TimedCache extends BaseCache implements FrameMetricsWatcher.FrameListener {


  /**
   * Created on the first successful add with a main-looper Handler, then reused for each later
   * start.
   */
  public FrameMetricsWatcher flushScheduler;

  @Override
  public boolean tryAdd(String key, long val) {
    boolean ret = super.tryAdd(key, val);

    // data put starts the watcher
    if (ret) {
      if (flushScheduler == null) {
        flushScheduler = new FrameMetricsWatcher(
            this,
            new Handler(Looper.getMainLooper())
        );
      }
      flushScheduler.start();
    }

    return ret;
  }

  @Override
  public boolean shouldFlush() {
    boolean should = super.shouldFlush();
    if (should) {
      // after shutdown, new data in is a signal to restart the watcher
      if (flushScheduler != null) {
        flushScheduler.stop();
      }
    }
    return should;
  }

  @Override
  public void onFrameCollected(FrameMetricsData data) {
    // Null frames, and frames arriving while collecting is false, are ignored.
    if(collecting && data != null){
      addFrameData(data);
    }
  }
}
