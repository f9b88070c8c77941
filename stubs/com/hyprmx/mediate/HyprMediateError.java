// Stand-in for HyprMX's HyprMediateError (HyprMX SDK is not served).
package com.hyprmx.mediate;

public class HyprMediateError {
    private final String message;

    public HyprMediateError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
