/*
 * Wraps android.util.Base64 with the NO_WRAP flag so that encoded output is a single line.
 */
package cn.draritro.component.tools.encryption;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
class Base64Codec {

    private Base64Codec() {
    }

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static byte[] decode(String data) {
        // Malformed input makes android.util.Base64 throw IllegalArgumentException.
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
