// Stand-in for Fyber's obfuscated VirtualCurrencyErrorResponse (Fyber SDK is not served).
package com.fyber.d;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    /** getErrorMessage */
    public String a() {
        return message;
    }
}
