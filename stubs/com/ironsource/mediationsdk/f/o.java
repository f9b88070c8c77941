// Stand-in for ironSource's obfuscated OfferwallListener (ironSource SDK is not served).
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.d.b;

public interface o {
    /** onOfferwallAvailable */
    void a(boolean available);

    /** onOfferwallOpened */
    void a();

    /** onOfferwallShowFailed */
    void a(b error);

    /** onOfferwallAdCredited */
    boolean a(int credits, int totalCredits, boolean totalCreditsFlag);

    /** onGetOfferwallCreditsFailed */
    void b(b error);

    /** onOfferwallClosed */
    void b();
}
