/*
 * Contract for turning a request value into its encrypted form, given a time string.
 */
package com.tencent.ysdk.shell.framework.request.encrypt;

public interface IHttpRequestEncrypt {
    String encrypt(String tkTime, String val);
}
