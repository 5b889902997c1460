/*
 * Reads the floating ball's four edge images and its menu list from a JSON object. A null object
 * is swapped for an empty one, so each image comes out as an empty string and the menu as an empty
 * list, never null.
 */
package cn.draritro.gamesdk.k3.entity.floating;

import org.json.JSONObject;

import java.util.List;

/**
 * The floating ball: its images (empty for the bundled ones) and its menu.
 */
public class FloatingBuoyInfo {
    public String halfLeftImg;
    public String halfRightImg;
    public String fullLeftImg;
    public String fullRightImg;
    public List<FloatingMenuItemData> menuItems;

    public static FloatingBuoyInfo parse(JSONObject json) {
        FloatingBuoyInfo buoy = new FloatingBuoyInfo();
        json = json == null ? new JSONObject() : json;
        buoy.halfLeftImg = json.optString("halfLeftImg");
        buoy.halfRightImg = json.optString("halfRightImg");
        buoy.fullLeftImg = json.optString("fullLeftImg");
        buoy.fullRightImg = json.optString("fullRightImg");
        buoy.menuItems = FloatingMenuItemData.parseList(json.optJSONArray("menuItems"));
        return buoy;
    }
}
