package com.dralatec.traceback.integrations.flurry;

/**
 * Blowfish-style block cipher used to decode the connector's obfuscated strings.
 */
public final class BlowfishCharCipher {
    /**
     * Crypts one block given as four 16-bit chars, in place.
     *
     * @param reference the block, replaced by the result
     * @param subikeys the 18 round subkeys
     * @param obj true to use the subkeys in order, false to use them reversed
     * @return the two output words
     */
    public static int[] cryptBlock(char[] reference, int[] subikeys, boolean obj) {
        // When decrypting, the subkeys are reversed in place for this call and restored at the
        // end, so the caller's array must not be shared with another thread during the call.
        boolean obj2 = !obj;
        // char is unsigned, so shifting and adding packs two 16-bit halves into one 32-bit word
        // without sign extension.
        int left = (reference[0] << 16) + reference[1];
        int right = (reference[2] << 16) + reference[3];
        if (obj2) {
            reverseKeys(subikeys);
        }

        for (int round = 0; round < 16; round++) {
            left ^= subikeys[round];
            right ^= substitute(left);
            int tmp = left;
            left = right;
            right = tmp;
        }

        // Subkeys 16 and 17 whiten the output; the array must hold at least 18 entries.
        left ^= subikeys[16];
        right ^= subikeys[17];
        // Right is emitted before left, which undoes the swap made in the final round.
        int[] re = new int[]{right, left};
        reference[0] = (char) (right >>> 16);
        reference[1] = (char) right;
        reference[2] = (char) (left >>> 16);
        reference[3] = (char) left;
        if (obj2) {
            reverseKeys(subikeys);
        }

        return re;
    }

    /**
     * Reverses the order of the subkeys in place.
     *
     * @param subkeys the subkeys
     */
    private static void reverseKeys(int[] subkeys) {
        for (int i = 0; i < subkeys.length / 2; i++) {
            int tmp = subkeys[i];
            subkeys[i] = subkeys[(subkeys.length - i) - 1];
            subkeys[(subkeys.length - i) - 1] = tmp;
        }
    }

    /**
     * The round function, built from the four S-boxes.
     *
     * @param value the round input
     * @return the round output
     */
    private static int substitute(int value) {
        BlowfishSBoxes bdata = BlowfishSBoxes.INSTANCE;

        // The top byte needs no mask because >>> fills with zeros, keeping each index within
        // 0..255.
        return (((bdata.sboxes[0][value >>> 24]
                + bdata.sboxes[1][(value >>> 16) & 255])
                ^ bdata.sboxes[2][(value >>> 8) & 255])
                + bdata.sboxes[3][value & 255]);
    }
}
