/*
 * Runs the startup gate a game must pass before login, as a chain of network requests and dialogs
 * in which each step starts the next only from its own callback. checkAgreements asks for domains
 * and then the init config. A maintenance notice that is currently active stops the chain with a
 * dialog that exits the process; otherwise the privacy step runs. That step either reports
 * agreement through response1 at once or shows a web dialog whose confirm reports it and whose
 * cancel exits. The last step shows the age and addiction tips or a permission prompt, then
 * signals response, while agreement, the accepted privacy version and the last prompt time persist
 * in shared preferences across launches.
 */
package cn.draritro.gamesdk.fuse.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import cn.ralnevan.datasdk.K3DataClient;
import cn.draritro.apm.datasdk.datacenter.DataCenterEventAgent;
import cn.draritro.apm.datasdk.datacenter.DataCenterEventKey;
import cn.draritro.component.tools.date.K3DateUtils;
import cn.draritro.component.tools.debug.K3DebugHelper;
import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.file.K3FileUtils;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.permission.K3PermissionsGrantActivity;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.dialog.K3TipsConfirmDialog;
import cn.draritro.gamesdk.base.inter.IRequestPermissionCallBack;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PermissionUtil;
import cn.draritro.gamesdk.fuse.http.FuseApi;
import cn.draritro.gamesdk.fuse.http.HostFuse;
import cn.draritro.gamesdk.fuse.media.DataPluginManger;
import cn.draritro.gamesdk.fuse.media.plugins.LebianYunPlugin;
import cn.draritro.gamesdk.fuse.util.ConfirmDialog;
import cn.draritro.gamesdk.fuse.util.WebDialogHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私协议、维护公告、权限提示和防沉迷
 */
public class AgreementManager {
    private static AgreementManager instance = null;
    /**
     * Set to true only in checkMaintenanceNotice, just before the notice dialog is shown, and
     * never reset in this class.
     */
    public boolean maintenanceShown = false; // 是否出现了公告
    /**
     * Holds the permission-tips dialog so its button listeners, built before the assignment
     * completes, can cancel it.
     */
    private Dialog dialog;
    private boolean agreed = false;
    private boolean pending = false;

    /**
     * Cached privacy link, overwritten with the server url in checkPrivacy and rebuilt by
     * getPrivacyUrl whenever it is null or empty.
     */
    private String privacyUrl = null;
    /**
     * Filled from the optional term object of the privacy config response; both links stay null
     * when that object is absent.
     */
    public String personUrl = null;
    public String shareUrl = null;
    private AgreementManager() {
    }

    public static AgreementManager getInstance() {
        if (instance == null) {
            instance = new AgreementManager();
        }
        return instance;
    }

    public String getPrivacyUrl(Context context) {
        if (TextUtils.isEmpty(privacyUrl)) {
            // Builds the default link once from manifest metadata values appended as query
            // parameters; later calls return the cached string until checkPrivacy replaces it.
            privacyUrl = HostFuse.BASIC_URL_YINSI + "?spare=" + MetaDataUtil.getMaJiaFlag(context) + "&vest_id="
                    + MetaDataUtil.getVestId(context) + "&channel=" + MetaDataUtil.getChannelName(context) + "&cate_id="
                    + MetaDataUtil.getGroupID(context);
        }
        return privacyUrl;
    }
    /**
     * response gets the final callback when the chain ends without exiting, and response1 gets
     * true when the privacy agreement is accepted or not required; either may be null.
     */
    public void checkAgreements(final Activity activity, final IResponse<String> response,
                                final IResponse<Boolean> response1/*是否已同意协议*/) {
        fetchConfig(activity, response, response1);
    }

    /**
     * 初始化配置
     */
    private void fetchConfig(final Activity activity, final IResponse<String> response, final IResponse<Boolean> response1) {
        // The domain result is never read, so the maintenance check follows whatever the callback
        // receives.
        FuseApi.requestDomains(activity, new K3RequestCallback() {

            @Override
            public void onResponse(K3ResultInfo k3ResultInfo) {
                checkMaintenanceNotice(activity, response, response1);
            }
        });
    }

    /**
     * 判断当前时间是否在服务器时间区间范围内
     */
    private boolean isInTimeRange(Long currServerTime, String start, String end) {
        // Both bounds use the same pattern; an unparsable or missing bound yields false, which the
        // caller treats as no maintenance.
        Date startDate = K3DateUtils.strToDate(start, "yyyy-MM-dd HH:mm:ss");
        Date endDate = K3DateUtils.strToDate(end, "yyyy-MM-dd HH:mm:ss");
        if (startDate == null || endDate == null) {
            return false;
        }
        // Start and end are both inclusive: with the end parsed to time E, a current time of
        // exactly E passes because E < E + 1, while E + 1 fails.
        return currServerTime >= startDate.getTime() && currServerTime < endDate.getTime() + 1;
    }

