/*
 * Abstract base that fixes an int type at construction and returns it from getType.
 */
package com.tencent.bugly.proguard;

public abstract class TypedItem implements Typed {
    public final int type;

    public TypedItem(int i) {
        type = i;
    }

    @Override
    public int getType() {
        return type;
    }
}
