/*
 * Encrypts and decrypts strings with RSA through RSAUtils. Public keys are kept as Base64 text and
 * decoded to bytes before each call, and the output is Base64-encoded. The current key is a
 * mutable field set by initHost or the setter. The methods that take no key argument read that
 * field, so it must be set before they are called.
 */
package cn.draritro.gamesdk.base.cipher

import cn.draritro.gamesdk.base.util.Host
import cn.draritro.tools.encryption.Base64Utils
import cn.draritro.tools.encryption.RSAUtils
import java.nio.charset.Charset

object RsaTools {
    const val RSA_PUBLIC_SHARE =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBV5PXzLuosh9IRqMu+i/ZOWq7JfXgW/3Aj7wnoGO5temaXOkGfaBJp0qtfWfh3Y0Bn1wRRPTYFT80i3q/tlVgkB9q6dsTnpD6lMEG8Ls+hl7gD7c+pwcEJFH6eRaKPNxUpi62l99PQSNHpGis3SnM2mR8YU9WKGOo9+lY2UbQ3wIDAQAB"
    /**
     * Stays null until initHost or setRSA_PUBLIC_1024_X509_PEM assigns it.
     */
    private var RSA_PUBLIC_1024_X509_PEM: String? = null
    private val UTF8 = Charset.forName("UTF-8")

    fun getRSA_PUBLIC_1024_X509_PEM(): String? {
        return RSA_PUBLIC_1024_X509_PEM
    }

    fun setRSA_PUBLIC_1024_X509_PEM(rsa_public_1024_x509_pem: String?) {
        RSA_PUBLIC_1024_X509_PEM = rsa_public_1024_x509_pem
    }

    /**
     * 公钥加密,使用当前公钥,使用RSA,然后转Base64
     * @param content 待加密内容
     * @return 密文
     */
    @JvmStatic
    @Throws(Exception::class)
    fun encryptByPublicKey(content: String): String {
        val decode = Base64Utils.decode(RSA_PUBLIC_1024_X509_PEM)
        val encode =
            Base64Utils.encode(RSAUtils.encryptByPublicKey(content.toByteArray(Charsets.UTF_8), decode))
        return encode
    }

    /**
     * 公钥加密,传入密钥
     * @param content 需要加密的字符串
     * @param rsaPublicKey 公钥
     * @return 加密结果
     */
    @JvmStatic
    @Throws(Exception::class)
    fun encryptByPublicKey(content: String, rsaPublicKey: String): String {
        val decode = Base64Utils.decode(rsaPublicKey)
        // In Kotlin, toByteArray() with no argument also uses UTF-8, so both overloads encrypt the
        // same bytes for the same input.
        val encode = Base64Utils.encode(RSAUtils.encryptByPublicKey(content.toByteArray(), decode))
        return encode
    }

    /**
     * 公钥解密
     * @param content 密文
     * @return 明文
     */
    @Throws(Exception::class)
    fun decryptByPublicKey(content: String): String {
        val decode = Base64Utils.decode(RSA_PUBLIC_1024_X509_PEM)
        val decode1 = Base64Utils.decode(content)
        // Both the stored key and the ciphertext are Base64-decoded before RSAUtils decrypts, and
        // the resulting bytes are read as UTF-8.
        val decryptByPublicKey =
            RSAUtils.decryptByPublicKey(decode1, decode)
        return String(decryptByPublicKey, UTF8)
    }

    /**
     * 按 Host.ipModel 选择公钥,其他取值保持不变
     */
    @JvmStatic
    fun initHost() {
        // An ipModel of 1 or 4 selects one key, and 2 or 3 selects the other. Any other value
        // leaves the field as it was, which is still null if nothing has set it before.
        when (Host.ipModel) {
            1, 4 -> {
                RSA_PUBLIC_1024_X509_PEM =
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDbi0FQS2gKhDIiYeU8+E7ejNFxDyF4FFrSFbnJ5ns7bXCTS2VBzlrgSOKyBxy0hmce8lCMkbhr7e9/2aU2n3yp7CdVEGE88765VQqCjW3APsYi6Ev/pG3Jhn+JTyYwlCkEl9qC5O/oI+RCAUvj0wc7n0zwlgczOeQkG6ccqWAW1wIDAQAB"
            }

            2, 3 -> {
                RSA_PUBLIC_1024_X509_PEM =
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5UHMZ/37PjwuvRG5WwDO3scCNuEKv1D49ox9nNdUWLbJ4cOzQiR20dGdPPTLWq7bPV2Sgp8iLmPXsD062P8pXPdzdwBAm0jH8X8gsVVf2TBGOjYW+1GXwyKtBXsoXXKBJVCejAzJZw6uIqJfHJn6iPGlu3G/C55OwaffMRGhgvQIDAQAB"
            }
        }
    }
}
