/*
 * Mixes slot (charIndex+3)%4 of two four-char blocks by multiplying and reducing modulo 65535.
 */
package com.dralatec.traceback.integrations.mopub;

public final class ModularMixer {
    public static void mixPair(char[] b1, char[] b2, int charIndex) {
        char c1 = (char) ((b1[charIndex % 4] * 32718 + b2[(charIndex+2) % 4]) % 65535);
        b2[(charIndex+3) % 4] = (char) ((b1[(charIndex+3) % 4] * 32718 + b2[(charIndex+2) % 4]) / 65535);
        // Written last because the quotient computed above still reads the old b1 value at this
        // slot.
        b1[(charIndex+3) % 4] = c1;
    }
}
