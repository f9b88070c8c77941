package com.dralatec.traceback.events;

/**
 * Transforms a block of two 32-bit halves over a number of rounds. Each round mixes the left half
 * with a pbox entry, feeds it through four sbox tables into the right half, then swaps the halves.
 * Decryption reverses pbox in place for the call and restores it at the end.
 */
public final class RoundCipher {

    public static void processBlock(
            final int left,
            final int right,
            final boolean encrypt,
            final int rounds,
            final int[] pbox,
            final int[][] sbox,
            final int[] output) {
        int lt = left;
        int rt = right;
        int m0, m1;

        if (!encrypt)
            reverse(pbox);

        for (int i = 0; i < rounds; ++i) {
            lt ^= pbox[i];

            // Each byte of lt indexes one sbox table, so every table needs at least 256 entries.
            m0 = sbox[0][lt >>> 24] + sbox[1][0xFF & (lt >>> 16)];
            rt ^= (m0 ^ sbox[2][0xFF & (lt >>> 8)]) + sbox[3][lt & 0xFF];

            m1 = rt;

            rt = lt;
            lt = m1;
        }

        // The last two pbox entries whiten the halves after the rounds, so pbox needs at least
        // rounds + 2 entries; writing rt first undoes the final round's swap.
        output[0] = rt ^ pbox[pbox.length - 1];
        output[1] = lt ^ pbox[pbox.length - 2];

        if (!encrypt)
            reverse(pbox);
    }

    private static void reverse(final int[] tab) {
        final int len = tab.length;
        final int n = len / 2;
        for (int i = 0; i < n; ++i) {
            final int tmp = tab[i];
            tab[i] = tab[len - i - 1];
            tab[len - i - 1] = tmp;
        }
    }
}
