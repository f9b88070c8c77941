// Stand-in for Batch's Config (Batch SDK is not served).
package com.batch.android;

public final class Config {
    final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
