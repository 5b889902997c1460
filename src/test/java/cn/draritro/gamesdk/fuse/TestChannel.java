/*
 * Replaces the SDK's channel layer with a dynamic proxy over IChannelService, whose handler
 * answers the few calls the fuse layer needs and records every call. freshProcess uses reflection
 * to clear each listed class's static instance field, the cached login info, the before-inited
 * flag and Bugly's started flag, then writes the proxy into the channelService field of the
 * ChannelDelegate that getInstance returns after that clearing. A test reads calls to see what the
 * SDK asked, and uses fuseResponse to answer later as a channel would. uninstall clears the
 * delegate and manager again so the tests that follow build their own.
 */
package cn.draritro.gamesdk.fuse;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.error.BuglyHandler;
import cn.draritro.gamesdk.framework.ChannelDelegate;
import cn.draritro.gamesdk.framework.SdkManager;
import cn.draritro.gamesdk.framework.module.IChannelService;
import cn.draritro.gamesdk.fuse.login.AgreementManager;
import cn.draritro.gamesdk.fuse.login.CallbackDispatcher;
import cn.draritro.gamesdk.fuse.login.FuseActionHandler;
import cn.draritro.gamesdk.fuse.login.FuseCallbacks;
import cn.draritro.gamesdk.fuse.login.FuseLoginManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The channel layer as the fuse layer meets it: it names itself "3k", has no splash and no exit
 * dialog, answers init with success, and records every call with its arguments so a test can
 * answer as a channel would (through fuseResponse).
 */
final class TestChannel implements InvocationHandler {
    /**
     * Only the latest arguments per method name are kept, so a second call overwrites the first;
     * ConcurrentHashMap rejects null values, which is why invoke stores an empty array for a call
     * without arguments.
     */
    final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    /**
     * Written when init is called and read later by a test, possibly on another thread; volatile
     * makes that write visible there.
     */
    volatile IFuseResponse fuseResponse;

    /**
     * Puts the SDK's singletons back as a fresh process has them, with this channel in the
     * channel layer; called as the Application starts.
     */
    static TestChannel freshProcess() throws Exception {
        // set throws NoSuchFieldException when a class declares no field of that name, so every
        // class in this list must keep its singleton in a static field called instance.
        for (Class<?> type : new Class<?>[]{KKKGameSdk.class, SdkManager.class, ChannelDelegate.class, FuseManager.class,
                AgreementManager.class, FuseCallbacks.class, CallbackDispatcher.class, FuseActionHandler.class,
                FuseLoginManager.class}) {
            set(type, "instance", null, null);
        }
        set(CommonBackLoginInfo.class, "commonBackLoginInfo", null, null);
        // Order matters: ChannelDelegate.getInstance below runs only after the loop has cleared
        // its instance field, so the proxy lands in the delegate of this fresh start, not one left
        // by an earlier test.
        KKKGameSdk.isBeforeInited = false;
        set(BuglyHandler.class, "initialized", null, false);
        // Wrapped by Proxy.newProxyInstance so that every IChannelService call on the delegate
        // ends up in invoke.
        TestChannel channel = new TestChannel();
        set(ChannelDelegate.class, "channelService", ChannelDelegate.getInstance(), Proxy.newProxyInstance(
                IChannelService.class.getClassLoader(), new Class<?>[]{IChannelService.class}, channel));
        // Returned so the test can read calls and fuseResponse from the same handler the proxy
        // uses.
        return channel;
    }

    /** Leaves the channel layer as the build has it, and Bugly unstarted, for the tests that follow. */
    static void uninstall() throws Exception {
        set(BuglyHandler.class, "initialized", null, false);
        set(SdkManager.class, "instance", null, null);
        set(ChannelDelegate.class, "instance", null, null);
    }

    /**
     * target is null for a static field and the owning instance otherwise; setAccessible lets the
     * write reach private fields.
     */
    private static void set(Class<?> type, String name, Object target, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        // equals, hashCode and toString run on the handler itself, so the proxy hashes and prints
        // as this object and these calls are not recorded.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        calls.put(method.getName(), args == null ? new Object[0] : args);
        switch (method.getName()) {
            case "getChannelName":
                return "3k";
            case "getChannelVersion":
                return "1.0";
            // args[1] is the response callback; answering code 0 at once is how there is no splash
            // to wait for.
            case "initWelcomeActivity":
                ((IResponse<?>) args[1]).onResponse(0, "", null);
                return null;
            // The third argument is kept for the test's later answers, and init is reported
            // successful before returning.
            case "init":
                fuseResponse = (IFuseResponse) args[2];
                fuseResponse.onInit(0, "初始化成功");
                return null;
            default:
                // A method returning primitive boolean cannot take null from a proxy handler, so
                // it gets false; every other method gets null.
                return method.getReturnType() == boolean.class ? false : null;
        }
    }
}