    /**
     * 检查维护公告
     */
    private void checkMaintenanceNotice(final Activity activity, final IResponse<String> response, final IResponse<Boolean> response1) {
        // The init config carries the halt_notice object; a missing key throws JSONException,
        // which is logged and treated as no notice.
        FuseApi.requestInitSdk(activity.getApplicationContext(), new K3RequestCallback() {

            @Override
            public void onResponse(K3ResultInfo k3ResultInfo) {
                try {
                    if (!TextUtils.isEmpty(k3ResultInfo.data)) {
                        JSONObject jsonObject = new JSONObject(k3ResultInfo.data);
                        JSONObject haltNotice = jsonObject.getJSONObject("halt_notice");
                        String startTime = haltNotice.getString("start_time");
                        String endTime = haltNotice.getString("end_time");
                        String content = haltNotice.getString("content");
                        K3Logger.d("维护公告： start_time=" + startTime + " end_time=" + endTime + " content=" + content, false);
                        // The device clock is compared with the notice window; outside it the code
                        // falls through to the privacy step.
                        if (isInTimeRange(System.currentTimeMillis(), startTime, endTime)) {
                            K3Logger.d(K3LogMode.INIT, "弹出维护公告...");
                            maintenanceShown = true;
                            final ConfirmDialog noticeDialog = new ConfirmDialog(activity);
                            noticeDialog.setTitleText("公告");
                            noticeDialog.setContentText(content);
                            noticeDialog.setPositiveButton("我知道了", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (noticeDialog != null && noticeDialog.isShowing()) {
                                        noticeDialog.dismiss();
                                    }
                                    // The only button ends the activity and the process, so the
                                    // login chain never resumes after a notice.
                                    activity.finish();
                                    System.exit(0);
                                }
                            });
                            noticeDialog.show();
                            // This return keeps checkPrivacy from running beneath the notice;
                            // every other path, including empty data and parse errors, reaches the
                            // call below.
                            return;
                        }
                    } else {
                        K3Logger.e("维护公告返回为空");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    K3Logger.e("维护公告解析异常：" + e.getMessage());
                }
                checkPrivacy(activity, response, response1);
            }
        });
    }

    private void checkPrivacy(final Activity activity, final IResponse<String> response,
                              final IResponse<Boolean> response1/*是否已同意协议*/) {
        // Cloud client builds skip the privacy request and the response1 callback and go straight
        // to the final step.
        if (MetaDataUtil.getYunClientEnable(activity)) {
            // 云客户端模式下跳过隐私协议
            checkPermissions(activity, response);
        } else {
            K3Logger.d("获取隐私协议内容", false, true);
            FuseApi.requestPrivacyConfig(activity, new K3RequestCallback() {

                @Override
                public void onResponse(K3ResultInfo k3ResultInfo) {
                    // Only a zero code with non-empty data is parsed; anything else, or a parse
                    // error, falls through to the default dialog at the end.
                    if (k3ResultInfo != null && k3ResultInfo.code == 0
                            && !TextUtils.isEmpty(k3ResultInfo.data)) {
                        K3Logger.d("隐私协议内容：" + k3ResultInfo.data, false, true);
                        try {
                            JSONObject privacy = new JSONObject(k3ResultInfo.data);
                            JSONObject jsonObject = privacy.getJSONObject("privacy");
                            int local_enable = jsonObject.getInt("enable");
                            String url = jsonObject.getString("url");
                            // Stored before the enable check so getPrivacyUrl returns the server
                            // link even when no dialog is shown.
                            privacyUrl = url;
                            // Enable 1 takes the dialog path, which still skips display when this
                            // version was already accepted; any other value counts as agreed.
                            if (local_enable == 1) {
                                int version = jsonObject.getInt("version");
                                showPrivacyDialog(activity, url, version, response, response1);
                            } else {
                                if (response1 != null) {
                                    response1.onResponse(0, "", true);
                                }
                                K3DataClient.onUserAgreed(activity);
                                checkPermissions(activity, response);
                            }
                            // The term links are read after the dialog is started, since showing
                            // it returns at once; the term object is also saved as a JSON string
                            // in preferences.
                            JSONObject term = privacy.optJSONObject("term");
                            if (term != null) {
                                personUrl = term.optString("person_url");
                                shareUrl = term.optString("share_url");
                                K3FileHelper.setStringToSp(activity, "before_init_priavcy_urls", "urls", term.toString());
                            }
                            // Returning stops the fallback dialog below from running after a
                            // successful parse.
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            K3Logger.e("隐私配置解析异常. " + e.getMessage());
                        }
                    }
                    // The fallback uses version 1 and a null url, so the default link is shown; if
                    // version 1 is already stored and agreed, nothing is displayed.
                    showPrivacyDialog(activity, null, 1, response, response1);
                }
            });
        }
    }
    /**
     * A newer server version is stored and clears the saved agreement. Example: stored 2, server 3
     * stores 3 and returns true, and a second call with 3 returns false. An equal or lower version
     * returns false and leaves storage as is.
     */
    private Boolean shouldShowPrivacyDialog(Context activity, int version) {
        if (version > K3FileHelper.getIntFromSp(activity, "dialog_yinsi_show_count", "version", 0)) {
            // 大于之前阅读的版本号删除
            K3FileHelper.setIntToSp(activity, "dialog_yinsi_show_count", "version", version);
            K3FileHelper.setBoolToSp(activity, "dialog_yinsi_is_agree", "is_agree", false);
            return true;
        }
        return false;
    }
    /**
     * 显示隐私协议
     */
    private void showPrivacyDialog(final Activity activity, String url, final int version,
                                   final IResponse<String> response, final IResponse<Boolean> response1) {
        // shouldShowPrivacyDialog is evaluated first, so a newer version is recorded and the
        // agreement cleared before the agreement flag would be read.
        boolean showDialog = shouldShowPrivacyDialog(activity, version) || !K3FileHelper.getBoolFromSp(activity, "dialog_yinsi_is_agree", "is_agree");
        if (!showDialog) {
            //不需要弹窗
            if (response1 != null) {
                response1.onResponse(0, "", true);
            }
            checkPermissions(activity, response);
            return;
        }

        // Reports the dialog impression with the version as a string; confirm and cancel report
        // under their own codes below.
        DataCenterEventAgent.onEvent(DataCenterEventKey.SDK_PRIVACY, 50502, version + "");
        if (TextUtils.isEmpty(url)) {
            K3Logger.d("获取隐私协议链接为空，使用默认链接", true, true);
            url = getPrivacyUrl(activity);
        }

        K3Logger.d(K3LogMode.INIT, "显示隐私政策配置：url=" + url + ", version=" + version);
        // Confirm records agreement in several places, including an app cache file and shared
        // preferences, then continues to the permission step; cancel exits.
        WebDialogHelper.showWebDialog(activity, null, url, true, new WebDialogHelper.Callback() {

            @Override
            public void onConfirm() {
                if (response1 != null) {
                    response1.onResponse(0, "", true);
                }
                K3DataClient.onUserAgreed(activity);
                DataCenterEventAgent.onEvent(DataCenterEventKey.SDK_PRIVACY, 50503, version + "");
                DataPluginManger.getInstance().onEventAgreeYinSi();
                K3FileUtils.writeAppCache(activity, "yinsi_confirmed", "true");
                // This flag is what lets later launches skip the dialog for the same version.
                K3FileHelper.setBoolToSp(activity.getApplication(), "dialog_yinsi_is_agree", "is_agree", true);
                if (K3DebugHelper.isOwnDebug(activity)) {
                    // 日志开关
                    K3Logger.LOG_DEBUG = true;
                }
                if (MetaDataUtil.getLBHotfixEnable(activity)
                        || MetaDataUtil.getLBWeiClientEnable(activity)) {
                    LebianYunPlugin.setPrivacyChecked(activity.getApplication());
                }
                checkPermissions(activity, response);
            }

            @Override
            public void onCancel() {
                DataCenterEventAgent.onEvent(DataCenterEventKey.SDK_PRIVACY, 50504, version + "");
                // The exit is posted 500 ms later on the main thread rather than run inside the
                // dialog callback.
                K3MainThreadExecutor.executeDelayed(new Runnable() {

                    @Override
                    public void run() {
                        activity.finish();
                        System.exit(0);
                    }
                }, 500);
            }
        });
    }
    /**
     * Every path ends in response.onResponse(0, "", null) except two: the tips path when a tip is
     * cancelled, and the permission prompt when the activity is finishing.
     */
    private void checkPermissions(final Activity activity, final IResponse<String> response) {
        // 一、检查防沉迷
        if (MetaDataUtil.getCopyRightFlag(activity)) {
            // ● 是版权游戏，显示适龄提示
            showAgeTip(activity, response);
            return;
        }

        // A channel id of 0 or one of the three listed ids keeps the permission prompt possible;
        // any other id skips it.
        int sdk = MetaDataUtil.getPlatformChannelId(activity);

        // 二、检查权限
        boolean copyRight = MetaDataUtil.isStrictHegui(activity)
                || MetaDataUtil.hasBaiduPlugin(activity)
                || MetaDataUtil.getYunClientEnable(activity);
        if (copyRight || MetaDataUtil.getCopyRightFlag(activity) || (sdk != 0 && sdk != 235 && sdk != 248 && sdk != 254)) {
            // ● 严格合规、百度插件、云客户端、版权游戏或其他渠道，不弹窗
            if (response != null) {
                response.onResponse(0, "", null);
            }
            return;
        }

        // The last prompt time is 0 when the prompt was never shown. The prompt returns only after
        // 172800000 ms, which is 48 hours; a prompt shown 50 hours ago gives a larger difference,
        // so needApply is true.
        final long lastShowTime = (Long) K3FileHelper.getData(activity,
                "permission_tips_show_time", 0L);
        final boolean needApply = System.currentTimeMillis() - lastShowTime > 172800000L
                ? true
                : false;

        final String[] permissions = PermissionUtil.INIT_PERMISSIONS;
        boolean existInManifest = PermissionUtil.existInManifest(activity, permissions);
        boolean allGranted = K3PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions);
        // The prompt shows only when a permission is missing, the window has passed and the
        // manifest declares the permissions.
        if (allGranted || !needApply || !existInManifest) {
            // ● 已经都拿到权限啦，不弹窗
            // ● 周期内申请过了，不弹窗
            // ● manifest没有配置，不弹窗
            if (response != null) {
                response.onResponse(0, "", null);
            }
            return;
        }
        // Written before the dialog is built, so the 48-hour window restarts even when the
        // activity is finishing and nothing is shown.
        K3FileHelper.setData(activity, "permission_tips_show_time",
                System.currentTimeMillis());
        dialog = K3TipsConfirmDialog.create(activity, "请求权限提示",
                "我们将请求以下权限，为您提供服务  <br><br>设备IMEI权限：将用于标识您使用的设备，用于防止异常登录和账号找回，以保障您的账号安全",
                "同意", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // 首次调用系统接口, 之后引导去设置页
                        if (lastShowTime == 0) {
                            PermissionUtil.applyPermission(activity, permissions, new IRequestPermissionCallBack() {

                                @Override
                                public void checkPermission(String[] hasPermissions, String[] nonPermissions) {
                                    // The grant event fires only when every requested permission
                                    // comes back granted; response fires either way.
                                    if (hasPermissions != null && hasPermissions.length == permissions.length) {
                                        DataPluginManger.getInstance().onEventPermGranted();
                                    }
                                    if (response != null) {
                                        response.onResponse(0, "", null);
                                    }
                                }
                            });
                        } else {
                            PermissionUtil.goSettingDialog(activity, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    // Permissions are checked again after the settings dialog, so
                                    // the grant event fires only if all are now held.
                                    if (K3PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions)) {
                                        DataPluginManger.getInstance().onEventPermGranted();
                                    }
                                    if (response != null) {
                                        response.onResponse(0, "", null);
                                    }
                                }
                            }, permissions);
                        }
                    }
                }, "不同意", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Declining only closes the dialog and continues the chain; no permission
                        // is requested.
                        dialog.cancel();
                        if (response != null) {
                            response.onResponse(0, "", null);
                        }
                    }
                });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 弹出适龄提示
     */
    private void showAgeTip(final Activity activity, final IResponse<String> response) {
        // With no activity both tips are skipped and the chain continues.
        if (activity == null) {
            if (response != null) {
                response.onResponse(0, "", null);
            }
            return;
        }
        // The age tip is a local asset page. Confirming it opens the addiction tip, and only that
        // tip's confirm calls response, so cancelling either one leaves response uncalled.
        WebDialogHelper.showWebDialog(activity, "适龄提示", "file:///android_asset/age.html",
                false, new WebDialogHelper.Callback(){

                    @Override
                    public void onConfirm() {
                        showAddictionTip(activity, response);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 弹出防沉迷提示
     */
    private void showAddictionTip(final Activity activity, final IResponse<String> response) {
        if (activity == null) {
            if (response != null) {
                response.onResponse(0, "", null);
            }
            return;
        }
        WebDialogHelper.showWebDialog(activity, "防沉迷提示", "file:///android_asset/addiction.html",
                false, new WebDialogHelper.Callback(){

                    @Override
                    public void onConfirm() {
                        if (response != null) {
                            response.onResponse(0, "", null);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
