/*
 * Declares callbacks for four fragment lifecycle stages, each receiving its subject as an untyped
 * Object.
 */
package com.tencent.bugly.proguard;

public interface FragmentLifecycleListener {
  void onFragmentDestroyed(Object paramObject);
  
  void onFragmentPreAttached(Object paramObject);
  
  void onFragmentResumed(Object paramObject);
  
  void onFragmentViewDestroyed(Object paramObject);
}
