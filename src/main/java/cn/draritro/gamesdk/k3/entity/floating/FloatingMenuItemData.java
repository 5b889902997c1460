/*
 * Turns a JSON array of menu entries into a list, one FloatingMenuItemData per element, in array
 * order.
 */
package cn.draritro.gamesdk.k3.entity.floating;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a menu the init config sends: type "1" opens the url as a web page, "3" the user
 * center.
 */
public class FloatingMenuItemData {
    public String name;
    public String type;
    public String iconUrl;
    public String url;
    public String show;
    public String title;

    public static List<FloatingMenuItemData> parseList(JSONArray array) {
        List<FloatingMenuItemData> items = new ArrayList<FloatingMenuItemData>();
        // The null check sits in the loop condition, so a null array gives an empty list instead
        // of failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            FloatingMenuItemData item = new FloatingMenuItemData();
            item.name = json.optString("name");
            item.type = json.optString("type");
            item.iconUrl = json.optString("iconUrl");
            item.url = json.optString("url");
            // show falls back to "0" when the key is missing; every other field falls back to an
            // empty string.
            item.show = json.optString("show", "0");
            item.title = json.optString("title");
            items.add(item);
        }
        return items;
    }
}
