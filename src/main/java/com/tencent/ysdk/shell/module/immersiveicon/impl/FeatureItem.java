/*
 * Bean for one entry: id, description, jump URL, ts string and red-dot flag. The description and
 * URL start empty, while the id and ts start null.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl;

/**
 * 沉浸式悬浮球的一个功能入口
 */
public class FeatureItem {
    private String iconID;
    private String desc = "";
    private String jmpUrl = "";
    private String ts;
    private boolean red = false;

    public String getIconID() { return iconID; }
    public void setIconID(String v) { iconID = v; }
    public String getDesc() { return desc; }
    public void setDesc(String v) { desc = v; }
    public String getJmpUrl() { return jmpUrl; }
    public void setJmpUrl(String v) { jmpUrl = v; }
    public String getTs() { return ts; }
    public void setTs(String v) { ts = v; }
    public boolean isRed() { return red; }
    public void setRed(boolean v) { red = v; }
}
