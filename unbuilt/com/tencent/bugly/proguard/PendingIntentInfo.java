/*
 * Holds a PendingIntent with an integer status, set to null and zero on construction.
 */
package com.tencent.bugly.proguard;

import android.app.PendingIntent;

public final class PendingIntentInfo extends BaseBean {
  public PendingIntent pendingIntent;
  
  public int status;
  
  public PendingIntentInfo() {
    this.pendingIntent = null;
    this.status = 0;
  }
}
