/*
 * Public facade singleton that forwards immersive-icon calls to the module registered under the
 * name "immersiveIcon". The module is looked up once, on the first getInstance call, and kept only
 * if it implements ImmersiveIconInterface. If the lookup fails, the field stays null: the perform
 * and listener methods then do nothing, and getIconVersion returns an empty string.
 */
package com.tencent.ysdk.shell.module.immersiveicon;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

import java.util.HashMap;

@YSDKSupportVersion(value = "1.3.2")
public class ImmersiveIconApiImpl implements IImmersiveIconApi {
    /**
     * Volatile for the double-checked locking below.
     */
    private static volatile ImmersiveIconApiImpl instance = null;

    protected ImmersiveIconInterface immersiveIconInterface = null;

    private ImmersiveIconApiImpl() { }

    public static ImmersiveIconApiImpl getInstance() {
        if (instance == null) {
            synchronized (ImmersiveIconApiImpl.class) {
                if (instance == null) {
                    // The object is built in a temporary and published only after the module
                    // lookup, so other threads never see an instance whose interface field is
                    // still being set.
                    ImmersiveIconApiImpl temp = new ImmersiveIconApiImpl();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("immersiveIcon");
                        // The lookup result is cached for the life of the singleton, so a module
                        // registered later is not picked up.
                        if (module != null && module instanceof ImmersiveIconInterface) {
                            temp.immersiveIconInterface = (ImmersiveIconInterface) module;
                            Logger.d("YSDK_DOCTOR", "ImmersiveIconApi");
                        } else {
                            Logger.d("YSDK_DOCTOR", "ImmersiveIconApi module is bad");
                        }
                    }
                    // Published even when ModuleManager is null, leaving a facade whose calls do
                    // nothing.
                    instance = temp;
                }
            }
        }
        return instance;
    }

    @Override
    public String getIconVersion() {
        return immersiveIconInterface != null ? immersiveIconInterface.getImmersiveIconVersion() : "";
    }

    @Override
    public void performFeature(String tag) {
        if (immersiveIconInterface != null) {
            immersiveIconInterface.performImmersiveIconAction(tag);
        }
    }

    @Override
    public void performFeature(String tag, HashMap<String, String> extraData) {
        if (immersiveIconInterface != null) {
            immersiveIconInterface.performImmersiveIconAction(tag, extraData);
        }
    }

    @Override
    public void regOnStateChangeListener(OnStateChangeListener listener) {
        if (immersiveIconInterface != null) {
            immersiveIconInterface.regOnStateChangeListener(listener);
        }
    }
}
