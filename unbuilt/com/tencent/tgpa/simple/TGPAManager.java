/*
 * Static entry point that sets up the SDK once, then serves identifiers and user reports. init
 * stores the application context, enables debug mode from a marker file or the cloud config, and
 * starts the reporter and core. When the cloud config allows, it starts an OAID lookup from a
 * manufacturer-specific source, with results going through an OaidManager built around the
 * optional callback. It ends by sending an init report and setting SdkState.inited, after which
 * further init calls return at once. The getters and reportUserInfo need ContextHolder.context,
 * which init sets; without it they warn and return "-1" or nothing.
 */
package com.tencent.tgpa.simple;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tgpa.simple.gradish.GradishWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import qfc.AsusIdClient;
import qfc.ConfigManager;
import qfc.Constants;
import qfc.ContextHolder;
import qfc.CoreInitializer;
import qfc.FileUtils;
import qfc.HuaweiIdClient;
import qfc.LenovoIdClient;
import qfc.NubiaIdClient;
import qfc.OaidListener;
import qfc.OaidManager;
import qfc.OaidManager$1;
import qfc.OppoIdClient;
import qfc.ReportEvent;
import qfc.ReportParams;
import qfc.Reporter;
import qfc.SamsungIdClient;
import qfc.SdkState;
import qfc.TgpaLog;

public class TGPAManager
{
  /**
   * Handed to OaidManager during init. Only the two-argument init sets it, and it stays null
   * otherwise.
   */
  private static Callback oaidCallback;
  
  public static void enableDebugMode()
  {
    SdkState.enableDebug();
  }
  
  /**
   * Returns "-1" until init has stored a context, and after that whatever OaidManager.getOaid
   * reports.
   */
  public static String getOAID()
  {
    String str;
    if (ContextHolder.context == null)
    {
      TgpaLog.warn("TGPA", "context is null, you should init first.");
      str = "-1";
      return str;
    }
    str = OaidManager.getOaid();
    return str;
  }
  
  /**
   * Uses the same context guard as getOAID; the id comes from GradishWrapper's unique-id call.
   */
  public static String getXID()
  {
    String str;
    if (ContextHolder.context == null)
    {
      TgpaLog.warn("TGPA", "context is null, you should init first.");
      str = "-1";
      return str;
    }
    str = GradishWrapper.getCommonUniqueID2WithoutFlag();
    return str;
  }
  
