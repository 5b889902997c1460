/*
 * A result holder that reads as a failure until it is set: ret defaults to RET_FAIL, flag to -1
 * and msg to an empty string.
 */
package com.tencent.ysdk.framework.common;

public class BaseRet {
    public static final int RET_SUCC = 0;
    public static final int RET_FAIL = 1;

    public int ret = RET_FAIL;
    public int flag = -1;
    public String msg = "";
    public int platform = 0;

    public BaseRet() {
    }

    @Override
    public String toString() {
        return "ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform;
    }
}
