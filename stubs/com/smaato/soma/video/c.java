// Stand-in for Smaato's obfuscated VAST ad listener (Smaato SDK is not served).
package com.smaato.soma.video;

public interface c {
    void onReadyToShow();

    void onWillShow();

    void onWillOpenLandingPage();

    void onWillClose();

    void onFailedToLoadAd();
}
