/*
 * Encrypts byte arrays with RSA-OAEP, using SHA-256 both as the digest and for MGF1. The public
 * key comes from a Base64-encoded X.509 string. encryptData builds that key on its first call and
 * caches it for later calls.
 */
package com.tencent.bugly.common.reporter.upload

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

object EncryptionUtil {

    private const val publicKeyText: String = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA" +
            "68geFnp46/efYc9WoheJGk9CkL80BGx1ICZ2fmSb/z6ygAhgiNS9d/zjS2X" +
            "a1ZN1HIRoh31y2fYn5kTEmkVqyxvFyy/npNdhEbl8N56F10B6p7b8DdAD3M" +
            "t8kydC6aXi2aTU+TBQ6XDvfHPLaLPDzaFm0Szs2Dsg9y7F6fh70pOn5A+zf" +
            "V+/RsSLkgRNV0KALfKPNXvqGMeKaWFNZRdHARIAy4nQ8lH8TxHC43nR0Vjb" +
            "/bsU1pcifyeaDu6+i29wwvyl5ygfSVRCdHXFzT2a3IOdEoLsUODIACzN2iY" +
            "Ef+y6Mujy4BKARb6rw9Mdd3JUiMn6rIy2wfPqvif3TbBxnwIDAQAB"

    /**
     * Stays null until the first encryptData call fills it.
     */
    private var publicKey: PublicKey? = null

    /**
     * The RSA KeyFactory throws here if the decoded bytes are not a valid X.509 RSA key.
     */
    private fun generatePublicKey(): PublicKey {
        val keyBytes = Base64.decode(publicKeyText, Base64.DEFAULT)
        //以byte数组的形式传入公钥
        val x509EnCodeKeySpec = X509EncodedKeySpec(keyBytes)
        //生成公钥
        val rsaKey = KeyFactory.getInstance("RSA")
        val pubKey = rsaKey.generatePublic(x509EnCodeKeySpec)
        return pubKey
    }

    /**
     * With OAEP-SHA-256 the input can be at most the modulus length minus 66 bytes, so 190 bytes
     * for a 2048-bit key. doFinal throws on longer data.
     */
    fun encryptData(data: ByteArray): ByteArray {
        if (publicKey == null) {
            publicKey = generatePublicKey()
        }
        // 指定填充方案
        val oaepParams = OAEPParameterSpec("SHA-256", "MGF1",
            MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT)

        // 创建Cipher并指定填充方案
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        // The explicit parameters also set MGF1's digest, which the transformation string alone
        // leaves to the provider.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepParams)
        // OAEP is randomized, so encrypting the same data twice gives different ciphertexts.
        val encrypt = cipher.doFinal(data)
        return encrypt
    }

}
