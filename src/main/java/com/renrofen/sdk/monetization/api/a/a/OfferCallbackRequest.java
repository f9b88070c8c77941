/*
 * Carries the fields for one offer-completion callback, plus the context and response bus passed
 * to AbstractApiRequest. It derives the request signature from the transaction id, salt and
 * secret.
 */
package com.renrofen.sdk.monetization.api.a.a;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.sdk.util.StringUtils;

public class OfferCallbackRequest extends AbstractApiRequest {

    /**
     * secret and salt have no getters; they feed only getSignature.
     */
    final String provider, type, transactionId, appId, secret;
    final String salt;

    /**
     * Argument order differs from field order (provider, appId, secret, type, salt,
     * transactionId). Swapping two adjacent strings still compiles but silently changes the sent
     * fields or the signature.
     */
    public OfferCallbackRequest(String provider, String appId, String secret, String type, String salt, String transactionId, Context context, Bus responseBus) {
        super(context, responseBus);
        this.provider = provider;
        this.type = type;
        this.salt = salt;
        this.transactionId = transactionId;
        this.appId = appId;
        this.secret = secret;
    }

    public String getProvider() {
        return provider;
    }

    public String getType() {
        return type;
    }

    public String getTransactionId() {
        return transactionId;
    }


    public String getAppId() {
        return appId;
    }


    /**
     * Example: transaction id "t9", salt "ab" and secret "xy" hash the string "t9-ab-xy". A null
     * salt or secret is concatenated as the text "null".
     */
    public String getSignature(){
        // Hash of "{transaction_id}-{salt}-{secret}"
        return StringUtils.sha1Hex(getTransactionId() + "-" + salt + "-" + secret);
    }
}
