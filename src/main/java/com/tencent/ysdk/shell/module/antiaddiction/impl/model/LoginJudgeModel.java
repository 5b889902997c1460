/*
 * Parses a login-judge JSON reply into public fields: ret, msg, traceId, context, and one
 * SingleInstructionModel for each element of the instructions array. All parsing happens in the
 * constructor. The other fields are read only when the reply contains ret.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.model;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginJudgeModel {
    private static final String PARAM_RET = "ret";
    private static final String PARAM_MSG = "msg";
    private static final String PARAM_TRACEID = "traceId";
    private static final String PARAM_CONTEXT = "context";
    private static final String PARAM_INSTRUCTIONS = "instructions";

    /**
     * Remains -1 when the response is null or has no ret key.
     */
    public int ret = -1;
    public String msg;
    public String traceId;
    public String context;
    public List<SingleInstructionModel> instructionList;

    public LoginJudgeModel(JSONObject response){
        if (response != null){
            try {
                if (response.has(PARAM_RET)) {
                    ret = response.optInt(PARAM_RET);
                    if (response.has(PARAM_MSG)) {
                        msg = response.optString(PARAM_MSG);
                    }
                    if (response.has(PARAM_TRACEID)) {
                        traceId = response.optString(PARAM_TRACEID);
                    }
                    if (response.has(PARAM_CONTEXT)) {
                        context = response.optString(PARAM_CONTEXT);
                    }
                    if (response.has(PARAM_INSTRUCTIONS)) {
                        JSONArray commonObject = response.optJSONArray(PARAM_INSTRUCTIONS);
                        // instructionList stays null, not empty, when the array is missing or has
                        // no elements.
                        if (commonObject != null && commonObject.length() > 0){
                            instructionList = new ArrayList<>();
                            for (int count = 0; count < commonObject.length(); count++) {
                                SingleInstructionModel singleInstructionModel = new SingleInstructionModel(commonObject.getJSONObject(count));
                                instructionList.add(singleInstructionModel);
                            }
                        }
                    }
                }
            }catch (Throwable e){
                Logger.e("LoginJudgeModel parse json error");
            }
        }
    }
    
}
