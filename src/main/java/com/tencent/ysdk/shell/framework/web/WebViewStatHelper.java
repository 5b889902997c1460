/*
 * Builds statistics events for web message windows and passes them to StatHelper. Most reports
 * start from fillParams, which reads the window type, scene, push id and business id out of the
 * URL's query text. Float-menu windows are skipped by the webview wrappers. A load-finished flag
 * is kept in static state from reportWebViewClose until the next close report. appendPushID writes
 * the ids into a URL so that later reports can read them back.
 */
package com.tencent.ysdk.shell.framework.web;

import android.text.TextUtils;

import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WebViewStatHelper {
    private static final String PUSH_ID = "pushId";
    private static final String ID = "id";
    private static final String BUSSINESS_ID = "bussinessId";
    private static final String SCENE = "scene";
    private static final String WEBVIEW_ERROR_CODE = "errorCode";
    private static final String WEBVIEW_ERROR_URL = "errorUrl";
    private static final String WEBVIEW_ERROR_TYPE = "errorType";
    private static final String WINDOW_TYPE = "type";

    private static final String ID_TYPE = "pushId=";
    private static final String BUSSINESS_ID_TYPE = "bussinessId=";
    private static final String SCENE_TYPE = "scene=";

    public static final String WINDOW_TYPE_TRANCE = "1";
    public static final String WINDOW_TYPE_FORCE = "2";
    public static final String WINDOW_TYPE_H5 = "3";
    public static final String WINDOW_TYPE_TOP_BAR = "4";

    public static final int WINDOW_SCENE_LAUNCH = 1;
    public static final int WINDOW_SCENE_AFTER_LOGIN = 2;
    public static final int WINDOW_SCENE_AFTER_PAY = 3;

    public static final int CLOSE_BY_CLICK_BUTTON = 1;
    public static final int CLOSE_BY_CLICK_OUT = 2;
    public static final int CLOSE_BY_CLICK_BACK = 3;
    public static final int CLOSE_BY_OTHERS = 4;

    /**
     * -1 means no value is pending. reportWebViewClose sets it to 1 or 0, and the next
     * reportOtherWindowClose adds it to the event and resets it.
     */
    private static int mWebviewLoadFinish = -1;
    private static final String WEBVIEW_LOAD_FINISH = "loadFinish";
    private static final int WEBVIEW_LOAD_FINISH_CONSTANT = 1;
    private static final int WEBVIEW_LOAD_NOT_FINISH_CONSTANT = 0;

    /**
     * 上报消息盒关闭
     * @param closeType 1：点击了关闭按钮 2： 点击了窗体外 3：点击了返回键 4：其他
     */
    public static void reportWebViewClose(String url, boolean isFloatMenu, int closeType, boolean isWebviewLoadFinished){
        //悬浮窗不进行上报
        if(isFloatMenu){
            return;
        }
        // This must be set before reportOtherWindowClose runs, because that call reads the value
        // and clears it.
        mWebviewLoadFinish = isWebviewLoadFinished ? WEBVIEW_LOAD_FINISH_CONSTANT : WEBVIEW_LOAD_NOT_FINISH_CONSTANT;
        reportOtherWindowClose(url, closeType, null);
    }

    /**
     * 上报消息盒关闭
     * @param closeType 1：点击了关闭按钮 2： 点击了窗体外 3：点击了返回键 4：其他
     * @param type 外部可以定制type，用于区分
     */
    public static void reportOtherWindowClose(String url, int closeType, String type){
        // Values above 4 are clamped to 4 (CLOSE_BY_OTHERS), so 7 is sent as 4. Values below 1
        // pass through unchanged.
        closeType = closeType > CLOSE_BY_OTHERS ? CLOSE_BY_OTHERS : closeType;
        Map<String, String> maps = fillParams(url, type);
        maps.put("closeType", String.valueOf(closeType));
        // Only a close that came through reportWebViewClose carries loadFinish. A direct call
        // sends it only if an earlier value was never consumed.
        if(mWebviewLoadFinish != -1) {
            maps.put(WEBVIEW_LOAD_FINISH, String.valueOf(mWebviewLoadFinish));
            mWebviewLoadFinish = -1;
        }
        // The window type already chosen by fillParams also serves as this event's final argument.
        StatHelper.reportEventData("ysdkMsgBoxExposure", 0, "", maps, System.currentTimeMillis(), true, StatConstants.EventType.Click, maps.get("type"));
    }

    /**
     * 上报webview总打开耗时
     */
    public static void reportWebViewDurationTime(long duration, String url, boolean isFloatMenu){
        //悬浮窗不进行上报
        if(isFloatMenu){
            return;
        }
        // The same map goes to reportDuration, which adds the duration entry before sending.
        final Map<String, String> maps = fillParams(url, null);
        reportDuration("ysdkMsgBoxDuration", duration, maps);
    }

    /**
     * 上报webview加载耗时
     */
    public static void reportWebViewLoadTime(long duration, String url, boolean isFloatMenu){
        //悬浮窗不进行上报
        if(isFloatMenu){
            return;
        }
        reportOtherWindowLoadTime(duration, url, null);
    }

    /**
     * 上报webview加载耗时
     */
    public static void reportOtherWindowLoadTime(long duration, String url, String type){
        final Map<String, String> maps = fillParams(url, type);
        reportDuration("ysdkMsgBoxLoadDuration", duration, maps);
    }

    /**
     * 上报webview预加载耗时
     */
    public static void reportWebViewPreLoadTime(long duration, String url, String categroy, boolean isFloatMenu){
        //悬浮窗不进行上报
        if(isFloatMenu){
            return;
        }
        // Here categroy takes the place of the window type, so a non-null category overrides the
        // type read from the URL.
        final Map<String, String> maps = fillParams(url, categroy);
        maps.put("duration", String.valueOf(duration));
        // A fresh 32-character id is made for each preload report, so every event is its own page
        // view.
        String pvId = UUID.randomUUID().toString().replace("-", "");
        StatHelper.reportPageData("ysdkMsgBoxPreLoadDuration", 0, "", maps, System.currentTimeMillis(), true, StatConstants.PageType.PopWindow, maps.get("type"), pvId, StatConstants.EventType.Show, maps.get("type"));
    }

    public static void reportWebviewLoadStart(String url, boolean isFloatMenu, String type){
        //悬浮窗不进行上报
        if(isFloatMenu){
            return;
        }
        final Map<String, String> maps = fillParams(url, type);
        StatHelper.reportApiEventWithDeviceInfo("ysdkMsgBoxLoadStart", 0, "webview load start", maps, System.currentTimeMillis(), true);
    }

    public static void reportWebViewLoadError(String url, String errorCode, String errorMsg){
        // This event sends only the error URL, code and message, not the window fields built by
        // fillParams.
        final Map<String, String> maps = new HashMap<>();
        maps.put(WEBVIEW_ERROR_URL, url);
        maps.put(WEBVIEW_ERROR_CODE, errorCode);
        maps.put(WEBVIEW_ERROR_TYPE, errorMsg);
        fillParams(url, null);
        StatHelper.reportApiEventWithDeviceInfo("YSDK_WEBVIEW_LOAD_ERROR", 0, "", maps, System.currentTimeMillis(), true);
        return;
    }

    /**
     * 往url中添加pushId和bussinessId, 用于数据统计
     */
    public static String appendPushID(String url, String pushId, String bussinessId){
        if(!TextUtils.isEmpty(url)){
            String append = "&";
            if(!url.contains("?")){
                append = "?";
            }

            // An existing "pushId=" or an empty pushId leaves the URL as it is; after an append
            // the separator becomes "&" for the next parameter.
            if(!url.contains(ID_TYPE) && !TextUtils.isEmpty(pushId)){
                url = url + append + ID_TYPE + pushId;
                append = "&";
            }

            // This check looks for the bare name "bussinessId", so any occurrence of it, with or
            // without "=", stops the append.
            if(!url.contains(BUSSINESS_ID) && !TextUtils.isEmpty(bussinessId)){
                url = url + append + BUSSINESS_ID_TYPE + bussinessId;
            }
        }
        return url;
    }

    /**
     * The duration is added to the caller's map itself, so the map passed in gains a "duration"
     * entry.
     */
    private static void reportDuration(String eventName, long duration, Map<String, String> maps) {
        maps.put("duration", String.valueOf(duration));
        StatHelper.reportApiEventWithDeviceInfo(eventName, 0, "", maps, System.currentTimeMillis(), true);
        return;
    }

    private static Map<String, String> fillParams(String url, String type){
        // An explicit type wins over the URL. With type null, "x?alpha=0" gives "1" and any other
        // non-empty URL gives "3".
        String windowType = type != null ? type : getWindowTypeByUrl(url);
        String windowScene = getWindowSceneByUrl(url);
        String windowID = getWindowIdByUrl(url);
        String bussinessId = getBussinessIdByUrl(url);

        final Map<String, String> maps = new HashMap<>();
        maps.put(WINDOW_TYPE, windowType);
        maps.put(SCENE, windowScene);
        // The value read from "pushId=" is stored under the key "id", not "pushId".
        maps.put(ID, windowID);
        maps.put(BUSSINESS_ID, bussinessId);
        maps.put("url", url);

        return maps;
    }

    private static String getWindowTypeByUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Only types 1 and 3 come from the URL; types 2 and 4 appear only when a caller passes
        // them as type.
        if(url.contains("alpha=0")){
            return WINDOW_TYPE_TRANCE;
        }else {
            return WINDOW_TYPE_H5;
        }
    }

    private static String getWindowSceneByUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // An empty or missing scene gives an empty string, so the scene field is always present in
        // the map.
        if(url.contains(SCENE_TYPE)){
            return subStringFromObject(url,  SCENE_TYPE);
        }else{
            return "";
        }
    }

    private static String getWindowIdByUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if(url.contains(ID_TYPE)){
            return subStringFromObject(url,  ID_TYPE);
        }else{
            return "";
        }
    }

    private static String getBussinessIdByUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if(url.contains(BUSSINESS_ID_TYPE)){
            return subStringFromObject(url,  BUSSINESS_ID_TYPE);
        }else{
            return "";
        }
    }

    /**
     * Returns the text after the first occurrence of object, up to the next "&" or the end.
     * Example: "u?scene=2&pushId=5" with "scene=" gives "2", and with "pushId=" gives "5". The
     * caller must have checked that object is present, because indexOf returning -1 would shift
     * the start of the substring.
     */
    private static String subStringFromObject(String origin, String object){
        int next = origin.indexOf(object);
        int length = object.length();
        String result = origin.substring(next + length);
        if(result.contains("&")){
            result = result.substring(0, result.indexOf("&"));
        }
        return result;
    }
}
