package cn.draritro.gamesdk.fuse.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.ralnevan.datasdk.K3DataClient;
import cn.draritro.apm.datasdk.datacenter.DataCenterEventAgent;
import cn.draritro.apm.datasdk.datacenter.DataCenterEventKey;
import cn.draritro.apm.datasdk.entity.UserInfo;
import cn.draritro.component.tools.category.K3JSONObjectCategory;
import cn.draritro.component.tools.device.K3DeviceHelper;
import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.view.dialog.K3TipsConfirmDialog;
import cn.draritro.component.tools.view.dialog.K3TipsDialog;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.FuseLoginStack;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.error.BuglyHandler;
import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.gamesdk.fuse.FuseManager;
import cn.draritro.gamesdk.fuse.entity.ParentModelBean;
import cn.draritro.gamesdk.fuse.entity.announcement.LoginAnnouncementConfig;
import cn.draritro.gamesdk.fuse.http.FuseApi;
import cn.draritro.gamesdk.fuse.media.DataPluginManger;
import cn.draritro.gamesdk.fuse.media.MediaSdk;
import cn.draritro.gamesdk.fuse.util.ConfirmDialog;
import cn.draritro.gamesdk.fuse.util.LoginImageDialog;
import cn.draritro.gamesdk.fuse.util.ParentModeConfirmDialog;
import cn.draritro.gamesdk.fuse.util.ParentModeResultDialog;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;
import cn.draritro.gamesdk.fuse.util.TeenagerAgreementDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. Its three dialog fields exist so that button listeners built inside a
 * method can reach the dialog they belong to after that method has returned.
 */
public class FuseLoginManager {

    /**
     * Replaced on each showTeenagerModeSwitchTip call; its listener dismisses whatever dialog the
     * field holds at click time.
     */
    private K3TipsDialog teenagerDialog;
    /**
     * Holds the "back to real-name or exit" dialog from showRealNameDialog, reassigned each time
     * the player refuses verification.
     */
    private Dialog realNameDialog;
    /**
     * Holds the guest-limit dialog from the forced real-name branch of checkRealNameStatus,
     * replaced each time that branch runs.
     */
    private K3TipsConfirmDialog guestLimitDialog;

    private FuseLoginManager(){}

    private static FuseLoginManager instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FuseLoginManager getInstance(){
        if(instance == null){
            instance = new FuseLoginManager();
        }
        return instance;
    }

