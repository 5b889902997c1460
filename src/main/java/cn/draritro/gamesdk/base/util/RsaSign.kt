/*
 * Creates and checks SHA1-with-RSA signatures over the UTF-8 bytes of a string, with keys and
 * signatures passed as Base64 text. sign takes a PKCS#8 private key and returns the signature.
 * doCheck takes the matching X.509 public key and that signature text. Both catch every exception:
 * a bad key, bad Base64 or null input makes sign return null and doCheck return false.
 */
package cn.draritro.gamesdk.base.util

import android.util.Base64

import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

object RsaSign {
    @JvmStatic
    fun sign(content: String, pri: String?): String? {
        try {
            val priPKCS8 = PKCS8EncodedKeySpec(Base64.decode(pri, Base64.DEFAULT))
            val keyf = KeyFactory.getInstance("RSA")
            val priKey: PrivateKey = keyf.generatePrivate(priPKCS8)
            val signature = Signature
                .getInstance("SHA1WithRSA")
            signature.initSign(priKey)
            signature.update(content.toByteArray(Charset.forName("utf-8")))
            val signed = signature.sign()
            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline;
            // doCheck decodes with the same flag, so it accepts this text as it is.
            return Base64.encodeToString(signed, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun doCheck(content: String, sign: String?, pub: String?): Boolean {
        try {
            val keyFactory = KeyFactory.getInstance("RSA") //获取keyfactory
            // 取公钥匙对象
            val publickey: PublicKey = keyFactory.generatePublic(
                X509EncodedKeySpec(
                    Base64.decode(
                        pub,
                        Base64.DEFAULT
                    )
                )
            )
            val signature = Signature.getInstance("SHA1WithRSA")
            signature.initVerify(publickey)
            signature.update(content.toByteArray(Charset.forName("utf-8")))
            // A mismatched signature gives false; malformed signature bytes throw, and the catch
            // below turns that into false as well.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
