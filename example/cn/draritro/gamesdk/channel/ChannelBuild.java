/*
 * Makes the running Robolectric app behave as a build of one platform channel. settings writes
 * that channel's manifest meta-data. start rewrites the channel id in the config asset and lays it
 * over the original through a temporary one-entry archive. It then clears the SDK's static
 * singletons and flags by reflection and runs the SDK's Application start. ExampleMain calls
 * settings before start, so the meta-data is already in place when the SDK starts.
 */
package cn.draritro.gamesdk.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.error.BuglyHandler;
import cn.draritro.gamesdk.framework.ChannelDelegate;
import cn.draritro.gamesdk.framework.SdkManager;
import cn.draritro.gamesdk.fuse.FuseManager;
import cn.draritro.gamesdk.fuse.login.AgreementManager;
import cn.draritro.gamesdk.fuse.login.CallbackDispatcher;
import cn.draritro.gamesdk.fuse.login.FuseActionHandler;
import cn.draritro.gamesdk.fuse.login.FuseCallbacks;
import cn.draritro.gamesdk.fuse.login.FuseLoginManager;
import cn.draritro.gamesdk.fuse.login.PayManager;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.floating.K3FloatingWindowManager;

/**
 * The app as a build of one channel, for the tests and the start command: its
 * assets/fuse_cfg.properties names that platform channel id (a copy with the id changed, added
 * over the original, where MetaDataUtil reads it), and the SDK starts as the Application of a
 * fresh process starts it.
 */
public final class ChannelBuild {
    private ChannelBuild() {
    }

    public static void start(int platformChannelId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The whole asset is read into memory first because the rewritten copy must keep every
        // other setting of the original; only the channel id line differs.
        ByteArrayOutputStream original = new ByteArrayOutputStream();
        try (InputStream in = app.getAssets().open(MetaDataUtil.CONFIG_NAME)) {
            in.transferTo(original);
        }
        // (?m) makes ^ and $ match at each line, so only the whole line holding the key is
        // replaced: for id 33 it becomes 3KWAN_Platform_ChanleId=33. If the asset has no such
        // line, the copy is unchanged.
        String config = original.toString("UTF-8")
                .replaceAll("(?m)^3KWAN_Platform_ChanleId=.*$", "3KWAN_Platform_ChanleId=" + platformChannelId);
        // The archive holds just this one entry under assets/, so adding its path affects only
        // this asset; deleteOnExit removes the file when the JVM ends.
        File apk = File.createTempFile("channel" + platformChannelId, ".apk");
        apk.deleteOnExit();
        // Closing the stream at the end of the try block finishes the archive, and that must
        // happen before its path is added below.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/" + MetaDataUtil.CONFIG_NAME));
            out.write(config.getBytes("UTF-8"));
        }
        app.getAssets().addAssetPath(apk.getAbsolutePath());

        // Sets the static field named instance to null in each of these types, so the start at the
        // end does not run against objects left by an earlier start in the same JVM. A type
        // without that field makes getDeclaredField throw NoSuchFieldException.
        for (Class<?> type : new Class<?>[]{KKKGameSdk.class, SdkManager.class, ChannelDelegate.class, FuseManager.class,
                AgreementManager.class, FuseCallbacks.class, CallbackDispatcher.class, FuseActionHandler.class,
                FuseLoginManager.class, PayManager.class, KKKCoreManager.class, K3FloatingWindowManager.class}) {
            set(type, "instance", null);
        }
        set(CommonBackLoginInfo.class, "commonBackLoginInfo", null);
        set(BuglyHandler.class, "initialized", false);
        set(CommonParamMap.class, "initialized", false);
        // These public statics are reset directly, without reflection, alongside the private ones
        // cleared above.
        KKKGameSdk.isBeforeInited = false;
        UserSession.setSession(null);
        UserSession.isSwitchAccount = false;
        // Same order as GameApplication: attachBaseContext before initApplication, as a fresh
        // process calls attachBaseContext before onCreate.
        KKKGameSdk.getInstance().attachBaseContext(app, app.getBaseContext());
        KKKGameSdk.getInstance().initApplication(app);
    }

    /**
     * The manifest settings a build of the channel writes that the shared manifest leaves out:
     * the store SDK's app key (9, 15), OPPO's app id as text (12), LeiDian's game id (184), the
     * QQ app id and key of the YSDK builds (33, 86).
     */
    public static void settings(int platformChannelId) {
        // Only these ids get meta-data; any other id, 0 included, leaves the manifest as it is.
        switch (platformChannelId) {
            case 9:
            case 15:
                metaData("3KWAN_Appkey", "standin-app-key");
                break;
            case 12:
                metaData("3KWAN_AppID", "oppo-app");
                break;
            case 184:
                metaData("GAME_ID", 18403);
                break;
            case 33:
            case 86:
                metaData("3KWAN_AppID", 1106000001);
                metaData("3KWAN_Appkey", "standin-qq-key");
                break;
            default:
                break;
        }
    }

    /** A manifest setting as the channel's build writes it. */
    public static void metaData(String name, String value) {
        // Writes into the package info that Robolectric's package manager keeps for this app, so
        // later reads of the application meta-data find the value as a string.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }

    /**
     * Stores with putInt, so code that reads the key with getInt gets a number rather than a
     * string.
     */
    public static void metaData(String name, int value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt(name, value);
    }

    /**
     * Writes a static field by name, private or not. field.set with a null target works only for
     * static fields, and a Boolean value is unboxed into a boolean field.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
