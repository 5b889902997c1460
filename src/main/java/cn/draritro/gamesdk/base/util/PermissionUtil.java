/*
 * Handles Android runtime permission requests with consent dialogs, and checks manifest
 * declarations. applyPermissionWithTips first removes permissions listed by
 * K3PermissionUtils.getCommonsdkDangerousPermissions. It then runs through K3MainThreadExecutor
 * and either reports at once that all are granted or shows a consent dialog. On consent, it calls
 * applyPermission when no request time is stored for the first permission, and goSettingDialog
 * otherwise. Results reach the caller as checkPermissionResult(granted, ungranted), where null
 * stands for an empty side. tipsDialog and settingDialog are static fields, so only the most
 * recently created dialog of each kind is held and cancelled by the button listeners.
 */
package cn.draritro.gamesdk.base.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.permission.K3PermissionGrantedListener;
import cn.draritro.component.tools.permission.K3PermissionUtils;
import cn.draritro.component.tools.permission.K3PermissionsGrantActivity;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.dialog.K3TipsConfirmDialog;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.api.PermissionCallBack;
import cn.draritro.gamesdk.base.inter.IRequestPermissionCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限辅助类
 */
public class PermissionUtil {

    /* Android 6.0 动态权限申请*/
    public static final String TIPS_INIT_PERMISSION = "我们将请求以下权限，为您提供服务  <br><br>设备IMEI权限：将用于标识您使用的设备，用于防止异常登录和账号找回，以保障您的账号安全";
    // 默认请求部分，需要用到的权限
    public static final String[] INIT_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Holds the last consent dialog created; both button listeners read this field when clicked,
     * not a reference captured when the dialog was built.
     */
    private static Dialog tipsDialog = null;
    private static Dialog settingDialog = null;

    /**
     * Never instantiated; every member is static.
     */
    private PermissionUtil() {

    }

    /**
     * 检测权限，若未授权，则在 dialog 上提示，同意则进行权限申请（若提前授予则不进行提示）
     *
     * @param requestPermissions 要申请的权限
     * @param callBack            检查结果回调对象
     * @param permissionTips     弹窗提示的文字，若为空则使用默认的
     */
    public static void applyPermissionWithTips(final Activity activity, String[] requestPermissions, final PermissionCallBack callBack, final String permissionTips) {

        // 过滤掉公共权限，剩下的才需要申请
        final String[] filtedPermissions = filterOutCommonPermissions(requestPermissions);
        // The filter returns null both for null input and when every permission is common. The
        // caller then gets (null, null), meaning nothing is granted or refused, and it gets it on
        // the calling thread, not through the executor.
        if (filtedPermissions == null || filtedPermissions.length == 0) {
            K3Logger.d("过滤融合公共权限后，没有需要申请的权限");
            callBack.checkPermissionResult(null, null);
            return;
        }

        // Everything from here, including the dialog work and every later callback, runs inside
        // this Runnable handed to K3MainThreadExecutor.
        K3MainThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {

                // 检测权限是已经授予，若已授予直接按结果回调
                if (K3PermissionsGrantActivity.checkAllPermissionsGranted(activity, filtedPermissions)) {
                    callBack.checkPermissionResult(filtedPermissions, null);
                    return;
                }

                // 默认权限申请时的提示文档，将告诉用户请求本次服务需要的权限内容
                String tips = permissionTips;
                // TextUtils.isEmpty treats null and "" alike. Only the first filtered permission
                // picks the default text, so {CAMERA, RECORD_AUDIO} gets the camera text.
                if (TextUtils.isEmpty(permissionTips)) {

                    // 用户未指定的情况（默认为空），根据请求单个权限的名字进行默认选取，
                    String singlePermission = filtedPermissions[0];

                    if (Manifest.permission.RECORD_AUDIO.equals(singlePermission)) {
                        tips = "请求权限：麦克风。将为您提供游戏内语音聊天和频道语音功能。";
                    } else if (Manifest.permission.CAMERA.equals(singlePermission)) {
                        tips = "请求权限：摄像头、相册。将为您提供拍摄功能，在游戏内进行图片上传。";
                    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(singlePermission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(singlePermission)) {
                        tips = "请求权限：地理位置信息。用于在朋友圈功能中显示您的位置，便于您匹配附近玩家互动交流。";
                    } else {
                        // Any other first permission gets an empty message in the dialog.
                        tips = "";
                    }
                }

                // 根据权限申请对应进行 Dialog弹窗提示
                tipsDialog = K3TipsConfirmDialog.create(activity, "请求权限提示", tips, "同意",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (tipsDialog != null) {
                                    tipsDialog.cancel();
                                }

                                // 获取该请求权限组的首个权限，用于是否跳转配置判断
                                String singlePermission = filtedPermissions[0];
                                Long reqPermissionTimes = (Long) K3FileHelper.getData(activity, singlePermission, 0l);
                                // Zero means no request was recorded for this group. The time is
                                // saved and the system request runs. Any later call finds a
                                // non-zero value and goes to the settings dialog instead.
                                if (reqPermissionTimes == 0) {
                                    K3FileHelper.setData(activity, singlePermission, System.currentTimeMillis());
                                    K3Logger.d(K3LogMode.INIT, "KKKGameSdk checkPermission begin...");
                                    PermissionUtil.applyPermission(activity, filtedPermissions, new IRequestPermissionCallBack() {
                                        @Override
                                        public void checkPermission(String[] grantedPermissions, String[] unGrantedPermissions) {
                                            callBack.checkPermissionResult(grantedPermissions, unGrantedPermissions);

                                        }
                                    });
                                    return;
                                }
                                // goSettingDialog reports 1 only when all permissions were already
                                // granted when confirm was pressed, and 0 when cancel was pressed.
                                PermissionUtil.goSettingDialog(activity, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (dialog != null) {
                                            dialog.cancel();
                                        }

                                        // A confirm press that opens system settings does not call
                                        // this listener. The callback fires only after a later
                                        // confirm with everything granted, or after a cancel.
                                        if (which == 1) {
                                            // 用户设置需要的权限后，返回已授予
                                            callBack.checkPermissionResult(filtedPermissions, null);

                                        } else {
                                            callBack.checkPermissionResult(null, filtedPermissions);
                                        }

                                    }
                                }, filtedPermissions);
                            }
                        },
                        "不同意",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (tipsDialog != null) {
                                    tipsDialog.cancel();
                                }

