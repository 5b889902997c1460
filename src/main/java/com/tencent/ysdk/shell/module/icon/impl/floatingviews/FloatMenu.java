/*
 * Lazily created, process-wide holder for floating-menu data: message count, menu URL, tag and
 * version, the list of menu items, and two flags that say whether the normal or sandbox icon may
 * be shown. Other code fills it through the setters, and FloatMenuView reads getMenuItems when it
 * builds its tabs. Whether the icon counts as new is computed on demand from each item's red-point
 * state, not taken from a stored value.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;

import java.util.List;

public class FloatMenu {

    private static FloatMenu instance;
    private int mMsgNum;

    private String mMenuUrl;
    private String mMenuTag;
    private String mMenuVersion;

    private List<MenuItem> mMenuItems;
    private boolean mIconIsNew = false;

    private boolean mIconCanBeShowed = false;
    /**
     * Starts as true, while mIconCanBeShowed starts as false.
     */
    private boolean mSandboxIconCanBeShowed = true;

    private FloatMenu(){
    }

    /**
     * Creates the single instance on first call with no synchronization. Every later call returns
     * that same object.
     */
    public static FloatMenu getMenuInstance(){
        if(instance == null){
            instance = new FloatMenu();
        }
        return instance;
    }

    public void setMsgNum(int num){
        mMsgNum = num;
    }

    public int getMsgNum(){
        return mMsgNum;
    }

    public void setMenuUrl(String url){
        mMenuUrl = url;
    }

    public String getMenuUrl(){
        return mMenuUrl;
    }

    public void setMenuTag(String tag){
        mMenuTag = tag;
    }

    public String getMenuTag(){
        return mMenuTag;
    }

    public void setMenuVersion(String ver){
        mMenuVersion = ver;
    }

    public String getMenuVersion(){
        return mMenuVersion;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getMenuItems
     * and in menus rebuilt from it.
     */
    public void setMenuItems(List<MenuItem> menuItems){
        mMenuItems = menuItems;
    }

    public List<MenuItem> getMenuItems(){
        return mMenuItems;
    }

    /**
     * Returns true at the first item whose icon id and timestamp still need a red point. A null or
     * empty list gives false.
     */
    public boolean getIconIsNew(){
        if(getMenuItems() != null){
            for (MenuItem item : mMenuItems){
                if(IconRedPointManager.needShowRedPoint(item.getIconID(), item.getTs())){
                    return true;
                }
            }
        }

        return false;
    }

    public void setIconIsNew(boolean isNew){
        mIconIsNew = isNew;
    }

    public boolean isIconCanBeShowed() {
        return mIconCanBeShowed;
    }

    public void setIconCanBeShowed(boolean mIconCanBeShowed) {
        this.mIconCanBeShowed = mIconCanBeShowed;
    }

    public boolean isSandboxIconCanBeShowed() {
        return mSandboxIconCanBeShowed;
    }

    public void setSandboxIconCanBeShowed(boolean iconCanBeShowed) {
        mSandboxIconCanBeShowed = iconCanBeShowed;
    }
}
