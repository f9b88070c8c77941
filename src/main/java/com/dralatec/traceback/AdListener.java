/*
 * Both calls name the ad network as a string and give the ad's AdType.
 */
package com.dralatec.traceback;

/** The app's listener for the ads the library sees displayed and closed. */
public interface AdListener {
    void adDisplayed(String adNetwork, Advertising.AdType adType);

    void adClosed(String adNetwork, Advertising.AdType adType);
}
