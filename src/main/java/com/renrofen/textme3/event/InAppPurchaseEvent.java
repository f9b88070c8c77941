/*
 * Carries the purchased product's id and nothing else about the purchase.
 */
package com.renrofen.textme3.event;

public class InAppPurchaseEvent {

    private String productId;

    public InAppPurchaseEvent(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

}
