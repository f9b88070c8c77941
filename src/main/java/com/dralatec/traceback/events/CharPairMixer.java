/*
 * Mixes two four-char blocks in place at index (step+3)%4: targetBlock gets a product-sum modulo
 * 65535, secondBlock a quotient by 65535.
 */
package com.dralatec.traceback.events;

public final class CharPairMixer {
    public static void mix(char[] targetBlock, char[] secondBlock, int step) {
        char subA = (char) ((targetBlock[step % 4] * 32718 + secondBlock[(step + 2) % 4]) % 65535);
        secondBlock[(step + 3) % 4] = (char) (((targetBlock[(step + 3) % 4] * 32718) + secondBlock[(step + 2) % 4]) / 65535);
        targetBlock[(step + 3) % 4] = subA;
    }
}
