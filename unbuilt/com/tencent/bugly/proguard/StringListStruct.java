/*
 * Holds a name and an optional list of strings for the JceStruct hooks, passing them with indices
 * 0 and 1. The output path skips values when it is null, and the input path reads name first, then
 * values.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public final class StringListStruct extends JceStruct implements Cloneable {
    public static ArrayList<String> defaultValues;
    public String name;
    public ArrayList<String> values = null;

    public StringListStruct() {
        this.name = "";
    }

    @Override // com.tencent.bugly.proguard.JceStruct
    public void a(la _os) {
        _os.a(this.name, 0);
        ArrayList<String> values = this.values;
        if (values != null) {
            _os.a(values, 1);
        }
    }

    public StringListStruct(String name, ArrayList<String> values) {
        this.name = "";
        this.name = name;
        this.values = values;
    }

    @Override // com.tencent.bugly.proguard.JceStruct
    public void a(StringBuilder stringBuilder, int level) {
    }

    @Override // com.tencent.bugly.proguard.JceStruct
    public void a(ka _is) {
        this.name = _is.b(0, true);
        // defaultValues is a static list holding one empty string, built once on the first read
        // and shared by every instance.
        if (defaultValues == null) {
            defaultValues = new ArrayList<>();
            defaultValues.add("");
        }
        this.values = (ArrayList) _is.a((Object) defaultValues, 1, false);
    }
}
