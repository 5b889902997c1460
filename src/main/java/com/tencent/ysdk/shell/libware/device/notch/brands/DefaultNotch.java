/*
 * Fallback for devices without a brand-specific lookup: always reports no notch, creating that
 * result once and returning the same instance afterward.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;

import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchInfo;

public class DefaultNotch implements INotch{
    private static final String TAG = "DefaultNotch";
    private NotchInfo mNotchInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (mNotchInfo != null) {
            return mNotchInfo;
        }

        mNotchInfo = new NotchInfo();
        return mNotchInfo;
    }
}
