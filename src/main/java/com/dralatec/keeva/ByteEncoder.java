/*
 * NO_WRAP omits the line breaks the default flag inserts every 76 characters. The private
 * constructor prevents instances.
 */
package com.dralatec.keeva;

import android.util.Base64;

/** Bytes as Base64 text on one line. */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
