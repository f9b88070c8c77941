/*
 * Reorders chars so that those whose permutation bit is set fill the first four slots, and the
 * rest fill the slots from index 4 on.
 */
package com.dralatec.traceback.integrations.mopub;

public final class BitPermutation {
    public static char[] permute(long permutation, char[] input) {
        char[] output = new char[input.length];

        int lhsCursor = 0;
        int rhsCursor = 4;

        for (int i = 0; i < input.length; ++i) {
            // && binds before ||, so a full right side forces chars left. For example, six chars
            // with bits 0 and 2 set give in0,in2,in4,in5,in1,in3.
            if (((permutation >>> i) & 1L) == 1L && lhsCursor < 4 || rhsCursor >= output.length) {
                output[lhsCursor] = input[i];
                lhsCursor += 1;
            } else {
                output[rhsCursor] = input[i];
                rhsCursor += 1;
            }
        }

        return output;
    }
}
