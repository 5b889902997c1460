/*
 * Holds the AES cipher transformation name and derives a 16-byte IV from the bytes of a key.
 */
package cn.draritro.gamesdk.base.cipher.aes

open class AesCommon {
    companion object {
        const val AES_CBC_PKCS5PADDING = "AES/CBC/PKCS5Padding"
    }

    /**
     * 生成iv,由密钥生成
     * @param aesKey 秘钥
     * @return 16字节的iv
     */
    fun generateIV(aesKey: ByteArray): ByteArray {
        val iv = ByteArray(16)
        var j = 0
        var i = aesKey.size - 1
        // Copies key bytes last-first, so a 4-byte key k0..k3 gives k3,k2,k1,k0 and a 32-byte key
        // uses only its last 16 bytes.
        while (i >= 0 && j < 16) {
            iv[j] = aesKey[i]
            i--
            j++
        }
        // Keys shorter than 16 bytes leave the remaining IV bytes set to 1.
        while (j < 16) {
            iv[j] = 1
            j++
        }
        return iv
    }
}
