/*
 * Exposes the message-box feature through a lazily created singleton that is bound once to the
 * module named msgBox. The private constructor forces callers through getInstance, which does the
 * lookup. When the module is absent or of another type, the reference stays null and both show
 * methods do nothing.
 */
package com.tencent.ysdk.shell.module.msgbox;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

@YSDKSupportVersion("1.3.3")
public class MsgBoxApiImpl implements IMsgBoxApi
{

    private volatile static MsgBoxApiImpl instance;
    private MsgBoxInterface msgBoxInterface = null;

    private MsgBoxApiImpl()
    {

    }

    public static MsgBoxApiImpl getInstance()
    {
        // temp is completed before it is published to the volatile field, so other threads never
        // see a partly set up instance. A null ModuleManager skips both the lookup and its log
        // line.
        if (instance == null) {
            synchronized (MsgBoxApiImpl.class) {
                if (instance == null) {
                    MsgBoxApiImpl temp = new MsgBoxApiImpl();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("msgBox");
                        if (module != null && module instanceof MsgBoxInterface) {
                            temp.msgBoxInterface = (MsgBoxInterface) module;
                            Logger.d("YSDK_DOCTOR", "MsgBoxAPI");
                        } else {
                            Logger.d("YSDK_DOCTOR", "MsgBoxAPI module is bad");
                        }
                    }

                    instance = temp;
                }
            }
        }
        return instance;
    }

    @Override
    public String getMsgBoxVersion()
    {
        // This constant is returned even when no module was loaded.
        return "YSDK_MSGBOX_1";
    }

    @Override
    public void showMsgBoxObj(MsgItem msgItem)
    {
        // Passes the item straight to the loaded module. Nothing is done when msgBoxInterface is
        // null.
        if (msgBoxInterface != null) {
            msgBoxInterface.showObjMsg(msgItem);
        }
    }

    @Override
    public void showMsgBoxObj(String json)
    {
        // JSON text goes to showJsonMsg and a MsgItem goes to showObjMsg; which overload runs is
        // decided by the argument type at compile time.
        if (msgBoxInterface != null) {
            msgBoxInterface.showJsonMsg(json);
        }
    }
}
