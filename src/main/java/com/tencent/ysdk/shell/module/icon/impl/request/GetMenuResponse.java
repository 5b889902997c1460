/*
 * Parses the menu reply: base fields first, then the data object into icon flags, URLs, a message
 * count and menu items. When data is absent, every field keeps its default.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.MenuItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球菜单应答：data 中的 icon_show icon_new icon_url msg_num msg_url menu_list
 */
public class GetMenuResponse extends HttpResponse {
    public boolean iconCanBeShowed = false;
    public boolean iconIsNew = false;
    public String mIconUrl = "";
    public int msg_num = 0;
    public String mMenuMsgUrl = "";
    public List<MenuItem> mItems = new ArrayList<MenuItem>();

    @Override
    public void parseJson(SafeJSONObject json) {
        parseBaseJson(json);
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        // A flag is true only for the integer 1; a missing key or any other value reads as false.
        iconCanBeShowed = data.optInt("icon_show") == 1;
        iconIsNew = data.optInt("icon_new") == 1;
        mIconUrl = data.optString("icon_url", "");
        msg_num = data.optInt("msg_num");
        mMenuMsgUrl = data.optString("msg_url", "");
        JSONArray list = data.optJSONArray("menu_list");
        // A null list yields no items, and non-object entries are skipped rather than failing the
        // parse. Items are appended, so parsing twice duplicates them.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                mItems.add(new MenuItem(item));
            }
        }
    }
}
