package com.dralatec.traceback.integrations.flurry;

public final class BlowfishRoundCipher {
    /**
     * Crypts one block for a given number of rounds.
     *
     * @param ol the left input word
     * @param or the right input word
     * @param encrypt true to use the subkeys in order, false to use them reversed
     * @param numRounds the number of rounds
     * @param subkeys the subkeys
     * @param sbox the four S-boxes
     * @param res receives the two output words
     */
    public static void cryptRounds(int ol, int or, boolean encrypt, int numRounds, int[] subkeys, int[][] sbox, int[] res) {
        int left = ol;
        int right = or;
        boolean obj = !encrypt;
        int round = 0;
        // Reversal is undone before returning, so subkeys is unchanged afterwards but is mutated
        // during the call.
        if (obj) {
            reverseKeys(subkeys);
        }

        while (round < numRounds) {
            left ^= subkeys[round];
            // + binds tighter than ^, so this computes ((s0 + s1) ^ s2) + s3, the same round
            // function as BlowfishCharCipher.substitute.
            right ^= (sbox[0][left >>> 24] + sbox[1][(left >>> 16) & 255] ^ sbox[2][(left >>> 8) & 255]) + sbox[3][left & 255];
            int tmp = left;
            left = right;
            right = tmp;
            round++;
        }

        int[] keys = subkeys;
        // The last two subkeys whiten the output, so subkeys needs numRounds + 2 entries. With 16
        // rounds that is 18.
        int outLeft = keys[keys.length - 2] ^ left;
        int outRight = subkeys[subkeys.length - 1] ^ right;
        if (obj) {
            reverseKeys(subkeys);
        }

        res[0] = outRight;
        res[1] = outLeft;
    }

    private static void reverseKeys(int[] subkeys) {
        int keysLen = subkeys.length;
        for (int i = 0; i < keysLen / 2; i++) {
            int tmp = subkeys[i];
            subkeys[i] = subkeys[(subkeys.length - i) - 1];
            subkeys[(subkeys.length - i) - 1] = tmp;
        }
    }
}
