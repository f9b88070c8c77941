// Stand-in for Smaato's obfuscated rewarded-video listener (Smaato SDK is not served).
package com.smaato.soma.video;

public interface b extends c {
    void onRewardedVideoStarted();

    void onFirstQuartileCompleted();

    void onSecondQuartileCompleted();

    void onThirdQuartileCompleted();

    void onRewardedVideoCompleted();
}
