/*
 * Chooses the notch implementation for the current device by testing ROM brands in a fixed order:
 * Huawei, Meizu, Oppo, Vivo, Xiaomi, then the default. Each implementation is created lazily and
 * kept in a static map keyed by its class name. A process therefore reuses one instance per class,
 * and with it that instance's cached NotchInfo. getAndroidPNotch is a separate entry point;
 * getDeviceNotch never returns it.
 */
package com.tencent.ysdk.shell.libware.device.notch;

import com.tencent.ysdk.shell.libware.device.RomUtils;
import com.tencent.ysdk.shell.libware.device.notch.brands.AndroidPNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.DefaultNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.HuaweiNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.MeizuNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.OppoNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.VivoNotch;
import com.tencent.ysdk.shell.libware.device.notch.brands.XiaomiNotch;

import java.util.HashMap;
import java.util.Map;

public class NotchFactory {
    /**
     * Shared by every getter; keys are the class-name constants below, so each key maps to at most
     * one instance.
     */
    private static Map<String, INotch> sINotchMap = new HashMap<>();

    // --------------不同手机品牌挖孔屏实现类--------------

    private static final String HW_NOTCH = HuaweiNotch.class.getName();
    private static final String MZ_NOTCH = MeizuNotch.class.getName();
    private static final String OP_NOTCH = OppoNotch.class.getName();
    private static final String VO_NOTCH = VivoNotch.class.getName();
    private static final String XM_NOTCH = XiaomiNotch.class.getName();
    private static final String DEFAULT_NOTCH = DefaultNotch.class.getName();
    private static final String ANDROID_P_NOTCH = AndroidPNotch.class.getName();

    private NotchFactory() {
    }

    public static INotch getDeviceNotch() {
        // The first matching check wins, so reordering these changes which class a device
        // satisfying several checks receives.
        if (RomUtils.isHuawei()) {
            return getHWNotch();
        }

        if (RomUtils.isMeizu()) {
            return getMeizuNotch();
        }

        if (RomUtils.isOppo()) {
            return getOppoNotch();
        }

        if (RomUtils.isVivo()) {
            return getVivoNotch();
        }

        if (RomUtils.isXiaomi()) {
            return getXiaomiNotch();
        }

        // A device matching no brand gets DefaultNotch, which always reports no notch.
        if (sINotchMap.containsKey(DEFAULT_NOTCH)) {
            return sINotchMap.get(DEFAULT_NOTCH);
        }

        INotch instance = new DefaultNotch();
        sINotchMap.put(DEFAULT_NOTCH, instance);
        return instance;
    }

    

    private static INotch getXiaomiNotch() {
        if (sINotchMap.containsKey(XM_NOTCH)) {
            return sINotchMap.get(XM_NOTCH);
        }

        INotch instance = new XiaomiNotch();
        sINotchMap.put(XM_NOTCH, instance);
        return instance;
    }

    private static INotch getVivoNotch() {
        if (sINotchMap.containsKey(VO_NOTCH)) {
            return sINotchMap.get(VO_NOTCH);
        }

        INotch instance = new VivoNotch();
        sINotchMap.put(VO_NOTCH, instance);
        return instance;
    }

    private static INotch getOppoNotch() {
        if (sINotchMap.containsKey(OP_NOTCH)) {
            return sINotchMap.get(OP_NOTCH);
        }

        INotch instance = new OppoNotch();
        sINotchMap.put(OP_NOTCH, instance);
        return instance;
    }

    private static INotch getMeizuNotch() {
        if (sINotchMap.containsKey(MZ_NOTCH)) {
            return sINotchMap.get(MZ_NOTCH);
        }

        INotch instance = new MeizuNotch();
        sINotchMap.put(MZ_NOTCH, instance);
        return instance;
    }

    private static INotch getHWNotch() {
        if (sINotchMap.containsKey(HW_NOTCH)) {
            return sINotchMap.get(HW_NOTCH);
        }

        INotch instance = new HuaweiNotch();
        sINotchMap.put(HW_NOTCH, instance);
        return instance;
    }

    /**
     * Public, unlike the brand getters. It uses the same map, so repeated calls share one
     * AndroidPNotch, though that class re-queries the window on each call from Android P on.
     */
    public static INotch getAndroidPNotch() {
        if (sINotchMap.containsKey(ANDROID_P_NOTCH)) {
            return sINotchMap.get(ANDROID_P_NOTCH);
        }

        INotch instance = new AndroidPNotch();
        sINotchMap.put(ANDROID_P_NOTCH, instance);
        return instance;
    }


}
