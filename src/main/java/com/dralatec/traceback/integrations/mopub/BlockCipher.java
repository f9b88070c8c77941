/*
 * Runs a 16-round Feistel cipher over one block of four 16-bit chars, using 18 round keys and four
 * byte-indexed S-boxes from CipherTables. Decryption runs the same rounds with the key order
 * reversed in place and restored afterwards, so roundKeys changes during the call. The result
 * overwrites plainQuad and is also returned as two 32-bit halves.
 */
package com.dralatec.traceback.integrations.mopub;

public final class BlockCipher {
    public static int[] cryptBlock(char[] plainQuad, int[] roundKeys, boolean encrypting) {
        int r = 16;

        int left = (plainQuad[0] << 16) + plainQuad[1];
        int right = (plainQuad[2] << 16) + plainQuad[3];

        if (!encrypting) {
            reverseKey(roundKeys);
        }

        for (int i = 0; i < r; ++i) {
            // Mix the left half with the round key
            int a = left ^ roundKeys[i];

            // Feed into the right half and swap the halves
            left = right ^ sboxRound(a);
            right = a;
        }

        // Whiten both halves with the last two round keys
        left ^= roundKeys[16];
        right ^= roundKeys[17];

        // Emitting right before left undoes the last round's swap, which is what lets the same
        // rounds with reversed keys decrypt.
        int[] cryptedQuad = new int[]{right, left};
        plainQuad[0] = (char) (cryptedQuad[0] >>> 16);
        plainQuad[1] = (char) cryptedQuad[0];
        plainQuad[2] = (char) (cryptedQuad[1] >>> 16);
        plainQuad[3] = (char) cryptedQuad[1];

        if (!encrypting) {
            reverseKey(roundKeys);
        }

        return cryptedQuad;
    }

    private static void reverseKey(int[] roundKeys) {
        // With 18 keys, key 0 swaps with key 17, key 1 with key 16, and so on.
        for (int i = 0; i < roundKeys.length / 2; i++) {
            int t = roundKeys[i];
            roundKeys[i] = roundKeys[roundKeys.length - i - 1];
            roundKeys[roundKeys.length - i - 1] = t;
        }
    }

    private static int sboxRound(int a) {
        CipherTables tables = CipherTables.INSTANCE;

        // Computes ((S0[top byte] + S1[second byte]) XOR S2[third byte]) + S3[low byte], with the
        // additions wrapping modulo 2^32.
        int b = tables.sboxes[0][a >>> 24] + tables.sboxes[1][(a >>> 16) & 0xFF];
        b ^= tables.sboxes[2][(a >>> 8) & 0xFF];
        b += tables.sboxes[3][a & 0xFF];

        return b;
    }
}
