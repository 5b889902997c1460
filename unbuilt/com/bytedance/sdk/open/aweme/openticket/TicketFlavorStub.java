package com.bytedance.sdk.open.aweme.openticket;

import com.bytedance.sdk.open.aweme.utils.LogUtils;

/**
 * Placeholder for ticket features this build does not provide; calls only log an error.
 */
public class TicketFlavorStub {

    private static final String TAG = "TicketFlavor";

    public static void logNotImplemented() {
        LogUtils.e(TAG, "not impl");
    }
}
