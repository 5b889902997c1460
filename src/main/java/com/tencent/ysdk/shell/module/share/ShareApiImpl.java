/*
 * A lazily created singleton that serves IShareApi by forwarding each call to the module
 * registered as "share" in ModuleManager. The lookup happens once, in getInstance, before the
 * instance is published. If the manager or module is missing, or the module does not implement
 * ShareInterface, shareInterface stays null for the life of the process. Every void method then
 * does nothing and checkWXCallBack returns false, so callers get no error when sharing is
 * unavailable.
 */
package com.tencent.ysdk.shell.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

@YSDKSupportVersion("1.3.7")
public class ShareApiImpl implements IShareApi {

    /**
     * Volatile makes double-checked locking work: a thread that sees a non-null instance also sees
     * its shareInterface already set.
     */
    private static volatile ShareApiImpl instance;
    /**
     * Written only inside getInstance, before publication, and never changed afterward.
     */
    private ShareInterface shareInterface = null;

    /**
     * Private so that the lookup in getInstance runs before any use.
     */
    private ShareApiImpl() {

    }

    public static ShareApiImpl getInstance() {
        // An unlocked fast path; once the instance exists, callers skip the lock.
        if (instance == null) {
            synchronized (ShareApiImpl.class) {
                // Checked again under the lock so that two racing threads never build two
                // instances.
                if (instance == null) {
                    // Built in a local so the module lookup finishes before the shared field can
                    // expose the object.
                    ShareApiImpl temp = new ShareApiImpl();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    // A null manager still yields an instance, with no module; because the
                    // instance is then non-null, the lookup is never retried.
                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("share");
                        // A module of the wrong type is treated the same as a missing one.
                        if (module != null && module instanceof ShareInterface) {
                            temp.shareInterface = (ShareInterface) module;
                            Logger.d("YSDK_DOCTOR", "ShareApi");
                        } else {
                            Logger.d("YSDK_DOCTOR", "ShareApi module is bad");
                        }
                    }

                    instance = temp;
                }
            }
        }
        return instance;
    }

    @Override
    public void regShareCallBack(ShareCallBack callBack) {
        // Without a module the callback is dropped, so it will never be invoked.
        if (shareInterface != null) {
            shareInterface.regShareCallBack(callBack);
        }
    }

    @Override
    public void share(Bitmap bitmap, String title, String des, String hiddenmsg) {
        if (shareInterface != null) {
            // Each share variant forwards its arguments unchanged; the module decides how title,
            // des and hiddenmsg are used.
            shareInterface.share(bitmap, title, des, hiddenmsg);
        }
    }

    @Override
    public void shareToQQFriend(Bitmap bitmap, String title, String des, String hiddenmsg) {
        if (shareInterface != null) {
            shareInterface.shareToQQFriend(bitmap, title, des, hiddenmsg);
        }
    }

    @Override
    public void shareURLToQQFriend(String imgurl, String lbsurl, String title, String des, String hiddenmsg) {
        // The URL variants take image and lbs address strings instead of a Bitmap and forward them
        // as given.
        if (shareInterface != null) {
            shareInterface.shareURLToQQFriend(imgurl, lbsurl, title, des, hiddenmsg);
        }
    }

    @Override
    public void shareToQZone(Bitmap bitmap, String title, String des, String hiddenmsg) {
        if (shareInterface != null) {
            shareInterface.shareToQZone(bitmap, title, des, hiddenmsg);
        }
    }

    @Override
    public void shareURLToQZone(String imgurl, String lbsurl, String title, String des, String hiddenmsg) {
        if (shareInterface != null) {
            shareInterface.shareURLToQZone(imgurl, lbsurl, title, des, hiddenmsg);
        }
    }

    @Override
    public void shareToWXFriend(Bitmap bitmap, String title, String des, String hiddenmsg) {
        if (shareInterface != null) {
            shareInterface.shareToWXFriend(bitmap, title, des, hiddenmsg);
        }
    }

    @Override
    public void shareURLToWXFriend(String imgurl, String lbsurl, String title, String des, String hiddenmsg) {
        if (shareInterface != null) {
            shareInterface.shareURLToWXFriend(imgurl, lbsurl, title, des, hiddenmsg);
        }
    }

    @Override
    public void shareToWXTimeline(Bitmap bitmap, String title, String des, String hiddenmsg) {
        if (shareInterface != null) {
            shareInterface.shareToWXTimeline(bitmap, title, des, hiddenmsg);
        }
    }

    @Override
    public void shareURLToWXTimeline(String imgurl, String lbsurl, String title, String des, String hiddenmsg) {
        if (shareInterface != null) {
            shareInterface.shareURLToWXTimeline(imgurl, lbsurl, title, des, hiddenmsg);
        }
    }

    @Override
    public void captureScreen() {
        // Without a module no capture happens and no callback fires.
        if (shareInterface != null) {
            shareInterface.captureScreen();
        }
    }

    @Override
    public boolean checkWXCallBack(Intent intent) {
        // Short-circuits to false without a module, so the caller treats the intent as not a
        // WeChat callback.
        return shareInterface != null && shareInterface.checkWXCallBack(intent);
    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer capturer) {
        if (shareInterface != null) {
            // A capturer set while no module exists is discarded and never applied.
            shareInterface.setScreenCapturer(capturer);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareInterface != null) {
            // Activity results are forwarded only when a module exists; otherwise they are
            // ignored.
            shareInterface.onActivityResult(requestCode, resultCode, data);
        }
    }
}
