/*
 * Callers switch over these three values; there is no value for a pending or unknown outcome.
 */
package com.renrofen.sdk.monetization.model;

/**
 * Outcome of an in-app purchase flow.
 */
public enum PurchaseResult {

    FINISHED, CANCELLED, FAILED;

}
