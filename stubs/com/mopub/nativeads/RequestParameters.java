// Stand-in for MoPub's native RequestParameters (MoPub SDK is not served).
package com.mopub.nativeads;

public class RequestParameters {
    private final String keywords;

    private RequestParameters(Builder builder) {
        keywords = builder.keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    public static final class Builder {
        private String keywords;

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
