/*
 * Hashes the UTF-8 bytes of a string with SHA-1 into 40 lowercase hex characters. Unlike MD5, it
 * is an instance method, and a null input or any failure yields "" through the catch.
 */
package com.tencent.ysdk.shell.libware.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SHA-1摘要，输出十六进制
 */
public class SHA {
    public String digest(String source) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return HexUtils.bytes2HexStr(md.digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
