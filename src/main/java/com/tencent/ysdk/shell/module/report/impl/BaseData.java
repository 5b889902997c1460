/*
 * Copies every key of an Android Bundle into a string map, so that one report record can be
 * serialized and stored.
 */
package com.tencent.ysdk.shell.module.report.impl;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 一条上报记录的各字段，可序列化存库
 */
public class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;
    public final HashMap<String, String> attrs = new HashMap<String, String>();

    public BaseData(Bundle bundle) {
        for (String key : bundle.keySet()) {
            // getString returns null for a key whose value is not a string, so such keys are kept
            // with a null value.
            attrs.put(key, bundle.getString(key));
        }
    }
}
