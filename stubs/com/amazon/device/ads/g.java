// Stand-in for Amazon Publisher Services' obfuscated DTBAdResponse (Amazon ads SDK is not served).
package com.amazon.device.ads;

public class g {
    private final String moPubKeywords;

    public g(String moPubKeywords) {
        this.moPubKeywords = moPubKeywords;
    }

    /** getMoPubKeywords */
    public String e() {
        return moPubKeywords;
    }
}
