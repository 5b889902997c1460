/*
 * Detects the notch from a system feature flag and reads its corners from a system property
 * fetched by reflection on SystemProperties. getNotchRect parses that property into a Rect,
 * mapping its numbers differently for landscape and portrait, and the base class wraps the result
 * and caches it.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.util.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OppoNotch extends AbstractCommonNotch {

    @Override
    protected boolean hasNotch(Context context) throws Exception {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    protected Rect getNotchRect(Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        Rect rect = null;
        String value = getScreenValue();

        // An empty or absent property leaves rect null, which NotchInfo treats as no notch. A
        // value without ':' throws on valueArray[1], and the base class then records no notch.
        if (!TextUtils.isEmpty(value)) {
            // Format: "left,top:right,bottom"
            String[] valueArray = value.split(":");
            String[] valueLeft = valueArray[0].split(",");
            String[] valueRight = valueArray[1].split(",");

            rect = new Rect();
            int ori = DeviceUtils.getOrientation(context);
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                rect.left = CommonUtils.parseInt(valueLeft[0], 0);
                rect.top = CommonUtils.parseInt(valueLeft[1], 0);
                rect.right = CommonUtils.parseInt(valueRight[0], 0);
                rect.bottom = CommonUtils.parseInt(valueRight[1], 0);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait swaps each pair: for "10,0:90,30", landscape gives left 10, top 0,
                // right 90, bottom 30, while portrait gives left 0, top 10, right 30, bottom 90.
                rect.left = CommonUtils.parseInt(valueLeft[1], 0);
                rect.top = CommonUtils.parseInt(valueLeft[0], 0);
                rect.right = CommonUtils.parseInt(valueRight[1], 0);
                rect.bottom = CommonUtils.parseInt(valueRight[0], 0);
            }
        }
          
        return rect;
    }

    private static String getScreenValue() throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        Class<?> cls = Class.forName("android.os.SystemProperties");

        Method method = cls.getMethod("get", String.class);
        // The instance only serves as the receiver for invoking get with the property key.
        Object proObj = cls.newInstance();

        return (String) method.invoke(proObj, "ro.oppo.screen.heteromorphism");
    }

}
