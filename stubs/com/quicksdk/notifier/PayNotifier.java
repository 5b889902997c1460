// Stand-in for a QuickSDK notifier.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String sdkOrderID, String cpOrderID, String extrasParams);
}
