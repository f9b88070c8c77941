/*
 * A pair of an action and a product id, set once by the constructor and only read afterwards; no
 * setter changes them.
 */
package com.renrofen.textme3.store.event;

public class StorePurchaseEvent {

    private String action;
    private String productId;

    public StorePurchaseEvent(String action, String productId) {
        this.action = action;
        this.productId = productId;
    }

    public String getAction() {
        return action;
    }

    public String getProductId() {
        return productId;
    }

}
