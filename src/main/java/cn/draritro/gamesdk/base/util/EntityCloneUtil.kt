/*
 * Makes a deep copy of a Serializable object by writing it to an in-memory byte array with Java
 * object serialization, then reading a new object back from those bytes.
 */
package cn.draritro.gamesdk.base.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object EntityCloneUtil {
    /**
     * 实体序列化克隆
     */
    @JvmStatic
    fun <T : Serializable> clone(serializable: T): T? {
        // Stays null if any step throws, so callers get null rather than an exception when the
        // object cannot be copied.
        var result: T? = null
        try {
            //序列化
            val byteOut = ByteArrayOutputStream()
            val objectOut = ObjectOutputStream(byteOut)
            // Every object reachable from the argument must also be Serializable, or this write
            // throws.
            objectOut.writeObject(serializable)
            objectOut.close()

            //反序列化
            val byteIn = ByteArrayInputStream(byteOut.toByteArray())
            val objectIn = ObjectInputStream(byteIn)
            result = objectIn.readObject() as T
            objectIn.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
