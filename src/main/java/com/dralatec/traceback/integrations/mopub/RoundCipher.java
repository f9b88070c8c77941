package com.dralatec.traceback.integrations.mopub;

public final class RoundCipher {

    public static void cryptRounds(
            int left,
            int right,
            boolean encrypting,
            int rounds,
            int[] roundKeys,
            int[][] sboxes,
            int[] cryptedQuad) {
        if (!encrypting) {
            reverseKey(roundKeys);
        }

        for (int i = 0; i < rounds; ++i) {
            // Mix the left half with the round key
            int a = (left ^ roundKeys[i]);

            // S-box function of the mixed half
            int b = sboxes[0][a >>> 24] + sboxes[1][(a >>> 16) & 0xFF];
            b ^= sboxes[2][(a >>> 8) & 0xFF];
            b += sboxes[3][a & 0xFF];

            // Feed into the right half and swap the halves
            left = right ^ b;
            right = a;
        }

        // Whiten both halves with the last two round keys
        right ^= roundKeys[roundKeys.length-1];
        left ^= roundKeys[roundKeys.length-2];

        // And restore the keys we re-ordered at the beginning of the method
        if (!encrypting) {
            reverseKey(roundKeys);
        }

        cryptedQuad[0] = right;
        cryptedQuad[1] = left;
    }

    private static void reverseKey(int[] roundKeys) {
        for (int i = 0; i < roundKeys.length / 2; i++) {
            int t = roundKeys[i];
            roundKeys[i] = roundKeys[roundKeys.length - i - 1];
            roundKeys[roundKeys.length - i - 1] = t;
        }
    }
}