                                // 用户选择不同意的情况下，直接返回未授予
                                callBack.checkPermissionResult(null, filtedPermissions);
                            }
                        });

                // If the activity is finishing, no dialog is shown and callBack is never called
                // for this request.
                if (!(activity.isFinishing()) && tipsDialog != null) {
                    tipsDialog.show();
                }
            }

        });
    }

    /**
     * Passes "", so the default text is chosen from the first filtered permission.
     */
    public static void applyPermissionWithTips(final Activity activity, String[] requestPermissions, PermissionCallBack callBack) {
        applyPermissionWithTips(activity, requestPermissions, callBack, "");
    }

    /**
     * 融合权限过滤，将公共权限从申请权限中去掉
     *
     * @param requestPermissions 要申请的权限
     * @return 不在公共权限中的权限，没有则为 null
     */
    private static String[] filterOutCommonPermissions(String[] requestPermissions) {

        // An empty array also ends up returning null, because the result list is only created when
        // an element survives.
        if (requestPermissions == null) {
            return null;
        }

        // 从公共的危险权限列表种进行判断，若不存在公共的权限列表里便保留，过滤之后都为需要权限的
        String[] commonsdkDangerousPermissions = K3PermissionUtils.getCommonsdkDangerousPermissions();

        // Created lazily, so the method returns null rather than an empty array when everything is
        // filtered out.
        List<String> outWantedPermissions = null;
        for (int i = 0; i < requestPermissions.length; i++) {

            boolean exist = false;
            // Exact string comparison against each common permission; for example,
            // READ_PHONE_STATE is dropped only if that exact name is in the common list.
            for (int j = 0; j < commonsdkDangerousPermissions.length; j++) {
                if (requestPermissions[i].equals(commonsdkDangerousPermissions[j])) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {

                if (outWantedPermissions == null) {
                    outWantedPermissions = new ArrayList<>();
                }
                outWantedPermissions.add(requestPermissions[i]);
            }
        }
        if (outWantedPermissions != null) {
            return outWantedPermissions.toArray(new String[0]);
        } else {
            return null;
        }
    }

    /**
     * 直接申请权限
     * grantPermissions 多权限申请结果通过异步监听模式返回
     *
     * @param activity
     * @param requestPermissions   需要申请的权限列表
     * @param iRequestPermissionCallBack 返回已授权name任务，和未授权的任务
     */
    public static void applyPermission(final Activity activity, final String[] requestPermissions, final IRequestPermissionCallBack iRequestPermissionCallBack) {

        // Below API 23 this only shows a debug toast; the request still continues.
        if (activity.getApplicationInfo().targetSdkVersion < 23) {
            K3ToastUtils.showDebug(activity, "targetSdkVersion < 23 不用进行权限动态申请");
        }

        /**
         * 权限申请开始:
         */
        Log.d("K3Log", "PermissionUtil applyPermission");
        final String[] finalRequestPermissions = requestPermissions;

        // When everything is already granted, the callback runs synchronously with the full input
        // array and null.
        boolean allPermissionsGranted = K3PermissionsGrantActivity.checkAllPermissionsGranted(activity, requestPermissions);
        if (!allPermissionsGranted) {

            // 多权限申请，每个权限将弹出弹窗提示
            try {
                // Results arrive asynchronously through the listener and are passed on unchanged.
                K3PermissionsGrantActivity.grantPermissions(activity, requestPermissions, new K3PermissionGrantedListener() {

                    @Override
                    public void onPermissionsResult(String[] grantedPermissionNames, String[] unGrantedPermissionNames) {
                        iRequestPermissionCallBack.checkPermission(grantedPermissionNames, unGrantedPermissionNames);
                    }
                });
            } catch (Exception e) {
                // Any exception from grantPermissions reports the whole input as ungranted.
                e.printStackTrace();

                // 异常返回，无法申请权限的单独处理
                iRequestPermissionCallBack.checkPermission(null, finalRequestPermissions);
            }

        } else {
            // 权限已授予
            iRequestPermissionCallBack.checkPermission(finalRequestPermissions, null);

        }
    }

    /**
     * The listener receives settingDialog as its DialogInterface, so it is up to the listener to
     * cancel the dialog.
     */
    public static void goSettingDialog(final Activity activity, final DialogInterface.OnClickListener listener, final String[] permissions) {
        settingDialog = K3TipsConfirmDialog.create(activity, "设置权限", "权限被拒绝,可能影响功能使用,请前往手机设置后，在权限内开启",
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 已授予则回调 1，否则跳转到权限设置界面
                        if (K3PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions)) {
                            listener.onClick(settingDialog, 1);
                        } else {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Same action as Settings.ACTION_APPLICATION_DETAILS_SETTINGS. The
                            // "package:" URI selects this app's page, and NEW_TASK lets it open as
                            // its own task. If starting it fails, the error is only printed and
                            // the dialog stays open.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(settingDialog, 0);
                    }
                });
        // Same finishing guard as the consent dialog; when it applies, the listener is never
        // called.
        if (!activity.isFinishing() && settingDialog != null) {
            settingDialog.show();
        }
    }

    /**
     * 检测权限是否都已在 AndroidManifest 中声明
     *
     * @param permissions 数组：需要检测的权限
     * @return 都已声明（或清单中没有任何权限）时为 true
     */
    public static boolean existInManifest(Context context, String[] permissions) {

        // Null or empty input returns false.
        if (permissions == null || permissions.length <= 0) {
            return false;
        }

        try {
            PackageInfo pkgFlag = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            String[] enables = pkgFlag.requestedPermissions;
            // A manifest that requests no permissions returns true, even though an error is
            // logged.
            if (enables == null || pkgFlag.requestedPermissions.length <= 0) {
                K3Logger.e("申请的权限在清单文件不存在");
                return true;
            }

            // The loop keeps going after a miss, so every undeclared permission is logged, not
            // just the first.
            boolean allPermissionsExist = true;
            for (int i = 0, size = permissions.length; i < size; i++) {
                boolean exist = false;
                for (String enable : enables) {
                    if (permissions[i].equals(enable)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    allPermissionsExist = false;
                    String permissionStr = "申请的权限在清单文件不存在：" + permissions[i];
                    K3Logger.e(permissionStr);
                }
            }

            return allPermissionsExist;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the package lookup or the scan throws.
        return false;
    }
}
