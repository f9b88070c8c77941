package com.dralatec.traceback.integrations.inmobi;

/**
 * TEA-style block decipher.
 */
public final class XteaDecipher {

    /**
     * Deciphers the two-char block in place with the given key parts (16 rounds).
     *
     * @param text the block to decipher
     * @param key0 first key part
     * @param key1 second key part
     * @param key2 third key part
     * @param key3 fourth key part
     */
    public static void decipher(char[] text, char key0, char key1, char key2, char key3) {
        char sum = '\ue370';
        for (int round = 0; round < 16; round++) {
            text[1] -= text[0] + sum ^ (text[0] << 4) + key2 ^ (text[0] >>> 5) + key3;
            char v0 = text[0];
            int mix = text[1] + sum ^ (text[1] << 4) + key0;
            text[0] = (char) (v0 - ((text[1] >>> 5) + key1 ^ mix));
            sum -= 40503;
        }
    }
}
