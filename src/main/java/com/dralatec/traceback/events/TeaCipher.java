/*
 * Encrypts or decrypts one 64-bit block, packed as four 16-bit chars, with 16 Feistel rounds, an
 * 18-entry key array and four substitution tables from CipherTables.
 */
package com.dralatec.traceback.events;

public final class TeaCipher {
    public static int[] transformBlock(char[] buffer, int[] keys, boolean forward) {
        int b0 = (buffer[0] << 16) + buffer[1];
        int b1 = (buffer[2] << 16) + buffer[3];

        if (!forward) {
            // Reversing the keys lets the same rounds undo a forward pass. The second reversal
            // restores the caller's array, so the two calls must stay paired.
            reverseKeys(keys);
        }

        for (int round = 0; round < 16; round++) {
            int temp = b0 ^ keys[round];
            b0 = b1 ^ substitute(temp);
            b1 = temp;
        }

        int finalB0 = b0 ^ keys[16];
        int finalB1 = b1 ^ keys[17];

        // The halves come out swapped, and the buffer is overwritten with them.
        int[] result = new int[]{finalB1, finalB0};

        buffer[0] = (char) (finalB1 >>> 16);
        buffer[1] = (char) finalB1;
        buffer[2] = (char) (finalB0 >>> 16);
        buffer[3] = (char) finalB0;

        if (!forward) {
            reverseKeys(keys);
        }

        return result;
    }

    private static void reverseKeys(int[] keys) {
        for (int i = 0; i < keys.length / 2; i++) {
            int temp = keys[i];
            keys[i] = keys[keys.length - i - 1];
            keys[keys.length - i - 1] = temp;
        }
    }

    private static int substitute(int value) {
        // Each byte of the value, high byte first, indexes its own table. The results are combined
        // by add, xor, then add.
        int a = CipherTables.INSTANCE.sBoxes[0][value >>> 24]
                + CipherTables.INSTANCE.sBoxes[1][(value >>> 16) & 0xff];
        return (a ^ CipherTables.INSTANCE.sBoxes[2][(value >>> 8) & 0xff]) + CipherTables.INSTANCE.sBoxes[3][value & 0xff];
    }
}
