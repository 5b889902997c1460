/*
 * Serializable record of one ad: picture URL, click action and a start/end window. Strings start
 * empty and times start at 0, so a freshly built instance returns no nulls from its getters.
 */
package com.tencent.ysdk.shell.module.ad.request;

import java.io.Serializable;

/**
 * 活动广告：图片、点击跳转地址和有效期（秒）
 */
public class ADInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String picUrl = "";
    private String action = "";
    private long startTime = 0;
    private long endTime = 0;

    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String v) { picUrl = v; }
    public String getAction() { return action; }
    public void setAction(String v) { action = v; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long v) { startTime = v; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long v) { endTime = v; }
}
