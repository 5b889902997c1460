/*
 * Enum singleton holding one process-wide boolean flag, false until set; the field is also
 * publicly writable.
 */
package com.tencent.bugly.proguard;

public enum FlagHolder {
    INSTANCE;
    
    public boolean enabled;

    private FlagHolder() {
        this.enabled = false;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
