/*
 * Looks up the notch through a Huawei system class loaded by reflection. hasNotchInScreen decides
 * whether a notch exists, and getNotchSize supplies its width and height for the centered
 * rectangle built by the base class. If the class or a method is absent, the exception reaches the
 * base getNotchInfo, which records no notch.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HuaweiNotch extends AbstractCommonNotch {
    @Override
    protected boolean hasNotch(Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
        return (boolean) get.invoke(hwNotchSizeUtil);
    }

    @Override
    protected Rect getNotchRect(Context context) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // A null size gives a zero-sized rect; being non-null, it still marks the notch as
        // present.
        int[] size = getNotchSize(context);
        if (size == null) {
            return generateCommonRect(context, 0, 0);
        }
        // size[0] is passed as the width and size[1] as the height.
        return generateCommonRect(context, size[0], size[1]);

    }

    private int[] getNotchSize(Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = hwNotchSizeUtil.getMethod("getNotchSize");
        return (int[]) get.invoke(hwNotchSizeUtil);
    }
}
