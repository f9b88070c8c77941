package com.dralatec.traceback.integrations.facebook;

public final class CharPermuter {
    // Chars whose bit in value is set go to the first four slots, the rest follow from slot 4
    public static char[] permute(long value, char[] chars) {
        int firstHalfPos = 0;
        int secondHalfPos = 4;
        char[] result = new char[chars.length];

        for(int i = 0; i < chars.length; ++i) {
            if ((value >>> i & 1L) != 1L || firstHalfPos >= 4) {
                if (secondHalfPos < result.length) {
                    result[secondHalfPos++] = chars[i];
                    continue;
                }
            }

            result[firstHalfPos++] = chars[i];
        }

        return result;
    }
}
