// Stand-in for AWS Mobile Analytics (not served here): thrown when a manager cannot be set up.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
