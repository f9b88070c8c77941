// Stand-in for Fyber's obfuscated RequestError (Fyber SDK is not served).
package com.fyber.f;

public enum f {
    DEVICE_NOT_SUPPORTED("Only devices running Android API level 10 and above are supported"),
    CONNECTION_ERROR("An error occurred while connecting to the server"),
    UNABLE_TO_REQUEST_ADS("Unable to request ads"),
    UNKNOWN_ERROR("An unknown error occurred");

    private final String description;

    f(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
