/*
 * A singleton facade that loads its real implementation from a dex unpacked by native code, then
 * forwards calls to that implementation. startWithAppId must succeed first. It asks NativeHelper
 * to unpack the core with dexKey, loads SCInterCore through the resulting class loader, starts it
 * with the app id and sets isInited. Before that, the other methods log, do nothing or return an
 * error code. The server URL and scene are stored here and are applied only when generatorToken
 * runs.
 */
package com.tencent.safecloud.device;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.safecloud.device.openlib.CheckUtils;
import com.tencent.safecloud.device.openlib.ErrorManager;
import com.tencent.safecloud.device.openlib.IVendorCallback;
import com.tencent.safecloud.device.openlib.LogUtil;
import com.tencent.safecloud.device.openlib.NativeHelper;
import com.tencent.safecloud.device.openlib.SCCallback;
import com.tencent.safecloud.device.openlib.SCInter;

import qfc.CallbackWrapper;

public enum SCInterface
{
  /**
   * This is the sole enum constant, so every caller shares one set of fields holding the loaded
   * core and its init state.
   */
  instance;
  
  private static final String SDK_VERSION = "2.4.2";
  public static String cipherText = "kYxOpRWMqak2stoJ2Hrq+Oi9GLegH17D5FUkRQ==";
  public static String dexKey = "C2uRLLInrbpYtSL1MQuXoMx06vOL/6qjB1cGUgWlJjIQBYuT55ToLsCUhf0=";
  private String deviceUrl;
  /**
   * Becomes true only after the core was created and its own startWithAppId returned, and nothing
   * here resets it.
   */
  private boolean isInited = false;
  private String mAppId;
  /**
   * Scene number from setScene; when it is above zero, generatorToken records it with ErrorManager
   * before each request.
   */
  private int mScence;
  /**
   * Core loaded from the unpacked dex; it stays null until startWithAppId gets past class loading.
   */
  private SCInter rInstance;
  /**
   * Applied to the core on each generatorToken call rather than when set, so it can be set before
   * or after initialisation.
   */
  private String url;
  
  private SCInterface()
  {
    this.url = "";
    this.deviceUrl = "";
    this.rInstance = null;
    this.mAppId = "";
    this.isInited = false;
    this.mScence = 0;
  }
  
  public void clearCache(Context paramContext, SCCallback paramSCCallback)
  {
    if (!this.isInited) {
      LogUtil.e("please ivoke startWithAppId first!");
    } else if (paramSCCallback == null) {
      LogUtil.e("callback can not be NULL!");
    } else if (this.rInstance != null) {
      this.rInstance.clearCache(paramContext, paramSCCallback);
    }
  }
  
  /**
   * Returns -2 without touching the callback if not initialised. Otherwise it wraps the callback;
   * with no core it reports -3 through onFail while still returning 0, and with a core it returns
   * the core's own result.
   */
  public int generatorToken(Context paramContext, SCCallback paramSCCallback)
  {
    int i;
    if (!this.isInited)
    {
      LogUtil.e("please ivoke startWithAppId first!");
      i = -2;
    }
    else
    {
      if ((this.rInstance != null) && (!CheckUtils.isNullStr(this.url))) {
        this.rInstance.setServerUrl(this.url);
      }
      CallbackWrapper localCallbackWrapper = new CallbackWrapper(paramSCCallback);
      i = 0;
      if (this.rInstance != null)
      {
        // Clears earlier errors so the error record describes only this token request.
        ErrorManager.clearError();
        if (this.mScence > 0) {
          ErrorManager.addTime("scence=" + this.mScence);
        }
        i = this.rInstance.generatorToken(paramContext, localCallbackWrapper);
      }
      else
      {
        localCallbackWrapper.onFail(-3);
      }
    }
    return i;
  }
  
  /**
   * Returns -2 both when not initialised and when the core is missing, and in those cases the
   * callback is never called.
   */
  public int getDeviceId(Context paramContext, IVendorCallback paramIVendorCallback)
  {
    int i = -2;
    if (!this.isInited) {
      LogUtil.e("please ivoke startWithAppId first!");
    } else if (this.rInstance != null) {
      i = this.rInstance.getDeviceId(paramContext, paramIVendorCallback);
    }
    return i;
  }
  
  public String getIP()
  {
    Object localObject = "";
    if (this.rInstance != null) {
      localObject = this.rInstance.getIP();
    }
    // A null or empty answer is normalised to an empty string; the second log line is written
    // whether or not init happened.
    if (CheckUtils.isNullStr((String)localObject))
    {
      localObject = "";
      if (!this.isInited) {
        LogUtil.d("FPC ip is null, startWithAppId first and try again");
      }
      LogUtil.d("FPC ip is null, check startWithAppId is success?");
    }
    return (String)localObject;
  }
  
