/*
 * Carries the product id for starting a purchase flow; for the id "abc", toString gives
 * "StartPurchaseFlowRequest { productId = abc }".
 */
package com.renrofen.textme3.billing.request;

public class StartPurchaseFlowRequest {

    private final String productId;

    public StartPurchaseFlowRequest(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "StartPurchaseFlowRequest { " +
                "productId = " + productId +
                " }";
    }
}
