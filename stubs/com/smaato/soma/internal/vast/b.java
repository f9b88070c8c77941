// Stand-in for Smaato's obfuscated VAST ad model (Smaato SDK is not served).
package com.smaato.soma.internal.vast;

public class b {
    private final String url;

    public b(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
