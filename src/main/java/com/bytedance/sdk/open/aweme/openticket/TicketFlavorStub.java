/*
 * Offers one helper that writes a fixed error-level message to the log under the TicketFlavor tag.
 */
package com.bytedance.sdk.open.aweme.openticket;

import android.util.Log;

public class TicketFlavorStub {

    private static final String TAG = "TicketFlavor";

    public static void logNotImplemented() {
        Log.e(TAG, "not impl");
    }
}
