/*
 * Exposes the launch-gift feature through a lazily created singleton that forwards each call to
 * the module registered under the name launchGift. The module is looked up once, inside
 * getInstance. If it is absent or has the wrong type, launchGiftInterface stays null. Every
 * forwarding method then does nothing, and checkLaunchGift returns false.
 */
package com.tencent.ysdk.shell.module.launchgift;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

public class LaunchGiftApiImpl implements ILaunchGiftApi
{

    private volatile static LaunchGiftApiImpl instance = null;

    public static LaunchGiftApiImpl getInstance()
    {
        // Uses double-checked locking. The new object is fully set up in temp before it is written
        // to the volatile field, so a thread passing the first check never sees a half-built
        // instance. A module registered after the first call is never picked up.
        if (instance == null) {
            synchronized (LaunchGiftApiImpl.class) {
                if (instance == null) {
                    LaunchGiftApiImpl temp = new LaunchGiftApiImpl();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("launchGift");
                        if (module != null && module instanceof LaunchGiftInterface) {
                            temp.launchGiftInterface = (LaunchGiftInterface) module;
                            Logger.d("YSDK_DOCTOR", "LaunchGiftApi");
                        } else {
                            Logger.d("YSDK_DOCTOR", "LaunchGiftApi module is bad");
                        }
                    }

                    instance = temp;
                }
            }
        }
        return instance;
    }

    /**
     * Declared protected, so LaunchGiftInnerApi in the same package reads it directly; it stays
     * null when the lookup failed.
     */
    protected LaunchGiftInterface launchGiftInterface = null;

    @Override
    public boolean checkLaunchGift()
    {
        if (launchGiftInterface != null) {
            return launchGiftInterface.checkLaunchGift();
        }
        return false;
    }

    @Override
    public void setGameUID(String uid)
    {
        if (launchGiftInterface != null) {
            launchGiftInterface.setGameUID(uid);
        }
    }

    @Override
    public void showLaunchGiftView()
    {
        if (launchGiftInterface != null) {
            launchGiftInterface.showLaunchGiftView();
        }
    }

    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener listener)
    {
        if (launchGiftInterface != null) {
            launchGiftInterface.regOnLaunchGiftListener(listener);
        }
    }

}
