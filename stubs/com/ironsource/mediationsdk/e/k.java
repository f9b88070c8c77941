// Stand-in for ironSource's obfuscated rewarded-video Placement (ironSource SDK is not served).
package com.ironsource.mediationsdk.e;

public class k {
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public k(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String b() {
        return placementName;
    }

    public String c() {
        return rewardName;
    }

    public int d() {
        return rewardAmount;
    }
}
