/*
 * Lazily creates one shared HttpRequestEncryptImpl with double-checked locking, so every caller
 * gets the same instance and at most one is built even when threads race.
 */
package com.tencent.ysdk.shell.framework.request.encrypt;

public class HttpRequestEncryptFactory {
    private static IHttpRequestEncrypt sEncrypt;

    private HttpRequestEncryptFactory() {
    }

    /**
     * 获取请求加密实现类
     */
    public static IHttpRequestEncrypt getHttpRequestEncrypt() {
        if (sEncrypt != null) {
            return sEncrypt;
        }
        synchronized (HttpRequestEncryptFactory.class) {
            if (sEncrypt == null) {
                sEncrypt = new HttpRequestEncryptImpl();
            }
        }
        return sEncrypt;
    }

}
