// Stand-in for ironSource's obfuscated IronSourceError (ironSource SDK is not served).
package com.ironsource.mediationsdk.d;

public class b {
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    private final int errorCode;
    private final String errorMessage;

    public b(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int a() {
        return errorCode;
    }

    public String b() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
