/*
 * Runs a Feistel network over one 64-bit block held as two ints, using round keys p and four
 * S-boxes s, and writes the output halves to result[0] and result[1]. When decrypt is false, p is
 * reversed in place before the rounds and reversed back afterwards, so the caller's p ends in its
 * original order.
 */
package com.dralatec.traceback.integrations.facebook;

public final class BlowfishCipher {
    public static void process(int element0, int element1, boolean decrypt, int n, int[] p, int[][] s, int[] result) {
        if(!decrypt) {
            reverse( p);
        }

        // Round j uses p[j], so n must not exceed p.length.
        for(int j = 0; j < n; ++j) {
            element0 ^= p[j];
            // The round function takes element0's bytes from high to low as S-box indices: ((s0 +
            // s1) ^ s2) + s3.
            int f = s[0][element0 >>> 24] + s[1][element0 >>> 16 & 255];
            f ^= s[2][element0 >>> 8 & 255];
            f += s[3][element0 & 255];
            element1 ^= f;
            int temp = element0;
            element0 = element1;
            element1 = temp;
        }

        // Undoes the last round's swap before whitening with the last two entries of p.
        int temp = element0;
        element0 = element1;
        element1 = temp;
        element1 ^= p[p.length - 2];
        element0 ^= p[p.length - 1];
        if(!decrypt) {
            reverse( p);
        }

        result[0] = element0;
        result[1] = element1;
    }

    private static void reverse( int[] a) {
        for(int i = 0; i < a.length / 2; ++i) {
            int temp = a[i];
            a[i] = a[a.length - i - 1];
            a[a.length - i - 1] = temp;
        }

    }
}
