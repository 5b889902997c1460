/*
 * Closes any Closeable, skipping null and logging a close failure rather than throwing it, so it
 * can be called from a finally block.
 */
package com.tencent.ysdk.shell.libware.file;

import java.io.Closeable;

public class Closer {
    public static void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Logger.e("Closer", e);
            }
        }
    }
}
