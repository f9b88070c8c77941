/*
 * Wraps Android Base64. encode uses DEFAULT flags, so its output carries line breaks; decode takes
 * the caller's flags.
 */
package com.renrofen.textme3.security;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] command) {
        return Base64.encodeToString(command, Base64.DEFAULT);
    }

    public static byte[] decode(String text, int command) {
        return Base64.decode(text, command);
    }
}
