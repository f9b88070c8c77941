package com.dralatec.traceback.integrations.inneractive;

public final class TeaDecoder {

	// Decrypts a two-char block in place: 16 TEA-style rounds on 16-bit words
	public static void decrypt(char[] data, char k0, char k1, char k2, char k3) {

		char sum = '\ue370';
		int temp;
		for (int i = 0; i < 16; i++) {
			// update v1
			temp = (data[0] << 4) + k2 ^ (data[0]) + sum ^ (data[0] >>> 5) + k3;
			data[1] -= temp;
			//update v0
			temp = (data[1] << 4) + k0 ^ (data[1]) + sum ^ (data[1] >>> 5) + k1;
			data[0] -= temp;

			sum -= 40503;
		}
	}

}
