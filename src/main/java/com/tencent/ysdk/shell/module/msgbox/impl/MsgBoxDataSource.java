/*
 * Collects message-box items from two sources and hands each one to the OnNewDataListener on the
 * UI looper. After a successful login with a new open id, a delayed message on the background
 * looper runs loadMsgList. That method reads the user's stored items, drops the expired ones, and
 * requests the list from the server. On success it posts to the UI handler, whose showMsg
 * decrements each item's remaining show count, delivers the item and saves the map back. A JSON
 * string passed to showJsonMsg is parsed on the caller's thread into one pending item, which the
 * UI handler later delivers.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListRequest;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListResponse;
import com.tencent.ysdk.shell.module.pay.DataSourceAfterPay;
import com.tencent.ysdk.shell.module.pay.PayApi;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxDataSource {
    /**
     * Runs the show steps for both sources on the UI looper, so listener callbacks always happen
     * there.
     */
    private Handler mUiHandler = null;

    private DataSourceStartUp mDataSourceStartUp;
    private DataSourceFromJson mDataSourceFromJson;

    /**
     * Runs loadMsgList on the background looper after the post-login delay.
     */
    private Handler mBgHandler = null;
    private DataSourceAfterPay mDataSourceAfterPay;

    public interface OnNewDataListener {
        void onNewData(MsgItem item);
    }

    /**
     * The first code is handled only by HandlerInBG; the other two are handled only by
     * HandlerInUI.
     */
    private static final int MSG_GET_MSG_LIST_START_UP = 1;
    private static final int MSG_SHOW_MSG_START_UP = 2;
    private static final int MSG_SHOW_MSG_JSON = 3;

    /**
     * Receives every item from both sources, always on the UI looper.
     */
    public OnNewDataListener mOnNewDataListener;

    /**
     * Both handlers are created before the sources because DataSourceStartUp registers itself as a
     * login listener in its constructor, and that callback posts to mBgHandler.
     */
    MsgBoxDataSource(OnNewDataListener onNewDataListener) {
        mOnNewDataListener = onNewDataListener;

        Looper mainLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
        mUiHandler = new HandlerInUI(mainLooper);

        Looper bgLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_BG);
        mBgHandler = new HandlerInBG(bgLooper);

        mDataSourceStartUp = new DataSourceStartUp();
        mDataSourceFromJson = new DataSourceFromJson();

        mDataSourceAfterPay = new DataSourceAfterPay(this);
    }

    /**
     * A parse failure is logged and swallowed. Nothing is posted, so any earlier pending JSON item
     * is left as it was.
     */
    public void showJsonMsg(String jsonStr) {
        try {
            mDataSourceFromJson.showMsg(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("MsgBox Data Source get Bad Json String");
        }
    }

    /**
     * Holds at most one pending item. If showMsg(String) is called twice before the UI handler
     * runs, the first UI message delivers the second item and the second UI message finds null and
     * does nothing.
     */
    class DataSourceFromJson {
        private static final String PARAM_BG_PIC_URL = "bg_pic_url";
        private static final String PARAM_H5_URL = "h5_url";
        private static final String PARAM_MESSAGE_ID = "message_id";
        private static final String PARAM_MESSAGE_TYPE = "message_type";
        private static final String PARAM_PUSH_BUTTON_TEXT = "push_button_text";
        private static final String PARAM_PUSH_BUTTON_URL = "push_button_url";
        private static final String PARAM_SHOW_DELAY_SEC = "show_delay_sec";
        private static final String PARAM_SHOW_FREQUENCY = "show_frequency";
        private static final String PARAM_END_TIME = "end_time";
        private static final String PARAM_SHOW_TYPE = "show_type";
        private static final String PARAM_TEXT = "text";
        private static final String PARAM_TITLE = "title";
        private static final String PARAM_BUSSINESS_ID = "bussiness_id";

        private MsgItem jsonMsgItem;


        /**
         * Only the parse of the text can throw; missing keys fall back to the defaults in
         * generateMsgItem.
         */
        public void showMsg(String jsonStr) throws JSONException {
            JSONObject jsonObj = new JSONObject(jsonStr);
            jsonMsgItem = generateMsgItem(jsonObj);
            mUiHandler.sendEmptyMessage(MSG_SHOW_MSG_JSON);
        }

        /**
         * Clearing the field after delivery means each parsed item reaches the listener once.
         */
        public void showMsg() {
            if (jsonMsgItem != null) {
                mOnNewDataListener.onNewData(jsonMsgItem);
                jsonMsgItem = null;
            }
        }
    }

    /**
     * mLocalMsgs is the stored map for the logged-in open id, keyed by message id, and mServerMsgs
     * is the latest server list. showMsg merges the server list into the stored map.
     */
    class DataSourceStartUp implements UserInnerLoginListener {

        private HashMap<String, MsgItem> mServerMsgs;
        private HashMap<String, MsgItem> mLocalMsgs;

        /*当前登录成功的OpenId*/
        private String currentOpenID = null;

        /**
         * Registering at construction means login notifications reach OnLoginNotify as soon as
         * MsgBoxDataSource is built.
         */
        public DataSourceStartUp() {
            UserApi.setUserInnerLoginListener(DataSourceStartUp.this);
        }

        public void loadMsgList() {
            UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();

            // The storage key is the prefix plus the open id, so each user has a separate record.
            mLocalMsgs = (HashMap<String, MsgItem>) ObjectStorageHelper.read("YSDK MSGBOX" + loginRecord.open_id);

            StringBuilder localMsgIds = new StringBuilder();

            // A missing record becomes an empty map, so showMsg always has a map to merge into.
            if (mLocalMsgs == null) {
                mLocalMsgs = new HashMap<>();
            } else {
                Iterator<Map.Entry<String, MsgItem>> iterator = mLocalMsgs.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MsgItem> begin = iterator.next();
                    MsgItem value = begin.getValue();
                    // The end time is compared in seconds. With the clock at 5000 ms the cutoff is
                    // 5, so an item ending at 5 is removed and one ending at 6 is kept.
                    if (value.getEndTime() <= System.currentTimeMillis() / 1000) {
                        iterator.remove();
                    } else {
                        // Only unexpired items with no shows left are listed. Ids are joined with
                        // underscores, so ids a and b give a_b_ before the trailing separator is
                        // cut.
                        if (value.getShowFrequency() <= 0) {
                            localMsgIds.append(value.getMessageId() + "_");
                        }
                    }

                }
            }

            // Removes the last separator; when no ids were added, the string stays empty.
            if (localMsgIds.toString().endsWith("_")) {
                localMsgIds.deleteCharAt(localMsgIds.lastIndexOf("_"));
            }

            String token;
            // Platform value 7 sends the pay token; every other platform sends the access token.
            if (7 == loginRecord.platform) {
                token = loginRecord.getPayToken();
            } else {
                token = loginRecord.getAccessToken();
            }

            GetMsgListRequest getMsgRule = new GetMsgListRequest(GetMsgListRequest.SCENE.login,
                    ePlatform.getEnum(loginRecord.platform), loginRecord.open_id,
                    token,
                    localMsgIds.toString(), new HttpResponseHandler<GetMsgListResponse>() {
                @Override
                public void onResponse(GetMsgListResponse response) {
                    // The response is reported before its ret is checked, so failed fetches are
                    // reported too.
                    reportMsgPushEvent(response);
                    if (response.ret == 0) {
                        // Replaces the previous server list; the UI looper reads this field in
                        // showMsg after the message below.
                        mServerMsgs = response.msgList;

                        // Pay is only switched off here, when the response says it is disabled;
                        // this code never re-enables it.
                        if (!response.isPayEnable) {
                            PayApi.getInstance().getPayInterfaceImp().setPayEnable(response.isPayEnable, response.payMsg);
                        }
                        mUiHandler.sendEmptyMessage(MSG_SHOW_MSG_START_UP);
                    } else {
                        Logger.w("YSDK MSGBOX", "get bad response");
                    }
                }
            });
            YSDKServer.getInstance().doRequest(getMsgRule);
        }

        /**
         *  拉去消息推送请求后 统计消息下发时的json串
         */
        private void reportMsgPushEvent(GetMsgListResponse response) {
            // Puts the raw response text into a stat event, tagged with the current login record's
            // ret, platform and open id.
            String jsonStr = response.getSourceData();

            Map<String, String> customInfo = new HashMap<>();
            customInfo.put("msg_push_json", jsonStr);

            UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();

            StatHelper.reportEventData("YSDK_MSG_PUSH_RESPONSE", loginRecord.ret, "",
                    loginRecord.platform, loginRecord.open_id, customInfo,
                    System.currentTimeMillis(), true, StatConstants.EventType.Default, "");

        }


        /**
         * Every server item is delivered, even one whose count reaches zero or below here. The
         * stored count decides whether its id goes into the next request's exhausted list.
         */
        public void showMsg() {
            Iterator<Map.Entry<String, MsgItem>> iterator = mServerMsgs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MsgItem> begin = iterator.next();
                String msgId = begin.getKey();
                MsgItem value = begin.getValue();
                // 剩余展示次数减1，已存在本地的消息以本地记录为准
                if (mLocalMsgs.containsKey(msgId)) {
                    int showFrequency = mLocalMsgs.get(msgId).getShowFrequency();
                    value.setShowFrequency(showFrequency - 1);
                } else {
                    int showFrequency = value.getShowFrequency();
                    value.setShowFrequency(showFrequency - 1);
                }
                // The server item, carrying the new count, replaces any stored entry, so all other
                // fields follow the server.
                mLocalMsgs.put(msgId, value);

                mOnNewDataListener.onNewData(value);
            }

            // Saves the whole map, including stored items absent from this server list, under the
            // same per-user key that loadMsgList reads.
            ObjectStorageHelper.save("YSDK MSGBOX" + UserApi.getInstance().getLoginRecord().open_id, mLocalMsgs);
        }

        /**
         * A fetch is scheduled only for ret 0, flag 0 and login type 0 or 1, and only when the
         * open id differs from the last one recorded. Repeated notices for the same user therefore
         * fetch once.
         */
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet == null) {
                return;
            }
            if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                if ((0 == userLoginRet.getLoginType()) || (1 == userLoginRet.getLoginType())) {
                    if (currentOpenID == null || !userLoginRet.open_id.equals(currentOpenID)) {
                        // The fetch runs 3000 ms later. The open id is recorded at once, so
                        // another notice inside that window queues nothing.
                        mBgHandler.sendEmptyMessageDelayed(MSG_GET_MSG_LIST_START_UP, 3 * 1000);
                        currentOpenID = userLoginRet.open_id;
                    }
                }
                else if (3 == userLoginRet.getLoginType()) {

                }

            } else {
                Logger.e("YSDK MSGBOX", "MsgBox login Fail");
            }
        }
    }

    /**
     * Missing keys become an empty string or 0. Present keys go through the org.json opt methods,
     * which convert or fall back instead of throwing.
     */
    MsgItem generateMsgItem(JSONObject obj) {
        MsgItem msgItem = new MsgItem();
        msgItem.setBgPicUrl(getStringFromJSONObject(obj, DataSourceFromJson.PARAM_BG_PIC_URL, ""));
        msgItem.setH5Url(getStringFromJSONObject(obj, DataSourceFromJson.PARAM_H5_URL, ""));
        msgItem.setMessageId(getStringFromJSONObject(obj, DataSourceFromJson.PARAM_MESSAGE_ID, ""));
        msgItem.setMessageType(getIntFromJSONObject(obj, DataSourceFromJson.PARAM_MESSAGE_TYPE, 0));
        msgItem.setPushButtonText(getStringFromJSONObject(obj, DataSourceFromJson.PARAM_PUSH_BUTTON_TEXT, ""));
        msgItem.setPushButtonUrl(getStringFromJSONObject(obj, DataSourceFromJson.PARAM_PUSH_BUTTON_URL, ""));
        msgItem.setShowDelaySec(getIntFromJSONObject(obj, DataSourceFromJson.PARAM_SHOW_DELAY_SEC, 0));
        msgItem.setShowFrequency(getIntFromJSONObject(obj, DataSourceFromJson.PARAM_SHOW_FREQUENCY, 0));
        msgItem.setEndTime(getLongFromJSONObject(obj, DataSourceFromJson.PARAM_END_TIME, 0));
        msgItem.setShowType(getIntFromJSONObject(obj, DataSourceFromJson.PARAM_SHOW_TYPE, 0));
        msgItem.setText(getStringFromJSONObject(obj, DataSourceFromJson.PARAM_TEXT, ""));
        msgItem.setTitle(getStringFromJSONObject(obj, DataSourceFromJson.PARAM_TITLE, ""));
        msgItem.setBussinessId(getStringFromJSONObject(obj, DataSourceFromJson.PARAM_BUSSINESS_ID, ""));
        return msgItem;
    }


    /**
     * Each of these helpers returns defaultReturn when the object is null or lacks the key.
     */
    private String getStringFromJSONObject(JSONObject jsonObject, String key, String defaultReturn) {
        String ret = defaultReturn;
        if (jsonObject != null) {
            if (jsonObject.has(key)) {
                ret = jsonObject.optString(key);
            }
        }
        return ret;
    }

    private int getIntFromJSONObject(JSONObject jsonObject, String key, int defaultReturn) {
        int ret = defaultReturn;
        if (jsonObject != null) {
            if (jsonObject.has(key)) {
                ret = jsonObject.optInt(key);
            }
        }
        return ret;
    }

    private long getLongFromJSONObject(JSONObject jsonObject, String key, long defaultReturn) {

        long ret = defaultReturn;
        if (jsonObject != null) {
            if (jsonObject.has(key)) {
                ret = jsonObject.optLong(key);
            }
        }
        return ret;
    }

    /**
     * Handles only the fetch code; every other code is ignored.
     */
    private class HandlerInBG extends Handler {
        public HandlerInBG(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_MSG_LIST_START_UP:
                    mDataSourceStartUp.loadMsgList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches each show code to its own source's delivery step; other codes are ignored.
     */
    private class HandlerInUI extends Handler {

        public HandlerInUI(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MSG_START_UP:
                    mDataSourceStartUp.showMsg();
                    break;
                case MSG_SHOW_MSG_JSON:
                    mDataSourceFromJson.showMsg();
                    break;
                default:
                    break;
            }
        }
    }

}
