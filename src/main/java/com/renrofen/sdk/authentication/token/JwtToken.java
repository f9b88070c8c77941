/*
 * Splits a dot-separated token at construction and decodes its first two parts with
 * Base64.URL_SAFE into the header and payload JSON. Gson then reads the payload into exp and
 * proxy. The expiry checks compare exp, in seconds, against the current time in seconds.
 */
package com.renrofen.sdk.authentication.token;

import android.support.annotation.Nullable;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class JwtToken {

    String token;
    String header;
    String payloadJson;
    Payload payload;

    public JwtToken(String token) {
        this.token = token;
        parse();
    }

    public String getToken() {
        return token;
    }

    private void parse() {
        // Only parts 0 and 1 are decoded. A token with no dot throws here, from inside the
        // constructor.
        final String[] tokenParts = token.split("\\.");
        header = new String(Base64.decode(tokenParts[0], Base64.URL_SAFE));
        payloadJson = new String(Base64.decode(tokenParts[1], Base64.URL_SAFE));

        payload = new Gson().fromJson(payloadJson, Payload.class);
    }

    public boolean isExpired() {
        long now = new Date().getTime() / 1000;
        return payload.expiration <= now;
    }

    /** True when the token must be fetched again before use: it runs out within a minute. */
    public boolean getTokenRefreshed() {
        return isExpiringSoon();
    }

    public boolean isExpiringSoon() {
        return isExpiringWithin(60);
    }

    /**
     * Example: with now at 1000 s, exp 1050 and seconds 60, 1050 <= 1060 gives true.
     * isExpiringSoon always passes 60.
     */
    public boolean isExpiringWithin(int seconds) {
        long now = new Date().getTime() / 1000;
        return payload.expiration <= (now + seconds);
    }

    /**
     * Returns the "proxy" claim of the token, or null when there is no payload.
     */
    public String getProxy() {
        return payload == null ? null : payload.proxy;
    }

    @Override
    public String toString() {
        return this.getToken();
    }

    class Payload {
        @Expose
        @SerializedName("exp")
        int expiration;
        @Expose
        @SerializedName("proxy")
        @Nullable
        String proxy;
    }
}
