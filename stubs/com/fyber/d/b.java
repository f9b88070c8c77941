// Stand-in for Fyber's obfuscated VirtualCurrencyResponse (Fyber SDK is not served).
package com.fyber.d;

public class b {
    private final double deltaOfCoins;

    public b(double deltaOfCoins) {
        this.deltaOfCoins = deltaOfCoins;
    }

    /** getDeltaOfCoins */
    public double a() {
        return deltaOfCoins;
    }
}
