/*
 * Delivers floating-window show commands to the main activity. A command runs at once when the
 * main activity is current and not finishing; otherwise it waits in a FIFO queue until onResume
 * drains it. Both paths post the command to the activity's decor view, so execute() runs later on
 * that view's thread. Each add and each show is reported to StatHelper with app, channel and login
 * details. A login record whose ret is not 0 empties the queue on resume.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * 浮窗管理，单例类
 *
 * 1.当前activity为主activity且可用时直接显示浮窗，否则加入队列
 * 2.在onResume里检查是否有浮窗未显示，如果有则显示
 * 3.onResume时如果未登录则清空队列
 */
public class FloatingWindowManager {
    private static final String TAG = "FloatingWindowManager";


    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile FloatingWindowManager instance;
    /**
     * 需要执行的命令队列
     */
    private Queue<IShowFloatingWindowCommand> mCommandQueue = new ArrayDeque<>();

    private FloatingWindowManager(){

    }
    //单例模式获取接口
    public static FloatingWindowManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    instance = new FloatingWindowManager();
                }
            }
        }
        return instance;
    }


    /**
     * 添加显示浮窗命令
     *
     * @param command 命令
     */
    public void addCommand(IShowFloatingWindowCommand command){
        //检查当前activity是否为主activity
        boolean curActivityIsMain = YSDKSystem.getInstance().checkCurActivityIsMain();
        //如果发现当前的activity不可用，则直接加入队列
        Activity curAct = YSDKSystem.getInstance().getActivity();
        // The add event is reported for every command, before it is known whether the command will
        // be queued or shown.
        reportAddFloatingWindow(command.getFloatingWindowType());
        // The command is queued when the main activity is not current or cannot be used. Otherwise
        // it is shown now and reported with display type 0, while commands drained later in
        // onResume report display type 1.
        if (!curActivityIsMain  ||  curAct == null  ||  curAct.isFinishing()) {
            mCommandQueue.add(command);
        }else{
            //上报显示浮窗
            reportShowFloatingWindow(command.getFloatingWindowType(), 0);
            //否则可尝试直接显示
            executeCommand(curAct, command);
        }
    }

    /**
     * 在Activity-onResumed时检查是否有待显示的浮窗
     *
     * @param activity 当前的Activity
     */
    public void onResume(Activity activity) {
        // An unusable activity leaves the queue untouched, so pending commands wait for a later
        // resume.
        if (activity == null  ||  activity.isFinishing()) {
            Logger.d(TAG, "onResume act is null or finishing");
            return;
        }
        //检查登录
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        // When the stored login record's ret is not 0, all pending commands are dropped. Unlike
        // addCommand, this path does not check that the activity is the main one.
        if (loginRet.ret != 0){
            mCommandQueue.clear();
        }
        //按队列顺序，依次执行命令
        while (!mCommandQueue.isEmpty()){
            // Commands run in the order they were added, and poll removes each one so none is
            // shown twice.
            IShowFloatingWindowCommand command = mCommandQueue.poll();
            if (command != null){
                executeCommand(activity, command);
                // This is reported right after posting, so the report does not mean execute() has
                // already run.
                reportShowFloatingWindow(command.getFloatingWindowType(), 1);
            }
        }
    }

    /**
     * 执行命令
     *
     * @param act     Activity
     * @param command 要执行的命令
     */
    private void executeCommand(Activity act, final IShowFloatingWindowCommand command) {
        Logger.d(TAG, "executeCommand " + act.toString());
        // Posting to the decor view defers execute() to the view's message queue, so the caller
        // returns before the window is shown.
        act.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                command.execute();
            }
        });

    }

    /**
     * Reports the app, package, version, channel and log-version fields plus the window type,
     * tagged with the current login record's platform and open_id.
     */
    private void reportAddFloatingWindow(int floatingWindowType){
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("app_name", PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_type", YSDKSystem.getInstance().getAppPkgName());
        eventMap.put("media_version", PackageUtils.getAppVersionName(YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_channel", YSDKSystem.getInstance().getChannelId());
        eventMap.put("log_version", YSDKSystem.getInstance().getVersion());
        eventMap.put("floating_window_type", String.valueOf(floatingWindowType));

        UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Add_Floating_Window", 0,
                "add floating window", userLoginRet.platform, userLoginRet.open_id,
                eventMap, System.currentTimeMillis(), true);
    }

    /**
     * Same payload as the add report plus floating_window_display_type: 0 when shown directly from
     * addCommand, 1 when drained from the queue in onResume.
     */
    private void reportShowFloatingWindow(int floatingWindowType, int floatingWindowDisplayType){
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("app_name", PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_type", YSDKSystem.getInstance().getAppPkgName());
        eventMap.put("media_version", PackageUtils.getAppVersionName(YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_channel", YSDKSystem.getInstance().getChannelId());
        eventMap.put("log_version", YSDKSystem.getInstance().getVersion());
        eventMap.put("floating_window_type", String.valueOf(floatingWindowType));
        eventMap.put("floating_window_display_type", String.valueOf(floatingWindowDisplayType));

        UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Show_Floating_Window", 0,
                "show floating window", userLoginRet.platform, userLoginRet.open_id,
                eventMap, System.currentTimeMillis(), true);
    }


}
