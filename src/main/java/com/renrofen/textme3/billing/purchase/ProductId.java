/*
 * Immutable wrapper that keeps a product id string exactly as given, with no validation.
 */
package com.renrofen.textme3.billing.purchase;

public class ProductId {

    private final String productId;

    public ProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
