/*
 * Loads a promotional ad description from the YSDK server and shows it after a later login. initAD
 * sends the request, and a successful response carrying both an action and a picture URL is kept
 * in info. On the first such success, initAD also registers a login listener. When that listener
 * sees a successful login of type 0, it hands a floating-window command to FloatingWindowManager,
 * and the command's execute shows the ad on the UI thread. showAD displays the ad only inside its
 * time window and reports either a show event or a cache event.
 */
package com.tencent.ysdk.shell.module.ad;

import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.floatingwindow.IShowFloatingWindowCommand;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.ad.request.ADInfo;
import com.tencent.ysdk.shell.module.ad.request.GetADInfoRequest;
import com.tencent.ysdk.shell.module.ad.request.GetADinfoResponse;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.HashMap;

/**
 * 运营活动广告功能
 *
 */
public class ADManager {

    private static final String TAG = "AD_Module";

    /**
     * The instance is created lazily, and getInstance is synchronized so that concurrent first
     * calls create only one instance.
     */
    private static ADManager instance = null;

    private ADManager() {
    }

    public static synchronized ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    private ADLoginListener adLoginListener = null;
    /**
     * Holds the last ad accepted by initAD. It stays null until a valid response arrives and is
     * replaced by each later valid one.
     */
    private ADInfo info;

    class ADLoginListener implements UserInnerLoginListener {
        /**
         * Constructing the listener registers it with UserApi, so creating an instance is what
         * subscribes to login notifications.
         */
        ADLoginListener() {
            UserApi.setUserInnerLoginListener(this);
        }

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret == null) {
                return;
            }
            // Only ret 0 together with flag 0 counts as success, and anything else logs a failure.
            // Successful logins of a type other than 0 are ignored without a log entry.
            if (ret.ret == 0 && ret.flag == 0) {
                Logger.d(TAG, "ADinfo login Type" + ret.getLoginType());
                if (ret.getLoginType() == 0) {

                    IShowFloatingWindowCommand ADCommand = new IShowFloatingWindowCommand() {

                        @Override
                        public void execute() {
                            ADManager.this.showADOnUiThread();

                        }

                        @Override
                        public int getFloatingWindowType() {
                            return 3;
                        }
                    };
                    // Showing is handed to FloatingWindowManager as a command instead of calling
                    // showAD directly from the login callback.
                    FloatingWindowManager.getInstance().addCommand(ADCommand);
                }
            } else {
                Logger.e(TAG, "ADinfo login Fail");
            }
        }
    }

    ;

    /**
     * 运营活动广告加载
     */
    public void initAD() {
        Logger.d(TAG, "load ADinfo ");
        YSDKServer.getInstance().doRequest(new GetADInfoRequest(new HttpResponseHandler<GetADinfoResponse>() {

            @Override
            public void onResponse(GetADinfoResponse response) {
                Logger.d(response.toString());
                if (response.ret == 0) {
                    // A response missing either the action or the picture URL is dropped, and any
                    // earlier info stays in place.
                    ADInfo tempAdinfo = response.adInfo;
                    //特殊情况处理
                    if (TextUtils.isEmpty(tempAdinfo.getAction()) || TextUtils.isEmpty(tempAdinfo.getPicUrl())) {
                        Logger.e(TAG, "load ad get null response, can't show ad");
                        return;
                    }
                    info = tempAdinfo;


                    //登陆回调只要设置一遍就可以了
                    if (adLoginListener == null) {
                        // Later successful loads only replace info. The listener already
                        // registered reads the new value when it fires.
                        adLoginListener = new ADLoginListener();
                    }
                } else {
                    Logger.w(TAG, "load ad get bad response, don't show ad");
                }

            }
        }));
    }

    /**
     * 运营活动广告显示
     */
    public void showAD() {

        // showAD is public and can be reached before any ad is stored, in which case it only logs.
        if (info == null || TextUtils.isEmpty(info.getPicUrl()) || TextUtils.isEmpty(info.getAction())) {
            Logger.e(TAG, "ADinfo not find");
            return;
        }
        long current = System.currentTimeMillis();

        // Both bounds are exclusive and are compared against currentTimeMillis. For example, with
        // start 1000 and end 2000, the ad shows at 1500 but not at exactly 1000 or 2000.
        if (current > info.getStartTime() && current < info.getEndTime()) {

            ADView adView = new ADView(info.getPicUrl(), info.getAction());
            adView.show();

            HashMap<String, String> adInfo = new HashMap<String, String>();
            adInfo.put("ACTION_URL", info.getAction());
            adInfo.put("IMAGE_URL", info.getPicUrl());
            ADManagerStat.reportIconBasicEvent("YSDK_AD_SHOW_AD", 0, "", adInfo);

            Logger.d(TAG, "show ADinfo ");

        } else {

            // Outside the window nothing is displayed, but the ad is still reported as a cache
            // event with the same two URLs.
            HashMap<String, String> adInfo = new HashMap<String, String>();
            adInfo.put("ACTION_URL", info.getAction());
            adInfo.put("IMAGE_URL", info.getPicUrl());
            ADManagerStat.reportIconBasicEvent("YSDK_AD_CACHE_AD", 0, "", adInfo);

            Logger.d(TAG, "cache ADinfo ");
        }
    }

    private void showADOnUiThread() {
        // The work moves to the current activity's UI thread because showAD builds and shows an
        // ADView.
        YSDKSystem.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ADManager.this.showAD();
            }
        });

    }
}
