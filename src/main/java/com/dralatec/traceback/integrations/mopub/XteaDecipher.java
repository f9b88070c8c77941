package com.dralatec.traceback.integrations.mopub;

/**
 * Deciphers a two-char block in place with four key chars over 16 rounds.
 */
public final class XteaDecipher {

    public static void decipher(char[] v, char k1, char k2, char k3, char k4) {
        char sum = '\ue370';
        for (int i = 0; i < 16; i++) {
            v[1] -= v[0] + sum ^ (v[0] << 4) + k3 ^ (v[0] >>> 5) + k4;
            char z = v[0];
            int mix = v[1] + sum ^ (v[1] << 4) + k1;
            v[0] = (char) (z - ((v[1] >>> 5) + k2 ^ mix));
            sum -= 40503;
        }
    }

}
