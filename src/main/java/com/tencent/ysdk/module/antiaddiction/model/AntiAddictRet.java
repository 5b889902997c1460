/*
 * Turns a SingleInstructionModel into the result handed to the game. The constructor copies the
 * instruction's fields, storing msg as content and ruleName as traceRuleName. The constructor
 * never sets ret, so it keeps 0.
 */
package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

/**
 * 交给游戏执行的防沉迷指令
 */
public class AntiAddictRet {
    public int ret = 0;
    public int type;
    public int modal;
    public String title = "";
    public String content = "";
    public String url = "";
    public String ruleFamily = "";
    /**
     * traceId and traceRuleName are private and can only be read through the getters, so the game
     * cannot overwrite them.
     */
    private String traceId = "";
    private String traceRuleName = "";

    public AntiAddictRet(SingleInstructionModel instruction) {
        type = instruction.type;
        modal = instruction.modal;
        title = instruction.title;
        content = instruction.msg;
        url = instruction.url;
        ruleFamily = instruction.ruleFamily;
        traceId = instruction.traceId;
        traceRuleName = instruction.ruleName;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceRuleName() {
        return traceRuleName;
    }

    @Override
    public String toString() {
        // ruleFamily and traceId are left out of this text.
        return "ret=" + ret + ", type=" + type + ", modal=" + modal + ", title=" + title + ", content=" + content
                + ", url=" + url + ", rule=" + traceRuleName;
    }
}
