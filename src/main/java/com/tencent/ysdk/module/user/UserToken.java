/*
 * Plain token record. type follows the type table, value starts empty, and expiration is 0 until
 * set.
 */
package com.tencent.ysdk.module.user;

/**
 * 登录票据：1 QQ access，2 QQ pay，3 WX access，4 WX refresh，5 游客 pay，6 免登录 access
 */
public class UserToken {
    public int type = 0;
    public String value = "";
    public long expiration = 0;

    @Override
    public String toString() {
        return "type=" + type + ", value=" + value + ", expiration=" + expiration;
    }
}
