// Stand-in for ironSource's obfuscated RewardedVideoListener (ironSource SDK is not served).
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.d.b;
import com.ironsource.mediationsdk.e.k;

public interface t {
    /** onRewardedVideoAdOpened */
    void c();

    /** onRewardedVideoAdClosed */
    void d();

    /** onRewardedVideoAvailabilityChanged */
    void b(boolean available);

    /** onRewardedVideoAdStarted */
    void e();

    /** onRewardedVideoAdEnded */
    void f();

    /** onRewardedVideoAdRewarded */
    void a(k placement);

    /** onRewardedVideoAdShowFailed */
    void d(b error);

    /** onRewardedVideoAdClicked */
    void b(k placement);
}
