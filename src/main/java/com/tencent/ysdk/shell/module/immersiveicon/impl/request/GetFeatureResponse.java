/*
 * Reads the server's assist-menu reply into a list of FeatureItem objects. parseJson first runs
 * the shared header parsing. Only when ret is 0 does it walk data.menu_list and call parseMenuList
 * once per entry. parseMenuList copies the label, jump URL and red-point details into a new item
 * and appends it to featureItems. Any other ret, or a reply without data, is logged and leaves the
 * list empty.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.immersiveicon.impl.FeatureItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeatureResponse extends HttpResponse
{
    //header 参数
    private static final String PARAM_DATA = "data";

    // data 参数
    private static final String PARAM_MENU_LIST = "menu_list";
    private static final String PARAM_MENU_TAG = "desc";
    private static final String PARAM_MENU_URL = "jmp_url";
    private static final String PARAM_RED_TAG = "red_point";

    // 红点 参数
    private static final String PARAM_RED_FLAG = "show_me";
    private static final String PARAM_RED_HAS_RED = "has_red";
    private static final String PARAM_RED_ID = "id";
    private static final String PARAM_RED_TS = "last_ts";

    /**
     * A public result list, filled in reply order. It starts empty and stays empty when parsing is
     * skipped or fails before the first item.
     */
    public List<FeatureItem> featureItems = new ArrayList<FeatureItem>();

    public GetFeatureResponse()
    {
    }

    @Override
    public void parseJson(SafeJSONObject json)
    {
        super.parseBaseJson(json);
        if (ret == 0) {
            parseGetMenuResponseJson(json);
        } else {
            Logger.w("YSDK ICON", json.toString());
        }
    }

    private void parseGetMenuResponseJson(SafeJSONObject json)
    {
        try {
            if (json.has(PARAM_DATA)) {
                SafeJSONObject jsonobject = new SafeJSONObject(json.getJSONObject(PARAM_DATA));
                if (jsonobject.has(PARAM_MENU_LIST)) {
                    // The list is read with getString and parsed again, so a menu_list sent either
                    // as a JSON array or as a string holding array text gives the same result.
                    JSONArray array = new JSONArray(jsonobject.getString(PARAM_MENU_LIST));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj != null) {
                            parseMenuList(obj);
                        }
                    }
                }
            } else {
                Logger.w("YSDK IMMERSIVE ICON", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseMenuList(JSONObject obj) throws JSONException
    {
        FeatureItem item = new FeatureItem();
        if (obj.has(PARAM_MENU_TAG)) {
            item.setDesc(obj.getString(PARAM_MENU_TAG));
        }
        if (obj.has(PARAM_MENU_URL)) {
            item.setJmpUrl(obj.getString(PARAM_MENU_URL));
        }
        if (obj.has(PARAM_RED_TAG)) {
            JSONObject redObj = obj.getJSONObject(PARAM_RED_TAG);
            // has_red counts as red only when it is above 0. For example, 1 or 3 call
            // setRed(true), while 0 or -1 call setRed(false).
            if (redObj.has(PARAM_RED_HAS_RED)) {
                int isNewInt = redObj.getInt(PARAM_RED_HAS_RED);
                // 定义 大于0为true
                item.setRed(isNewInt > 0);
            }
            // The icon id and last_ts are read only for red items, and empty strings are not
            // stored, so a non-red item keeps FeatureItem's own values for both.
            if (item.isRed()) {
                if (redObj.has(PARAM_RED_ID)) {
                    String iconIDStr = redObj.getString(PARAM_RED_ID);
                    if (!TextUtils.isEmpty(iconIDStr)) {
                        item.setIconID(iconIDStr);
                    }
                }
                if (redObj.has(PARAM_RED_TS)) {
                    String tsStr = redObj.getString(PARAM_RED_TS);
                    if (!TextUtils.isEmpty(tsStr)) {
                        item.setTs(tsStr);
                    }
                }
            }
        }
        featureItems.add(item);
    }
}