  public String getSDKVersion()
  {
    return "2.4.2";
  }
  
  public String getToken()
  {
    Object localObject = "";
    if (this.rInstance != null) {
      localObject = this.rInstance.getToken();
    }
    // Same normalisation as getIP: an unset token comes back as an empty string, never null.
    if (CheckUtils.isNullStr((String)localObject))
    {
      localObject = "";
      if (!this.isInited) {
        LogUtil.e("token is null, startWithAppId first and try again");
      }
      LogUtil.e("token is null, check startWithAppId is success?");
    }
    return (String)localObject;
  }
  
  public boolean isInited()
  {
    return this.isInited;
  }
  
  public void setDomains(Context paramContext, String... paramVarArgs)
  {
    if (this.rInstance != null) {
      this.rInstance.setDomains(paramContext, paramVarArgs);
    }
  }
  
  /**
   * True enables logging and false closes it; the while loop only serves to return early in the
   * true case.
   */
  public void setLogEnable(boolean paramBoolean)
  {
    if (paramBoolean) {
      LogUtil.enableLog();
    }
    while (paramBoolean) {
      return;
    }
    LogUtil.closeLog();
  }
  
  public void setScene(int paramInt)
  {
    this.mScence = paramInt;
  }
  
  /**
   * Only stores the URL; the core receives it on the next generatorToken call.
   */
  public void setServerUrl(String paramString)
  {
    LogUtil.d("set URL2 " + paramString);
    this.url = paramString;
  }
  
  public void setTouchEvent(View paramView, MotionEvent paramMotionEvent, Context paramContext)
  {
    if (this.rInstance != null) {
      this.rInstance.setTouchEvent(paramView, paramMotionEvent, paramContext);
    }
  }
  
  public void startSensorListen(Context paramContext)
  {
    if (this.rInstance != null) {
      this.rInstance.startSensorListen(paramContext);
    }
  }
  
  /**
   * Returns -1 for an empty app id, -2 for any unpack, load or start failure, and 0 otherwise. It
   * also returns 0 when already initialised, in which case nothing is reloaded and only mAppId
   * changes.
   */
  public int startWithAppId(Context paramContext, String paramString)
  {
    LogUtil.d("start init0");
    ErrorManager.clearError();
    this.mAppId = paramString;
    // Records an init error before any step runs, so any early return or exception leaves a
    // failure on record.
    ErrorManager.addError(ErrorManager.eError.ERROR_INIT, new String[] { "init failed" });
    try
    {
      if (CheckUtils.isNullStr(paramString))
      {
        LogUtil.e("appId can not be null");
        return -1;
      }
      if (!this.isInited)
      {
        LogUtil.d("start init1");
        AssetManager localAssetManager = paramContext.getAssets();
        NativeHelper localNativeHelper = new NativeHelper();
        String str = CheckUtils.getModelName();
        LogUtil.d("start init2");
        // Native loader unpacks the core dex; a non-zero result is an error code
        int i = localNativeHelper.t1(str, dexKey, paramContext.getFilesDir().getParent(), localAssetManager, paramContext.getClassLoader());
        LogUtil.d("dex errInt:" + i);
        if (i != 0)
        {
          ErrorManager.addError(ErrorManager.eError.ERROR_LOAD_CORE, new String[] { "dex error:" + i });
          return -2;
        }
        // A zero result from t1 is not enough; its class loader must also have been set.
        if (localNativeHelper.mDexClassLoader == null)
        {
          ErrorManager.addError(ErrorManager.eError.ERROR_LOAD_CORE, new String[] { "load fail" });
          return -2;
        }
        try
        {
          LogUtil.d("start init3");
          // Creates the core reflectively through its no-argument constructor; any exception goes
          // to the catch below and leaves isInited false.
          this.rInstance = ((SCInter)localNativeHelper.mDexClassLoader.loadClass("com.tencent.safecloud.device.SCInterCore").newInstance());
          if (this.rInstance == null) {
            return -2;
          }
          this.rInstance.startWithAppId(paramContext, paramString);
          // Set only after the core's own start returns without throwing.
          this.isInited = true;
        }
        catch (Exception localException1)
        {
          String str1 = ErrorManager.catchMsg(localException1);
          ErrorManager.addError(ErrorManager.eError.ERROR_LOAD_CORE, new String[] { str1 });
          return -2;
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return -2;
    }
    if (this.isInited) {
      LogUtil.info("tencent sdk init success");
    }
    return 0;
  }
}
