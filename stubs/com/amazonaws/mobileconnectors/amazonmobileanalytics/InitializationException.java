// Stand-in for Amazon Mobile Analytics (aws-android-sdk-mobileanalytics is not served): failed manager creation.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
