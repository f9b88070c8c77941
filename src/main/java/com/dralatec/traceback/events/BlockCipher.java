/*
 * Undoes sixteen rounds of a Feistel-style mix on a two-character block in place, using four
 * 16-bit key parts.
 */
package com.dralatec.traceback.events;

public final class BlockCipher {
    public static void decipherBlock(char[] _packet, char _key1, char _key2, char _key3, char _key4) {
        // The start value is 16 × 40503 = 648048, which is 58224 modulo 65536, so subtracting
        // 40503 once per round brings it to zero after the last round.
        char vSum = 58224;
        for (int vRound = 0; vRound < 16; vRound++) {
            _packet[1] = (char) (_packet[1] - (((_packet[0] + vSum) ^ ((_packet[0] << 4) + _key3)) ^ ((_packet[0] >>> 5) + _key4)));
            _packet[0] = (char) (_packet[0] - (((((_packet[1] << 4) + _key1) ^ (_packet[1] + vSum)) ^ ((_packet[1] >>> 5) + _key2)) & 65535));
            vSum = (char) (vSum - 40503);
        }
    }
}
