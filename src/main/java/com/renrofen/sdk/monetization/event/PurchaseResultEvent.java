package com.renrofen.sdk.monetization.event;

/**
 * Wraps one PurchaseResult so it can be posted as an event. The value is set once in the
 * constructor and only read afterwards.
 */
public class PurchaseResultEvent {

    private com.renrofen.sdk.monetization.model.PurchaseResult result;

    public PurchaseResultEvent(com.renrofen.sdk.monetization.model.PurchaseResult result) {
        this.result = result;
    }

    public com.renrofen.sdk.monetization.model.PurchaseResult getResult() {
        return result;
    }

}
