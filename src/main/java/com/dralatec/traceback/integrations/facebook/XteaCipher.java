/*
 * Enciphers one 64-bit block packed from four chars. It runs 16 rounds keyed by key[0..15], then
 * whitens with key[16] and key[17], taking S-boxes from CipherTables.instance. The output is
 * written back into chars and also returned as {left, right}. For decryption the 18-entry key is
 * reversed in place before and after, which restores the caller's order.
 */
package com.dralatec.traceback.integrations.facebook;

public final class XteaCipher {
    public static int[] crypt(char[] chars, int[] key, boolean encrypt) {
        // Each char adds 16 bits: chars[0] and chars[1] form right, and chars[2] and chars[3] form
        // left.
        int right = (chars[0] << 16) + chars[1];
        int left = (chars[2] << 16) + chars[3];
        if (!encrypt) {
            reverse(key);
        }

        for(int i = 0; i < 16; ++i) {
            // The new right is left XOR F(right ^ key[i]), and the masked value becomes the new
            // left.
            int a = right ^ key[i];
            right = left ^ applySboxes(a);
            left = a;
        }

        int right2 = key[16] ^ right;
        int left2 = key[17] ^ left;
        int[] result = new int[]{left2, right2};
        chars[0] = (char)(left2 >>> 16);
        chars[1] = (char)left2;
        chars[2] = (char)(right2 >>> 16);
        chars[3] = (char)right2;
        if (!encrypt) {
            reverse(key);
        }

        return result;
    }

    private static void reverse(int[] a) {
        for(int i = 0; i < a.length / 2; ++i) {
            int temp = a[i];
            a[i] = a[a.length - i - 1];
            a[a.length - i - 1] = temp;
        }

    }

    /**
     * Uses the same shape as the Blowfish round function: ((S0 + S1) ^ S2) + S3, over the bytes of
     * x from high to low.
     */
    private static int applySboxes(int x) {
        CipherTables currentCipherTables = CipherTables.instance;
        return (currentCipherTables.sboxes[0][x >>> 24] + currentCipherTables.sboxes[1][x >>> 16 & 255] ^ currentCipherTables.sboxes[2][x >>> 8 & 255]) + currentCipherTables.sboxes[3][x & 255];
    }
}
