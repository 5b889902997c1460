/*
 * Appends the throwable's string form directly after the format text, with no placeholder
 * substitution.
 */
package com.tencent.bugly.proguard;

public final class MessageBuilder {

  public static String build(String format, Throwable e) {
    StringBuilder buf = new StringBuilder(format)
        .append(e);
    return buf.toString();
  }
}
