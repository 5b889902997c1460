/*
 * Single-method callback that receives a Report, so a lambda can implement it.
 */
package com.tencent.bugly.proguard;

/**
 * 数据上报结果回调接口
 **/
public interface ResultCallback2 {

  void onResult(Report report);
}
