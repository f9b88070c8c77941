// Stand-in for HyprMX's HyprMediateReward (HyprMX SDK is not served).
package com.hyprmx.mediate;

public class HyprMediateReward {
    private final int amount;
    private final String name;

    public HyprMediateReward(int amount, String name) {
        this.amount = amount;
        this.name = name;
    }

    public int virtualCurrencyAmount() {
        return amount;
    }

    public String virtualCurrencyName() {
        return name;
    }
}
