/*
 * Spreads the input chars into a new array of the same length, placing each one by a single key
 * bit.
 */
package com.dralatec.traceback.integrations.evriria;

public final class CharPermutation {
    public static char[] permuteChars(long key, char[] input) {
        char[] result = new char[input.length];

        int left = 0;
        int right = 4;

        for (int i = 0; i < input.length; i++) {
            // Bit i set sends char i to slots 0–3; once right reaches the end, every remaining
            // char goes to the front.
            if ((((key >>> i) & 0x1) == 1 && left < 4)
                    || right >= result.length)
                result[left++] = input[i];
            else
                result[right++] = input[i];
        }

        return result;
    }
}
