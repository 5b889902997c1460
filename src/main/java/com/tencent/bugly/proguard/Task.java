/*
 * Contract for a component that buffers work and drains it when flushed.
 */
package com.tencent.bugly.proguard;

public interface Task {

  /**
   * 是否没有缓存的信息需要处理
   */
  boolean isEmpty();

  /**
   * 是否需要Flush
   */
  boolean canFlush();

  /**
   * 刷新缓存，让缓存中的数据被处理掉
   */
  void flush();
}