  /**
   * Returns without doing anything if the SDK is already initialised or the context is null.
   */
  public static void init(Context paramContext)
  {
    String str1 = null;
    if (SdkState.inited)
    {
      Log.e("TGPA", "Init: sdk has inited.");
      return;
    }
    if (paramContext == null)
    {
      Log.e("TGPA", "Init: context is null.");
      return;
    }
    // Keeps the application context rather than the one passed in, so a passed Activity is not
    // held. getWorkDir and later checks read it from ContextHolder.
    ContextHolder.context = paramContext.getApplicationContext();
    String str = ContextHolder.getWorkDir();
    // A log file in the work directory makes logging go to that file.
    if (TgpaLog.checkLogFile(str + "/" + Constants.LOG_FILE_NAME)) {
      TgpaLog.info("found log file. print log to vmpdebug.log.");
    }
    // Debug mode can come from this marker file, the cloud config, or the caller through
    // enableDebugMode or the three-argument init.
    if (FileUtils.exists(str + "/" + Constants.DEBUG_FILE_NAME))
    {
      TgpaLog.info("found debug file. use debug mode.");
      SdkState.enableDebug();
    }
    if (ConfigManager.getInstance().cloudConfig.debugMode)
    {
      TgpaLog.info("cloud config is debug mode. ");
      SdkState.enableDebug();
    }
    // The reporter is initialised here, before the init report that is sent at the end.
    Reporter.init();
    CoreInitializer.init();
    // The OAID lookup runs only when the cloud config enables it; otherwise no OaidManager is
    // created and the callback is never used.
    if (ConfigManager.getInstance().cloudConfig.oaidEnabled)
    {
      OaidManager localOaidManager = new OaidManager(oaidCallback);
      TgpaLog.debug("TGPA_MID", "start to get vendor oaid.");
      if (!ConfigManager.getInstance().cloudConfig.oaidEnabled)
      {
        localOaidManager.onResult(-2);
      }
      else
      {
        Context localContext = ContextHolder.context;
        if (localContext == null)
        {
          // Reports -1 when no stored context is available, for example if getApplicationContext
          // returned null.
          Log.e("TGPA_MID", "OAID get failed, context is null.");
          localOaidManager.onResult(-1);
        }
        else
        {
          // Every vendor branch is handed this listener; the xiaomi, vivo, meizu and Nubia
          // branches call onOaid on it directly.
          OaidListener localOaidListener = new OaidManager$1(localOaidManager);
          // Lower-cases the manufacturer so "HUAWEI" or "Xiaomi" still match the string cases.
          // Xiaomi keeps the initial index 0.
          String str2 = Build.MANUFACTURER.toLowerCase();
          int i = 0;
          try
          {
            // Map the manufacturer to the index of its vendor id provider
            switch (str2)
            {
            case "huawei": 
              i = 4;
              break;
            case "lenovo": 
              i = 5;
              break;
            case "xiaomi": 
              break;
            case "asus": 
              i = 3;
              break;
            case "oppo": 
              i = 6;
              break;
            case "vivo": 
              i = 1;
              break;
            case "meizu": 
              i = 2;
              break;
            case "nubia": 
              i = 8;
              break;
            case "samsung": 
              i = 7;
              break;
            default: 
              i = -1;
              break;
            }
            // Indexes 0 to 2 read the OAID synchronously through GradishWrapper with provider
            // numbers 1 to 3, store it in OaidManager.oaid and pass it to the listener. For
            // example, "vivo" gives index 1, so getOAID(2) is used. Indexes 3 to 7 bind a vendor
            // service through each client's connection, and 8 queries a content provider.
            switch (i)
            {
            case 0: 
              OaidManager.oaid = GradishWrapper.getOAID(1);
              localOaidListener.onOaid(OaidManager.oaid);
              break;
            case 1: 
              OaidManager.oaid = GradishWrapper.getOAID(2);
              localOaidListener.onOaid(OaidManager.oaid);
              break;
            case 2: 
              OaidManager.oaid = GradishWrapper.getOAID(3);
              localOaidListener.onOaid(OaidManager.oaid);
              break;
            case 3: 
            {
              AsusIdClient localAsusIdClient = new AsusIdClient(localContext, localOaidListener);
              try
              {
                Intent localIntent = new Intent("com.asus.msa.action.ACCESS_DID");
                ComponentName localComponentName = new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
                Intent localIntent1 = new Intent(localIntent);
                localIntent1.setComponent(localComponentName);
                // Flag 1 is Context.BIND_AUTO_CREATE, so the system starts the service if needed.
                // The result is kept in the client's bound field, and binding only requests a
                // connection that arrives later.
                localAsusIdClient.bound = localAsusIdClient.context.bindService(localIntent1, localAsusIdClient.connection, 1);
                if (localAsusIdClient.bound) {
                  TgpaLog.debug("TGPA_MID", "bind ASUS service success!");
                } else {
                  TgpaLog.debug("TGPA_MID", "bind ASUS service failed!");
                }
              }
              catch (Exception localException)
              {
                TgpaLog.debug("TGPA_MID", "bind huawei service exception. ");
                localException.printStackTrace();
              }
              break;
            }
            case 4: 
            {
              HuaweiIdClient localHuaweiIdClient = new HuaweiIdClient(localContext, localOaidListener);
              try
              {
                // getPackageInfo throws if the vendor id package is not installed, so the catch
                // below skips binding in that case.
                localHuaweiIdClient.context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
                Intent localIntent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                localIntent.setPackage("com.huawei.hwid");
                localHuaweiIdClient.bound = localHuaweiIdClient.context.bindService(localIntent, localHuaweiIdClient.connection, 1);
                if (localHuaweiIdClient.bound) {
                  TgpaLog.debug("TGPA_MID", "bind huawei service success!");
                } else {
                  TgpaLog.debug("TGPA_MID", "bind huawei service failed!");
                }
              }
              catch (Exception localException)
              {
                TgpaLog.debug("TGPA_MID", "bind huawei service exception. ");
                localException.printStackTrace();
              }
              break;
            }
            case 5: 
            {
              LenovoIdClient localLenovoIdClient = new LenovoIdClient(localContext, localOaidListener);
              try
              {
                Intent localIntent = new Intent();
                localIntent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
                localLenovoIdClient.bound = localLenovoIdClient.context.bindService(localIntent, localLenovoIdClient.connection, 1);
                if (localLenovoIdClient.bound) {
                  TgpaLog.debug("TGPA_MID", "bind Lenovo service success!");
                } else {
                  TgpaLog.debug("TGPA_MID", "bind Lenovo service failed!");
                }
              }
              catch (Exception localException)
              {
                localException.printStackTrace();
                TgpaLog.debug("TGPA_MID", "bind Lenovo service exception. ");
              }
              break;
            }
            case 6: 
            {
              OppoIdClient localOppoIdClient = new OppoIdClient(localContext, localOaidListener);
              try
              {
                Intent localIntent = new Intent();
                // OPPO's service is addressed by both an explicit component and an action.
                localIntent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
                localIntent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                localOppoIdClient.bound = localOppoIdClient.context.bindService(localIntent, localOppoIdClient.connection, 1);
                if (localOppoIdClient.bound) {
                  TgpaLog.debug("TGPA_MID", "bind OPPO service success!");
                } else {
                  TgpaLog.debug("TGPA_MID", "bind OPPO service failed!");
                }
              }
              catch (Exception localException)
              {
                TgpaLog.debug("TGPA_MID", "bind OPPO service exception. ");
                localException.printStackTrace();
              }
              break;
            }
            case 7: 
            {
              SamsungIdClient localSamsungIdClient = new SamsungIdClient(localContext, localOaidListener);
              try
              {
                // Same installed-package check as the Huawei branch before binding.
                localSamsungIdClient.context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0);
                Intent localIntent = new Intent();
                localIntent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
                localSamsungIdClient.bound = localSamsungIdClient.context.bindService(localIntent, localSamsungIdClient.connection, 1);
                if (localSamsungIdClient.bound) {
                  Log.d("TGPA_MID", "bind Sumsung service success.");
                } else {
                  Log.d("TGPA_MID", "bind Sumsung service failed.");
                }
              }
              catch (Exception localException)
              {
                TgpaLog.debug("TGPA_MID", "bind Sumsung service exception. ");
                localException.printStackTrace();
              }
              break;
            }
            case 8: 
            {
              NubiaIdClient localNubiaIdClient = new NubiaIdClient(localContext, localOaidListener);
              try
              {
                Bundle localBundle = null;
                // From API 17 an unstable provider client is used, so the provider process dying
                // does not kill this one. Below API 24 it is freed with release(), since close()
                // only exists from 24.
                if (Build.VERSION.SDK_INT >= 17)
                {
                  ContentProviderClient localContentProviderClient = localNubiaIdClient.context.getContentResolver().acquireUnstableContentProviderClient(localNubiaIdClient.uri);
                  if (localContentProviderClient != null)
                  {
                    localBundle = localContentProviderClient.call("getOAID", null, null);
                    if (Build.VERSION.SDK_INT < 24) {
                      localContentProviderClient.release();
                    } else {
                      localContentProviderClient.close();
                    }
                  }
                }
                else if (Build.VERSION.SDK_INT >= 11)
                {
                  localBundle = localNubiaIdClient.context.getContentResolver().call(localNubiaIdClient.uri, "getOAID", null, null);
                }
                // The id is taken only when the bundle's code is 0; any other outcome passes null,
                // the initial value of str1, to the listener.
                if ((localBundle != null) && (localBundle.getInt("code", -1) == 0)) {
                  str1 = localBundle.getString("id");
                }
              }
              catch (Exception localException)
              {
                Log.d("TGPA_MID", "MSA Nubia get oaid exception.");
                localException.printStackTrace();
              }
              if (localNubiaIdClient.listener != null) {
                localNubiaIdClient.listener.onOaid(str1);
              } else {
                Log.d("TGPA_MID", "MSA oaid callback is null.");
              }
              break;
            }
            default: 
              // Manufacturers outside the list report result 0 instead of an id.
              localOaidManager.onResult(0);
              Log.d("TGPA_MID", "OAID get failed, this manufacture doesn't support msa id. ");
              break;
            }
          }
          catch (Exception localException)
          {
            Log.e("TGPA_MID", "OAID get exception, ple call sdk provider.");
            localException.printStackTrace();
            localOaidManager.onResult(-3);
          }
        }
      }
    }
    // The init report carries the common parameters plus the three GradishWrapper flags, as
    // strings, and is sent immediately.
    HashMap localHashMap = new HashMap();
    ReportParams.addCommon(localHashMap);
    localHashMap.put("flag1", String.valueOf(GradishWrapper.getFlag1()));
    localHashMap.put("flag2", String.valueOf(GradishWrapper.getFlag2()));
    localHashMap.put("flagL2", String.valueOf(GradishWrapper.getFlagL2()));
    Reporter.report(ReportEvent.VMP_INIT, Reporter.ReportMode.ReportNow, localHashMap);
    // Set only after everything above has returned, so an exception earlier leaves init
    // repeatable.
    SdkState.inited = true;
  }
  
  /**
   * The callback is stored before delegating because init reads oaidCallback when building the
   * OaidManager. After a completed init, this still replaces the stored callback but starts no new
   * lookup.
   */
  public static void init(Context paramContext, Callback paramCallback)
  {
    oaidCallback = paramCallback;
    init(paramContext);
  }
  
  /**
   * Debug and log switches are applied before init so that they already affect init's own checks
   * and logging.
   */
  public static void init(Context paramContext, boolean paramBoolean1, boolean paramBoolean2)
  {
    if (paramBoolean1) {
      enableDebugMode();
    }
    if (paramBoolean2) {
      setLogAble(true);
    }
    init(paramContext);
  }
  
  /**
   * Needs a stored context and a non-empty map, and sends only when the cloud config enables the
   * xid feature.
   */
  public static void reportUserInfo(HashMap paramHashMap)
  {
    if (ContextHolder.context == null)
    {
      TgpaLog.warn("TGPA", "context is null, you should init first.");
      return;
    }
    if ((paramHashMap == null) || (paramHashMap.size() <= 0))
    {
      TgpaLog.warn("TGPA", "you should send some user data.");
      return;
    }
    if (ConfigManager.getInstance().cloudConfig.xidEnabled)
    {
      HashMap localHashMap = new HashMap();
      // Keys and values are converted with String.valueOf, so a null becomes the string "null".
      for (Map.Entry localEntry : (Set<Map.Entry>)paramHashMap.entrySet()) {
        localHashMap.put(String.valueOf(localEntry.getKey()), String.valueOf(localEntry.getValue()));
      }
      ReportParams.addCommon(localHashMap);
      // These entries are written after the caller's data and replace caller entries of the same
      // name.
      localHashMap.put("flag1", String.valueOf(GradishWrapper.getFlag1()));
      localHashMap.put("flag2", String.valueOf(GradishWrapper.getFlag2()));
      localHashMap.put("flagL2", String.valueOf(GradishWrapper.getFlagL2()));
      localHashMap.put("debug_id", String.valueOf(GradishWrapper.getDebugID()));
      Reporter.report(ReportEvent.VMP_REPORT_UNIQUE_ID, Reporter.ReportMode.ReportNow, localHashMap);
      return;
    }
    TgpaLog.warn("TGPA_XID", "xid func is not open in cloud.");
  }
  
  /**
   * Only turns logging on; passing false leaves the current state unchanged.
   */
  public static void setLogAble(boolean paramBoolean)
  {
    if (paramBoolean) {
      TgpaLog.enable();
    }
  }
}
