/*
 * Builds one anti-addiction instruction from a JSON object by copying eight fields by name.
 */
package com.tencent.ysdk.module.antiaddiction.impl.model;

import org.json.JSONObject;

/**
 * 一条防沉迷指令：type 1 提示，2 提示后可强制下线，3 打开网页；modal 1 为强制；
 * ruleFamily 为 xg_smrz 时要求实名
 */
public class SingleInstructionModel {
    public int type;
    public int modal;
    public String title;
    public String msg;
    public String url;
    public String ruleName;
    public String ruleFamily;
    public String traceId;

    public SingleInstructionModel(JSONObject json) {
        // optInt and optString never throw on a missing key. Ints fall back to 0 and strings to
        // empty, so an absent type reads as 0, which is none of the listed types.
        type = json.optInt("type");
        modal = json.optInt("modal");
        title = json.optString("title");
        msg = json.optString("msg");
        url = json.optString("url");
        ruleName = json.optString("ruleName");
        ruleFamily = json.optString("ruleFamily");
        traceId = json.optString("traceId");
    }
}
