// Stand-in for HyprMX's HyprMediateListenerWithInit (HyprMX SDK is not served).
package com.hyprmx.mediate;

public interface HyprMediateListenerWithInit {
    void hyprMediateInitializationComplete();

    void hyprMediateCanShowAd(boolean canShowAd);

    void hyprMediateStartedDisplaying();

    void hyprMediateFinishedDisplaying();

    void hyprMediateRewardDelivered(HyprMediateReward reward);

    void hyprMediateErrorOccurred(HyprMediateError error);
}