    /**
     * Gives the callback 0 through onLoginSuccess or -1 through handleLoginFailure. If the player
     * picks an exit button in a real-name dialog, the process ends before either call. A null
     * loginResult is only logged, and the callback is never called.
     */
    public void login3(final Activity activity, final ChannelLoginResult loginResult, final IResponse<JSONObject> callback) {
        if (loginResult == null) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "渠道登录结果参数loginResult为空");
            return;
        }
        // Later steps read these values from the singleton. parseLoginResult overwrites userId and
        // cpUserId on success, while userName, sessionData and platformChanleId stay as set here.
        // statusCode 0 is what onLoginSuccess later hands to notifyLoginResult.
        CommonBackLoginInfo.getInstance().userId = loginResult.userId;
        CommonBackLoginInfo.getInstance().cpUserId = "";
        CommonBackLoginInfo.getInstance().userName = loginResult.userName;
        CommonBackLoginInfo.getInstance().statusCode = 0;
        CommonBackLoginInfo.getInstance().hasCheck = false;
        CommonBackLoginInfo.getInstance().platformChanleId = FuseManager.getInstance().getChannelId();
        CommonBackLoginInfo.getInstance().sessionData = loginResult.userData;
        CommonBackLoginInfo.getInstance().hasCheck = true;
        // Mode 0 means no real-name config; parseLoginResult raises it to 1 or 2 only when the
        // response carries login_real_name_cfg, so without it checkRealNameStatus goes straight to
        // success unless realname_enable is 1.
        CommonBackLoginInfo.getInstance().loginRealNameCfgMode = 0;
        CommonBackLoginInfo.getInstance().loginRealNameCfgShowCount = 0;
        CommonBackLoginInfo.getInstance().ext = "";
        CommonBackLoginInfo.getInstance().isSkipRealname = 0;
        CommonBackLoginInfo.getInstance().age = 0;

        // Decides whether reportLoginEvent returns early and whether onLoginSuccess sends a
        // switch/logout callback or a plain login callback.
        CommonBackLoginInfo.getInstance().isChangeUser = loginResult.isChangeUser;

        // The request is asynchronous, and the channel's userData is its payload. Everything below
        // runs later in onResponse.
        FuseApi.requestLogin(activity, loginResult.userData, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo info) {
                // Both conditions are required: code 0 with empty data is treated as a failure and
                // goes through handleLoginFailure.
                if (info.code == 0 && !TextUtils.isEmpty(info.data)) {
                    LoginMessageHelper.getInstance().onLoginSucceeded();
                    // Must run before the event report and the real-name check, because both read
                    // guid, isRegUser, cpUserId and the real-name settings that this parse writes
                    // into the singleton.
                    String realNameMsg = parseLoginResult(info.data, loginResult.userData);
                    if(CommonBackLoginInfo.getInstance().isChangeUser
                            && CommonBackLoginInfo.getInstance().isRegUser == 1){
                        // reportLoginEvent sends onRegister itself unless this is an account
                        // switch, so it is sent here only for a switch. The same applies to
                        // onUserLogin below.
                        MediaSdk.getInstance().onRegister(activity);
                    }
                    //登录事件上报
                    reportLoginEvent(activity, CommonBackLoginInfo.getInstance().isChangeUser);
                    // May only show a dialog and return. The onUserLogin call just below therefore
                    // runs right away on an account switch, not after the player finishes any
                    // real-name step.
                    checkRealNameStatus(activity, realNameMsg, callback);
                    if(CommonBackLoginInfo.getInstance().isChangeUser){
                        MediaSdk.getInstance().onUserLogin(activity,CommonBackLoginInfo.getInstance().cpUserId);
                    }
                }else{
                    K3Logger.d("融合登录失败：" + info.msg, false, true);
                    // Failure is tracked with event type 2 and this tag before the failure
                    // handling decides what the player sees.
                    int channelTagId = 20601;
                    EventTrackManager.getInstance().invokeTrackEvent(activity, 2, channelTagId);
                    //登录失败处理
                    handleLoginFailure(activity,loginResult.userData, callback, info.msg);
                }
            }
        });
    }
    private void handleLoginFailure(final Activity activity, JSONObject userData, IResponse<JSONObject> callback, String msg) {
        if (MetaDataUtil.getCopyRightFlag(activity)) {
            K3Logger.d("版权包登录失败提示并退出游戏");
            String content = LoginMessageHelper.getInstance().getFailureMessage(msg);
            //弹出退出游戏对话框
            final K3TipsDialog dialog = new K3TipsDialog(activity);
            dialog.setContent(content);
            dialog.setButtonText("退出游戏");
            dialog.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if(!activity.isFinishing()){
                        activity.finish();
                    }
                    // finish alone would close only this activity; System.exit(0) then ends the
                    // whole process.
                    System.exit(0);
                }
            });
            dialog.show();
        } else {
            int actionChannelLoginUserInfo = 0;
            boolean isLoginFailCallBack = true;
            boolean isResetLastLoginUserInfo = false;
            // A null userData keeps the defaults. On a JSONException, isLoginFailCallBack is
            // forced back to true, while values already read keep them. For example, with
            // isLoginFailCallBack false and actionChannelLoginUserInfo set to "abc", getInt
            // throws: the flag returns to true and isResetLastLoginUserInfo stays false.
            if (userData != null) {
                try {
                    if (userData.has("isLoginFailCallBack")) {
                        isLoginFailCallBack = userData.getBoolean("isLoginFailCallBack");
                    }
                    if (userData.has("actionChannelLoginUserInfo")) {
                        actionChannelLoginUserInfo = userData.getInt("actionChannelLoginUserInfo");
                    }
                    if (userData.has("isResetLastLoginUserInfo")) {
                        isResetLastLoginUserInfo = userData.getBoolean("isResetLastLoginUserInfo");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    K3Logger.e("处理3k参数异常："+e.getMessage());
                    isLoginFailCallBack = true;
                }
            }
            JSONObject extra = null;
            // release clears the singleton, then the record stored for lastLoginUserId is copied
            // back. After a failed switch the previously logged-in account becomes current again;
            // when no record exists, the game is always told of the failure.
            if (isResetLastLoginUserInfo) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "重置融合登录信息前："+CommonBackLoginInfo.getInstance());
                CommonBackLoginInfo.getInstance().release();
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "重置融合登录信息release后："+CommonBackLoginInfo.getInstance());
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "最后一次登录成功的userId："+ FuseLoginStack.lastLoginUserId);
                CommonBackLoginInfo lastLoginInfoTemp = FuseLoginStack.getLoginInfo(FuseLoginStack.lastLoginUserId);
                if (lastLoginInfoTemp != null) {
                    CommonBackLoginInfo.getInstance().setLoginInfo(lastLoginInfoTemp);
                    K3Logger.d(K3LogMode.LOGIN_REGISTER, "重置融合登录信息后："+CommonBackLoginInfo.getInstance());
                } else {
                    // 没有上次登录信息时总是回调CP登录失败
                    isLoginFailCallBack = true;
                }

                // previousUserId is read after the restore, so it is the restored account's userId
                // when a record was found. extra stays null whenever the reset flag is false.
                try {
                    extra = new JSONObject();
                    extra.put("previousUserId", CommonBackLoginInfo.getInstance().userId);
                    extra.put("actionChannelLoginUserInfo", actionChannelLoginUserInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // notifyResult(-1) depends on the flag, but the login3 callback always receives -1,
            // the server message and extra. A long toast of the raw server message follows either
            // way.
            if (isLoginFailCallBack) {
                // 回调CP登录失败
                CallbackDispatcher.getInstance().notifyResult(-1);
            }

            if (callback != null) {
                callback.onResponse(-1, msg, extra);
            }

            K3ToastUtils.showLong(activity, msg);
        }
    }

    /**
     * 解析融合登录结果
     */
    private String parseLoginResult(String loginResult, JSONObject userData) {
        // Only real_name_msg is returned; every other value goes into the singleton. Any
        // JSONException ends parsing at the failing key, keeps fields set so far and returns
        // realNameMsg as it stood. For example, a missing "age" leaves real_name_status,
        // teenager_info, agreementState and reg_type at their earlier values and returns "".
        String realNameMsg = "";
        try {
            JSONObject jsonObject = new JSONObject(loginResult);

            // These five keys have no presence check, so a missing one throws and skips the rest
            // of the parse.
            CommonBackLoginInfo.getInstance().userId = jsonObject.getString("user_id");
            CommonBackLoginInfo.getInstance().cpUserId = jsonObject.getString("cp_user_id");
            CommonBackLoginInfo.getInstance().guid = jsonObject.getString("guid");
            CommonBackLoginInfo.getInstance().authCode = jsonObject.getString("auth_code");

            CommonBackLoginInfo.getInstance().isRegUser = jsonObject.getInt("is_reg_user");

            // Optional keys are set only when present. login3 does not reset these fields, so an
            // absent key leaves the value from an earlier login.
            if (K3JSONObjectCategory.hasJsonKey(jsonObject, "is_bind_phone")) {
                CommonBackLoginInfo.getInstance().isBindPhone = jsonObject.getInt("is_bind_phone");
            }
            if (K3JSONObjectCategory.hasJsonKey(jsonObject, "bind_phone_url")) {
                CommonBackLoginInfo.getInstance().bindPhoneUrl = jsonObject.getString("bind_phone_url");
            }
            if (K3JSONObjectCategory.hasJsonKey(jsonObject, "ext_channel_resp")) {
                CommonBackLoginInfo.getInstance().extChannelResp = jsonObject.getJSONObject("ext_channel_resp");
            }
            // cp_ext is read as a string and parsed again as JSON; text that is not valid JSON
            // throws and skips everything after it.
            if (jsonObject.has("cp_ext")) {
                CommonBackLoginInfo.getInstance().cpExt = new JSONObject(jsonObject.getString("cp_ext"));
            }
            // Each of the three getInt calls still throws if its key is missing, which ends the
            // parse just like a missing required key.
            if (K3JSONObjectCategory.hasJsonKey(jsonObject, "init_log_report")) {
                // 只读取字段，不保存结果
                JSONObject initLogReportObj = jsonObject.getJSONObject("init_log_report");
                initLogReportObj.getInt("is_report");
                initLogReportObj.getInt("report_before_days");
                initLogReportObj.getInt("report_task_id");
            }
            // The same ext_channel_resp is also kept here as text; onLoginSuccess wraps this text
            // as "data" for the login callback.
            if (K3JSONObjectCategory.hasJsonKey(jsonObject, "ext_channel_resp")) {
                CommonBackLoginInfo.getInstance().ext = jsonObject.getString("ext_channel_resp");
            }

            // skip 0 maps to mode 2 and any other skip to mode 1, and freq becomes the show count.
            // For example, {"skip":1,"freq":0} gives mode 1 with count 0, which
            // checkRealNameStatus rate-limits through dialogCanShow.
            if (K3JSONObjectCategory.hasJsonKey(jsonObject, "login_real_name_cfg")) {
                JSONObject loginRealNameCfgObj = jsonObject.getJSONObject("login_real_name_cfg");
                if (loginRealNameCfgObj.getInt("skip") == 0) {
                    CommonBackLoginInfo.getInstance().loginRealNameCfgMode = 2;
                } else {
                    CommonBackLoginInfo.getInstance().loginRealNameCfgMode = 1;
                }
                CommonBackLoginInfo.getInstance().loginRealNameCfgShowCount = loginRealNameCfgObj.getInt("freq");
            }

            // Reset on every parse, so forced real-name applies only when this response's
            // addiction_cfg sets it. In checkRealNameStatus it takes precedence over the mode.
            CommonBackLoginInfo.getInstance().realname_enable = 0; // 是否强制实名
            if (K3JSONObjectCategory.hasJsonKey(jsonObject, "addiction_cfg")) {
                JSONObject addictionCfgObj = jsonObject.getJSONObject("addiction_cfg");
                if (K3JSONObjectCategory.hasJsonKey(addictionCfgObj, "heartbeat_enable")) {
                    // 是否开启心跳任务
                    CommonBackLoginInfo.getInstance().heartbeat_enable = addictionCfgObj.getInt("heartbeat_enable");
                }
                if (K3JSONObjectCategory.hasJsonKey(addictionCfgObj, "heartbeat_interval")) {
                    // 心跳任务执行间隔时间
                    CommonBackLoginInfo.getInstance().heartbeat_interval = addictionCfgObj.getInt("heartbeat_interval");
                }
                if (K3JSONObjectCategory.hasJsonKey(addictionCfgObj, "realname_enable")) {
                    // 是否强制实名
                    CommonBackLoginInfo.getInstance().realname_enable = addictionCfgObj.getInt("realname_enable");
                }
                // Becomes the text of the guest-limit dialog shown when real-name is forced and
                // the status is not 3.
                if (K3JSONObjectCategory.hasJsonKey(addictionCfgObj, "realname_msg")) {
                    // 未实名被登录后弹窗提示内容
                    CommonBackLoginInfo.getInstance().guest_limit_msg = addictionCfgObj.getString("realname_msg");
                }
            }

            CommonBackLoginInfo.getInstance().age = jsonObject.getInt("age");

            if (K3JSONObjectCategory.hasJsonKey(jsonObject, "real_name_status")) {
                //SDK获取玩家实名状态
                CommonBackLoginInfo.getInstance().real_name_status = jsonObject.getInt("real_name_status");
            }
            // Returned to login3 and used as the dialog text when real_name_status is 3.
            if (K3JSONObjectCategory.hasJsonKey(jsonObject, "real_name_msg")) {
                realNameMsg = jsonObject.getString("real_name_msg");
            }
            // Kept as JSON text; checkTeenagerMode parses it later and does nothing while it is
            // empty.
            if (K3JSONObjectCategory.hasJsonKey(jsonObject, "teenager_info")) {
                CommonBackLoginInfo.getInstance().teenager_info = jsonObject.getJSONObject("teenager_info").toString();
            }
            // 登录公告是否勾选了同意用户协议的按钮状态，默认是未同意
            CommonBackLoginInfo.getInstance().agreementState = 0;
            // agreementState becomes 1 only when the announcement config has an agreement whose
            // state is 0; every other case leaves the 0 set just above.
            if (FuseCallbacks.getInstance().loginAnnouncement != null) {
                if (FuseCallbacks.getInstance().loginAnnouncement.content != null
                        && FuseCallbacks.getInstance().loginAnnouncement.content.agreement != null) {
                    if (FuseCallbacks.getInstance().loginAnnouncement.content.agreement != null) {
                        if (FuseCallbacks.getInstance().loginAnnouncement.content.agreement.state == 0) {
                            CommonBackLoginInfo.getInstance().agreementState = 1;
                        }
                    }
                }
            }


            // reg_type comes from the channel userData, not from the server response, and is later
            // passed into UserInfo for the data client.
            if (userData != null && userData.has("reg_type")) {
                CommonBackLoginInfo.getInstance().reg_type = userData.getInt("reg_type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            K3Logger.e("解析融合登录结果异常"+e.getMessage());
        }
        return realNameMsg;
    }

    /**
     * 登录事件上报
     *
     */
    public void reportLoginEvent(Activity activity,boolean isChangeUser) {
        // Public and returns at once for an account switch; login3 then sends onRegister and
        // onUserLogin itself. Otherwise the guid is saved both under the "fuse_guid"
        // shared-preferences file and through the device helper.
        if(isChangeUser) {
            K3Logger.d("是切换账号，不进行登录事件上报");
            return;
        }
        K3Logger.d("登录事件上报");
        CommonBackLoginInfo info = CommonBackLoginInfo.getInstance();
        K3FileHelper.setStringToSp(activity, "fuse_guid", "guid", info.guid);
        K3DeviceHelper.saveGuid(activity, info.guid);

        // isRegUser 1 sends the register events before the login events, so a new account produces
        // both.
        if(info.isRegUser == 1){
            MediaSdk.getInstance().onRegister(activity);
            DataPluginManger.getInstance().onEventRegisterSuc();
        }
        MediaSdk.getInstance().onUserLogin(activity, info.cpUserId);
        DataPluginManger.getInstance().login(info.cpUserId);
        DataPluginManger.getInstance().onEventLoginSuc();

        // The user info uses the server userId and guid plus the channel reg_type.
        // updateRoleInfo(null) then clears any role info. The error handler is keyed by cpUserId,
        // not userId.
        K3DataClient.updateUserInfo(new UserInfo(info.userId, info.guid, info.reg_type));
        K3DataClient.updateRoleInfo(null);
        DataCenterEventAgent.onEvent(DataCenterEventKey.SDK_USER_LOGIN);
        BuglyHandler.updateUserId(activity, info.cpUserId);
    }

    /**
     * Forced real-name (realname_enable 1) is checked first. Status 3 shows a one-button dialog
     * leading to the RealNameDialog; any other status shows the guest-limit dialog, whose choices
     * are exit or real-name. In that branch, onLoginSuccess is reached only through the
     * RealNameDialog result. Otherwise mode 0 succeeds at once, and modes 1 and 2 may show the
     * dialog.
     */
    private void checkRealNameStatus(final Activity activity, String msg, IResponse<JSONObject> loginCallback) {
        final int loginRealNameCfgMode = CommonBackLoginInfo.getInstance().loginRealNameCfgMode;
        int realname_enable = CommonBackLoginInfo.getInstance().realname_enable;
        // 检查是否强制实名
        if(realname_enable==1) {
            if (CommonBackLoginInfo.getInstance().real_name_status == 3) {
                final K3TipsDialog dialog = new K3TipsDialog(activity);
                dialog.setContent(msg);
                dialog.setButtonText("立即实名");
                dialog.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showRealNameDialog(activity, loginCallback);
                    }
                });
                dialog.show();
            } else {
                guestLimitDialog = new K3TipsConfirmDialog(activity);
                guestLimitDialog.setContent(CommonBackLoginInfo.getInstance().guest_limit_msg);
                guestLimitDialog.setNegativeButton("退出游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (guestLimitDialog != null) {
                            guestLimitDialog.dismiss();
                        }
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                        System.exit(0);
                    }
                });
                guestLimitDialog.setPositiveButton("立即实名", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (guestLimitDialog != null) {
                            guestLimitDialog.dismiss();
                        }
                        showRealNameDialog(activity, loginCallback);
                    }
                });
                guestLimitDialog.show();
            }

        }else if (loginRealNameCfgMode == 0) {
            K3Logger.d("不开实名");
            onLoginSuccess(activity, loginCallback);
        } else if (loginRealNameCfgMode == 1
                || loginRealNameCfgMode == 2) {
            boolean canShowRealNameDialog = true;
            // Only mode 1 with a show count of 0 is rate-limited through dialogCanShow. Mode 1
            // with any other count, and mode 2, always show it. For example, {"skip":1,"freq":2}
            // always shows the dialog.
            if (loginRealNameCfgMode == 1
                    && CommonBackLoginInfo.getInstance().loginRealNameCfgShowCount == 0) {

                canShowRealNameDialog = K3FileHelper.dialogCanShow(activity, K3FileHelper.getKKK_FUSE_REAL_NAME_DIALOG());
            }

            // When shown, status 3 first shows the server's real_name_msg; other statuses open the
            // RealNameDialog directly.
            if (canShowRealNameDialog) {
                if (CommonBackLoginInfo.getInstance().real_name_status == 3) {
                    final K3TipsDialog dialog = new K3TipsDialog(activity);
                    dialog.setContent(msg);
                    dialog.setButtonText("立即实名");
                    dialog.setButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            showRealNameDialog(activity, loginCallback);
                        }
                    });
                    dialog.show();
                } else {
                    showRealNameDialog(activity, loginCallback);
                }
            } else {
                K3Logger.d("不展示实名弹框");
                onLoginSuccess(activity, loginCallback);
            }
        }
    }

    /**
     * The final step of a successful login, reached directly or from the RealNameDialog result. A
     * copy of the singleton is pushed to FuseLoginStack first, and handleLoginFailure restores
     * from there. The copy is taken before isLogined is changed below, so it carries the earlier
     * isLogined value.
     */
    private void onLoginSuccess(final Activity activity, IResponse<JSONObject> loginCallback) {
        K3Logger.d("noticeLoginSuccess");
        CommonBackLoginInfo info = CommonBackLoginInfo.getInstance();
        // 登录成功
        // 存储容器添加数据
        FuseLoginStack.putLoginInfo(CommonBackLoginInfo.copyNew(info));

        // Starts the announcement and teenager chain without waiting for it; the game callbacks
        // below fire while those dialogs are on screen.
        showLoginAnnouncement(activity);

        // In the new mode, a switch marks the user as not logged in, clears checkUserOver and
        // reports logout code 0. Only a fresh login sets isLogined and reports the login.
        if (FuseManager.getInstance().newLoginMode) {
            if (info.isChangeUser) {
                K3Logger.d("是切换账号回调", false);
                info.isLogined = false;
                info.checkUserOver = false;
                CallbackDispatcher.getInstance().notifyLogoutResult(0L, "账号注销成功");
            } else {
                K3Logger.d("是登录回调", false);
                //标识当前用户是否已经登录.
                info.isLogined = true;

                int channelId = MetaDataUtil.getPlatformChannelId(activity);
                // Platform channel ids 241 and 242 receive the alternate JSON form; every other id
                // gets the auth-code JSON. Both use statusCode, which login3 set to 0.
                if(channelId==241
                    || channelId==242) {
                    CallbackDispatcher.getInstance().notifyLoginResult(info.statusCode, info.toJsonForJunhai());
                }else {
                    CallbackDispatcher.getInstance().notifyLoginResult(info.statusCode, info.toJsonAuthCode());
                }
            }
            if(MetaDataUtil.getCopyRightFlag(activity) && info.age < 18) {
                K3Logger.d("版权包防沉迷提示弹框");
                showAntiAddictionNotice(activity);
            }
        }else{
            // The old mode sends switch result 4 before the login result when switching, and marks
            // isLogined true in both cases.
            K3Logger.d(K3LogMode.LOGIN_REGISTER,"旧登录回调"+info.toJson());
            if (CommonBackLoginInfo.getInstance().isChangeUser) {
                CallbackDispatcher.getInstance().notifySwitchResult(4, "切换账号回调");
            }
            CallbackDispatcher.getInstance().notifyLoginResult(CommonBackLoginInfo.getInstance().statusCode, CommonBackLoginInfo.getInstance().toJson());
            info.isLogined = true;
        }

        // The callback gets code 0 and {"data": ext} when ext is non-empty, otherwise null.
        if(loginCallback!=null){
            JSONObject jsonObject = null;
            if(!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().ext)){
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("data", CommonBackLoginInfo.getInstance().ext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loginCallback.onResponse(0, "融合登录成功", jsonObject);
        }
    }

    /**
     * Shows the fixed anti-addiction text in a single-button dialog that only dismisses; it starts
     * no further step.
     */
    private void showAntiAddictionNotice(Activity activity) {
        final K3TipsDialog dialog = new K3TipsDialog(activity);
        dialog.setContent("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。");
        dialog.setButtonText("我知道了");
        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 展示登录公告
     */
    private void showLoginAnnouncement(final Activity activity) {
        // A null or finishing activity returns here and also skips checkTeenagerMode. Every other
        // path, including no announcement or a suppressed one, ends by calling checkTeenagerMode.
        if(activity == null || activity.isFinishing()) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "登录公告 activity isFinishing");
            return;
        }
        LoginAnnouncementConfig data = FuseCallbacks.getInstance().loginAnnouncement;
        if(data != null && data.content != null && data.content.announcement != null) {
            final String title = data.content.announcement.title;
            final String content = data.content.announcement.content;
            final int linkType = data.content.announcement.linkType;
            final	String	linkUrl	= data.content.announcement.linkUrl;
            final String imageName = data.content.announcement.imageName;
            final String imageUrl = data.content.announcement.imageUrl;

            // A showFrequency of 0 rate-limits the announcement through dialogCanShow under its
            // own key; any other value shows it on every login.
            int show_frequency = data.content.announcement.showFrequency;
            boolean canShow = true;
            if(show_frequency == 0) {
                canShow = K3FileHelper.dialogCanShow(activity, K3FileHelper.getKKK_AFTER_LOGIN_DIALOG());
            }
            if(!canShow) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "不展示登录公告");
                checkTeenagerMode(activity);
                return;
            }

            // An empty imageUrl selects the text dialog. Its button reads "查看详情" when a link
            // exists, else "我知道了".
            if(TextUtils.isEmpty(imageUrl)) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "展示登录公告-文字");
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setTitle(title);
                dialog.setContent(content);
                dialog.setPositiveButton(TextUtils.isEmpty(linkUrl) ? "我知道了" : "查看详情", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        checkTeenagerMode(activity);
                        // The teenager check is started before the link opens. linkType 1 opens
                        // the link with an ACTION_VIEW intent, 0 opens it in FuseWebActivity, and
                        // any other type opens nothing.
                        if (!TextUtils.isEmpty(linkUrl)) {
                            if (linkType == 1) {
                                //打开浏览器
                                Uri uri = Uri.parse(linkUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } else if (linkType == 0) {
                                FuseWebActivity.start(activity, linkUrl);
                            }
                        }
                    }
                });
                dialog.show();
            } else {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "展示登录公告-图片");
                final LoginImageDialog imageDialog = new LoginImageDialog(activity, imageUrl, imageName);
                // Tapping the image opens the link but neither dismisses the dialog nor continues
                // the chain; only the close button calls checkTeenagerMode.
                imageDialog.setImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(linkUrl)) {
                            if (linkType == 1) {
                                //打开浏览器
                                Uri uri = Uri.parse(linkUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } else if (linkType == 0) {
                                FuseWebActivity.start(activity, linkUrl);
                            }
                        }
                    }
                });
                imageDialog.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageDialog.dismiss();
                        checkTeenagerMode(activity);
                    }
                });
                imageDialog.show();
            }
        } else {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "没有登录公告");
            checkTeenagerMode(activity);
        }
    }


    /*
     * 检查青少年模式提示
     */
    public void checkTeenagerMode(Activity activity) {
        // Public, and also the end of the announcement chain. A successful parse of teenager_info
        // stores the title as teenerModeName. user_status 1 means the mode is already on and shows
        // the confirm dialog; otherwise the agreement dialog may be shown.
        if(TextUtils.isEmpty(CommonBackLoginInfo.getInstance().teenager_info)) {
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "没有配置青少年信息");
            return;
        }
        final ParentModelBean	parentModel	= ParentModelBean.getInstance();
        if(parentModel.parseTeenagerInfo(CommonBackLoginInfo.getInstance().teenager_info)) {
            CommonBackLoginInfo.getInstance().teenerModeName = parentModel.title;
            if(parentModel.user_status == 1) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "用户已经设置开启");
                showParentModeDialog(activity, parentModel);
            } else {
                // dialogCanShow is consulted only when rule_show_freq is 0; any nonzero value
                // shows the agreement dialog every time.
                if(parentModel.rule_show_freq != 0 || K3FileHelper.dialogCanShow(activity, K3FileHelper.getKKK_FUSE_LOGIN_PARENT_DIALOG())) {
                    K3Logger.d(K3LogMode.LOGIN_REGISTER, "青少年模式弹框");
                    final TeenagerAgreementDialog dialog = new TeenagerAgreementDialog(activity);
                    dialog.setContent(parentModel.rule_content);
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showParentAgreementDialog(activity, dialog, parentModel);
                        }
                    });
                    dialog.show();
                }
            }
        } else {
            // Reached when parseTeenagerInfo returns false; the toast appends whatever
            // agreement_title the bean holds at that point.
            K3ToastUtils.showShort(activity, "防沉迷信息解析异常" + parentModel.agreement_title);
        }
    }
    /**
     * The positive button dismisses the dialog and ends the process when intercept_game is 1. The
     * negative button shows a result dialog whose button re-shows this same confirm dialog.
     */
    private void showParentModeDialog(final Activity activity, final ParentModelBean parentModel) {
        final ParentModeConfirmDialog dialog = new ParentModeConfirmDialog(activity, parentModel);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(parentModel.intercept_game == 1) {
                    if(!activity.isFinishing()) {
                        activity.finish();
                    }
                    System.exit(0);
                }
            }
        });
        // No option here leaves the loop besides the positive button, which either simply
        // dismisses or exits the process.
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final ParentModeResultDialog parentModeResultDialog = new ParentModeResultDialog(activity,2,1);
                parentModeResultDialog.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (parentModeResultDialog.isShowing()) {
                            parentModeResultDialog.dismiss();
                        }
                        dialog.show();
                    }
                });
                parentModeResultDialog.show();
            }
        });
        dialog.show();
    }
    /**
     * The agreement dialog stays open until its agreed flag is set; before that, each confirm tap
     * only shows a toast naming agreement_title.
     */
    private void showParentAgreementDialog(Activity activity, TeenagerAgreementDialog dialog, ParentModelBean parentModel) {
        if(!dialog.agreed) {
            K3ToastUtils.showLong(activity, "请先阅读并且同意" + parentModel.agreement_title);
            return;
        }
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
        // The result dialog's button re-shows the agreement dialog that was just dismissed.
        final ParentModeResultDialog parentModeResultDialog = new ParentModeResultDialog(activity,1,1);
        parentModeResultDialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parentModeResultDialog.isShowing()) {
                    parentModeResultDialog.dismiss();
                }
                dialog.show();
            }
        });
        parentModeResultDialog.show();
    }

    /**
     * 展示实名认证
     */
    private void showRealNameDialog(final Activity activity, final IResponse<JSONObject> loginCallback) {
        // Each call builds a new RealNameDialog from the dispatcher's URL and calls load before
        // show.
        final RealNameDialog dialog = new RealNameDialog(activity, CallbackDispatcher.getInstance().getRealNameUrl());
        dialog.load();
        dialog.setListener(new RealNameDialog.RealNameResultListener() {
            @Override
            public void onResult(int code, String msg) {
                // isReturnRealName is false only for mode 2 with result code 2. For example, mode
                // 1 with code 2 counts as success, while mode 2 with code 2 opens the blocking
                // dialog.
                boolean isReturnRealName = CommonBackLoginInfo.getInstance().loginRealNameCfgMode == 2
                        && code == 2 ? false : true;
                if(CommonBackLoginInfo.getInstance().loginRealNameCfgMode == 0
                        || isReturnRealName) {
                    DataPluginManger.getInstance().onEventRealNameSuc();
                    onLoginSuccess(activity, loginCallback);
                } else {
                    // One channel name gets fixed tip text; every other channel shows
                    // login_real_name_close_msg from the singleton.
                    String tips = "";
                    if("qq3k".equals(FuseManager.getInstance().getChannelName())) {
                        tips = "根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。";
                    } else {
                        tips = CommonBackLoginInfo.getInstance().login_real_name_close_msg;
                    }
                    // "返回实名" opens a fresh RealNameDialog through a recursive call, so the player
                    // can repeat verification any number of times. "退出游戏" finishes the activity
                    // and ends the process.
                    realNameDialog = K3TipsConfirmDialog.create(activity, "", tips, "返回实名",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (realNameDialog.isShowing()) {
                                        realNameDialog.dismiss();
                                    }
                                    showRealNameDialog(activity, loginCallback);
                                }
                            }, "退出游戏", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (realNameDialog.isShowing()) {
                                        realNameDialog.dismiss();
                                    }
                                    if(!activity.isFinishing()) {
                                        activity.finish();
                                    }
                                    System.exit(0);
                                }
                            });
                    realNameDialog.show();
                }
            }
        });
        dialog.show();
    }
    // 青少年模式开启关闭提示
    public void showTeenagerModeSwitchTip(final Activity mActivity, int status, final int intercept_game) {
        // Public. Falls back to the fixed "青少年模式" title when the bean's title is empty. Status 1
        // sets the "已开启" title with open_success as the content. Any other status sets no title
        // and uses "已关闭" as the content.
        String title = "";
        if (TextUtils.isEmpty(ParentModelBean.getInstance().title)) {
            title = "青少年模式";
        } else {
            title = ParentModelBean.getInstance().title;
        }
        teenagerDialog = new K3TipsDialog(mActivity);
        String content = "";
        if (status == 1) {
            content = ParentModelBean.getInstance().open_success;
            teenagerDialog.setTitle(title + "已开启");
        } else {
            content = title + "已关闭";
        }
        teenagerDialog.setContent(content);
        teenagerDialog.setButtonText("知道了");
        teenagerDialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teenagerDialog.isShowing()) {
                    teenagerDialog.dismiss();
                }
                // Ending the process depends only on the intercept_game argument, not on the
                // bean's own intercept_game.
                if (intercept_game == 1) {
                    if(!mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                    System.exit(0);
                }
            }
        });
        teenagerDialog.show();
    }
}
