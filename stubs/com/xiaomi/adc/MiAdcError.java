// Stand-in for the Xiaomi pay error.
package com.xiaomi.adc;

public class MiAdcError {
    public final int code;
    public final String message;

    public MiAdcError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
