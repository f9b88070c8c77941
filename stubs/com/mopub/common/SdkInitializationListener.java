// Stand-in for MoPub's SdkInitializationListener (MoPub SDK is not served).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
