/*
 * Encrypts and decrypts strings with AES. The key string's UTF-8 bytes are passed to AesEncrypt or
 * AesDecrypt, and ciphertext travels as Base64 text. decrypt reverses encrypt only when both are
 * given the same key string.
 */
package cn.draritro.gamesdk.base.cipher

import cn.draritro.gamesdk.base.cipher.aes.AesDecrypt
import cn.draritro.gamesdk.base.cipher.aes.AesEncrypt
import cn.draritro.tools.encryption.Base64Utils
import java.nio.charset.Charset

object AesTools {

    @JvmStatic
    @Throws(Exception::class)
    fun encrypt(aesKey: String, content: String): String {
        val key = aesKey.toByteArray(Charset.forName("utf-8"));
        val bytes = content.toByteArray(Charset.forName("utf-8"));
        val encode =
            Base64Utils.encode(AesEncrypt(key).encrypt(bytes, 0, bytes.size));
        return encode;
    }

    @JvmStatic
    @Throws(Exception::class)
    fun decrypt(aesKey: String, content: String?): String {
        val key = aesKey.toByteArray(Charset.forName("utf-8"))
        val decode = Base64Utils.decode(content)
        // The whole decoded array is decrypted, from offset 0 to its length, and the plaintext is
        // read back as UTF-8.
        val decrypt = AesDecrypt(key).decrypt(decode, 0, decode.size)
        return String(decrypt, Charsets.UTF_8)
    }
}
