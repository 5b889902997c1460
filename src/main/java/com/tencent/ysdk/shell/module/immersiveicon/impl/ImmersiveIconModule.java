/*
 * Module named "immersiveIcon" that loads a list of feature items from the server after login and
 * opens a feature's jump URL when the game performs one of its tags. init runs only when the
 * switch is on, and then creates a UI handler and a background handler and registers a login
 * listener. A successful login of type 0 or 1 posts MSG_ICON_GET_SETTINGS to the background
 * handler, which sends GetFeatureRequest; a response with ret 0 replaces featureItems.
 * performImmersiveIconAction posts the tag to the UI handler, which looks up the item by its desc,
 * jumps to its URL and updates red-point state. A tag performed before the list arrives is held
 * and replayed when the response comes. State changes map an item's iconID to its desc before
 * reaching OnStateChangeListener.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconInterface;
import com.tencent.ysdk.shell.module.immersiveicon.impl.request.GetFeatureRequest;
import com.tencent.ysdk.shell.module.immersiveicon.impl.request.GetFeatureResponse;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.HashMap;
import java.util.List;

public class ImmersiveIconModule extends Module implements ImmersiveIconInterface {
    public static final String TAG = "YSDK IMMERSIVE ICON";

    private static final int MSG_ICON_GET_SETTINGS = 1;
    private static final int MSG_ICON_SHOW_PERFORM_FEATURE = 2;

    private static final String KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA = "KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA";
    private static final String KEY_ICON_SHOW_PERFORM_FEATURE_TAG = "KEY_ICON_SHOW_PERFORM_FEATURE_TAG";

    /**
     * Version used when the config has no YSDK_IMMERSIVE_ICON_VERSION entry.
     */
    private static final String ICON_DEFAULT_VERSION = "YSDK_1";


    private Handler mUiHandler = null;
    private Handler mBgHandler = null;
    /**
     * Stays null until the first response with ret 0. Null means "not loaded", which is distinct
     * from a loaded list that has no matching tag.
     */
    private List<FeatureItem> featureItems;
    private String mIconVersion = "";

    // hold on loading tag
    private String featureTagToLoad = null;
    /**
     * Paired with featureTagToLoad. Only the most recent held request is kept.
     */
    private HashMap<String, String> extraDataToLoad;
    private OnStateChangeListener mListener;


    public ImmersiveIconModule() {
        // This name is the key ImmersiveIconApiImpl uses to look the module up.
        this.name = "immersiveIcon";
    }

    @Override
    public void init() {
        super.init();
        // With the switch off no handlers are made; later calls that post to them return early
        // instead.
        if (!Config.isSwitchEnabled("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger.w(TAG, "ImmersiveIcon is closed");
            return;
        }
        mIconVersion = Config.readConfig("YSDK_IMMERSIVE_ICON_VERSION", ICON_DEFAULT_VERSION);

        // 0: UI线程, 1: 后台线程
        Looper mainLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
        mUiHandler = new HandlerInUI(mainLooper);
        Looper bgLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_BG);
        // The background handler runs the network request, and the UI handler runs jumps and
        // red-point updates.
        mBgHandler = new HandlerInBG(bgLooper);


        //注册登陆回调监听
        UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
    }

    private class UserInnerLoginListenerImp implements UserInnerLoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret == null) {
                return;
            }
            // ret and flag both 0 count as a successful login. Any other result only logs.
            if (0 == ret.ret && 0 == ret.flag) {
                /** Login successfully*/
                int loginType = ret.getLoginType();
                // Only login types 0 and 1 trigger a fetch, and each such login fetches again.
                if (loginType == 0 || 1 == loginType) {
                    //当授权登录成功后调用
                    getFeatureListFromServer();
                }
            } else {
                Logger.e("Immersive IconModule login Fail");
            }
        }
    }

    /**
     * 登陆时机不一定和登陆回调时间是相同的
     * 注意保证在登陆后进行此调用
     */
    public void getFeatureListFromServer() {
        if (!Config.isSwitchEnabled("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger.w("getFeatureListFromServer icon module is closed");
            return;
        }
        Logger.d(TAG, "get Feature List From Server");
        // Depends on init having created mBgHandler with the switch on. The request itself runs on
        // the background looper.
        mBgHandler.sendEmptyMessage(MSG_ICON_GET_SETTINGS);
    }

    public String getIconVersion() {
        String iconVersion = "";
        // With the switch off, an empty version is returned instead of the configured one.
        if (Config.isSwitchEnabled("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger.d(TAG, "getIconVersion");
            iconVersion = mIconVersion;
        } else {
            Logger.w("getFeatureListFromServer icon module is closed");
        }

        return iconVersion;
    }

    @Override
    public void performImmersiveIconAction(String tag) {
        Logger.d("performImmersiveIconAction tag "  + tag);
        performImmersiveIconAction(tag, null);
    }

    /**
     * @param tag       the immersive icon tag
     * @param extraData extraData send to the feature landing URL
     */
    @Override
    public void performImmersiveIconAction(String tag, HashMap<String, String> extraData) {
        Logger.d("performImmersiveIconAction tag "  + tag);
        // mUiHandler is null when init was skipped by the switch or has not run yet, so the action
        // is dropped.
        if (null == mUiHandler) {
            Logger.w("performImmersiveIconAction icon module is closed");
            return;
        }
        Message message = mUiHandler.obtainMessage();
        message.what = MSG_ICON_SHOW_PERFORM_FEATURE;
        Bundle bundle = new Bundle();
        // The HashMap travels in the Bundle as a Serializable, and a null extraData is stored as
        // null.
        bundle.putSerializable(KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA, extraData);
        bundle.putSerializable(KEY_ICON_SHOW_PERFORM_FEATURE_TAG, tag);
        message.setData(bundle);
        mUiHandler.sendMessage(message);
    }

    private void getFeatureListFromServerAsync() {
        GetFeatureResponseHandle handler = new GetFeatureResponseHandle();
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        String accessToken;
        // 平台7使用payToken
        if (7 == ret.platform) {
            accessToken = ret.getPayToken();
        } else {
            accessToken = ret.getAccessToken();

        }
        GetFeatureRequest checkRequest = new GetFeatureRequest(ePlatform.getEnum(ret.platform), ret.open_id, accessToken, handler);
        YSDKServer.getInstance().doRequest(checkRequest);
    }

    private FeatureItem findItem(String tag) {
        // A null result here is read by the caller as "not ready" only when featureItems is null.
        if (null == featureItems || null == tag) {
            Logger.e("performImmersiveIconModule not init or param error");
            return null;
        }
        for (FeatureItem item : featureItems) {
            // Matching is on the item's desc, and the first match wins.
            if (tag.equals(item.getDesc())) {
                Logger.d("performImmersiveIconAction tag " + tag + " find ," +
                        "URL is " + item.getJmpUrl());
                return item;
            }
        }
        Logger.e("performImmersiveIconAction tag " + tag + " not find");
        return null;
    }

    private class HandlerInUI extends Handler {

        public HandlerInUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ICON_SHOW_PERFORM_FEATURE: {
                    String tag = (String) msg.getData().get(KEY_ICON_SHOW_PERFORM_FEATURE_TAG);
                    HashMap<String, String> extraData =
                            (HashMap<String, String>) msg.getData().get(KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA);
                    performImmersiveIconActionInUIThread(tag, extraData);
                }
                break;
            }
        }

    }

    public void performImmersiveIconActionInUIThread(String tag, HashMap<String, String> extraData) {
        Logger.d("performImmersiveIconActionInUIThread tag "  + tag);
        if (TextUtils.isEmpty(tag)) {
            Logger.d("performImmersiveIconActionInUIThread tag is Null");
        }
        FeatureItem featureItem = findItem(tag);
        if (null != featureItem) {
            // Opens the item's jump URL with the game's extraData.
            IntentRouter.commonJump(YSDKSystem.getInstance().getApplicationContext(),
                    featureItem.getJmpUrl(),
                    extraData,
                    1);
            if (featureItem.isRed()) {
                Log.i(IconRedPointManager.TAG, "performImmersiveIconActionInUIThread tag " + tag + " isRed.");
                String iconId = featureItem.getIconID();
                String ts = featureItem.getTs();
                // 提供给点亮判断逻辑一个更新时间戳的机会
                IconRedPointManager.stateUpdate(iconId, ts);
            } else {
                Log.i(IconRedPointManager.TAG, "performImmersiveIconActionInUIThread tag " + tag + " is Not Red.");
            }

        } else if (null == featureItems) {
            //may not ready, hold on execute
            Log.i(IconRedPointManager.TAG, "performImmersiveIconActionInUIThread tag " + tag + " is Not ready. will load soon");
            // When the list is not loaded, the request is held for the response handler to replay.
            // A later call before loading overwrites it. When the list is loaded but the tag is
            // missing, nothing is done.
            featureTagToLoad = tag;
            extraDataToLoad = extraData;
        }
    }

    private class HandlerInBG extends Handler {

        public HandlerInBG(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ICON_GET_SETTINGS:
                    getFeatureListFromServerAsync();
                    break;
                default:
                    break;
            }
        }
    }

    private class GetFeatureResponseHandle implements HttpResponseHandler<GetFeatureResponse> {
        public GetFeatureResponseHandle() {
        }

        @Override
        public void onResponse(GetFeatureResponse response) {
            Logger.d(response.toString());
            if (0 == response.ret) {
                // Replaces the whole list. A response with ret other than 0 keeps any earlier
                // list.
                featureItems = response.featureItems;
                if (null != featureTagToLoad) {
                    // Replays the held request through the UI handler, so the lookup runs on the
                    // UI looper against the new list, and the held values are then cleared.
                    performImmersiveIconAction(featureTagToLoad, extraDataToLoad);
                    featureTagToLoad = null;
                    extraDataToLoad = null;
                }
            } else {
                Logger.w("load icon get bad response, don't show icon");
            }
        }
    }

    @Override
    public String getImmersiveIconVersion() {
        return getIconVersion();
    }

    @Override
    public void regOnStateChangeListener(OnStateChangeListener listener) {
        Log.d(IconRedPointManager.TAG, "ImmersiveIcon regOnStateChangeListener");
        // Only one listener is kept; a new registration replaces the old one.
        mListener = listener;
        // 给出初次接口调用后的通知
        if (null != featureItems) {
            for (FeatureItem featureItem : featureItems) {
                if (featureItem.isRed()) {
                    Log.d(IconRedPointManager.TAG, "ImmersiveIcon iconID: " + featureItem.getIconID() + "isRed");
                    boolean hasNew = IconRedPointManager.needShowRedPoint(featureItem.getIconID(), featureItem.getTs());
                    notifyStateChange(featureItem.getIconID(), hasNew);
                }
            }
        }
    }

    @Override
    public void notifyStateChange(String innerTag, boolean hasNew) {
        Log.d(IconRedPointManager.TAG, "ImmersiveIcon NotifyStateChange innerTag:" + innerTag +
                " hasNew" + hasNew);
        if (null != mListener) {
            String outterTag = null;
            try {
                // If featureItems is still null, this loop throws and the catch below logs it
                // without calling the listener.
                for (FeatureItem featureItem : featureItems) {
                    // Maps the inner iconID to the item's desc, which is the tag the game uses,
                    // and the first match wins.
                    if (!TextUtils.isEmpty(featureItem.getIconID()) && featureItem.getIconID().equals(innerTag)) {
                        outterTag = featureItem.getDesc();
                        Log.d(IconRedPointManager.TAG, "Find innerTag:" + innerTag + " outterTag " + outterTag);
                        break;
                    }
                }
                // The listener is called only when a non-empty desc was found.
                if (!TextUtils.isEmpty(outterTag)) {
                    mListener.onStateChange(outterTag, hasNew);
                } else {
                    Log.e(IconRedPointManager.TAG, "innerID Not match out Tag");
                }
            } catch (Exception e) {
                Log.e(IconRedPointManager.TAG, "游戏请检查红点状态改变逻辑异常");
                e.printStackTrace();
            }
        } else {
            Log.d(IconRedPointManager.TAG, "ImmersiveIcon NotifyStateChange listener is Null");
        }
    }
}
