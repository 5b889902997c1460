/*
 * Plain holder of the fields sent when pulling cloud configuration. Strings start empty and
 * numbers start at zero, so an untouched field reads as empty or zero rather than null.
 */
package com.tencent.ysdk.shell.module.cloud.impl.request;

/**
 * 拉取云端配置的参数；scene：0 启动，1 登录
 */
public class PullConfigRequestPara {
    public String appid = "";
    public int scene = 0;
    public String soMd5 = "";
    public String channel = "";
    public String productModel = "";
    public String qimei = "";
    public String qimei36 = "";
    public String os = "";
    public String osVersion = "";
    public String sdkVersion = "";
    public String appVersionName = "";
    public int appVersionCode = 0;
    public String apn = "";
    public String openid = "";
    public int platform = 0;
    public String regChannel = "";
}
