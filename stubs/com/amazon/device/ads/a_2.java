// Stand-in for Amazon Publisher Services' obfuscated AdError (Amazon ads SDK is not served).
package com.amazon.device.ads;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    /** getMessage */
    public String b() {
        return message;
    }
}
