/*
 * Holds the product list as Gson reads it: the "products" object becomes a map keyed by that
 * object's field names, and "owned_product_ids" becomes a list. Either one is null when the reply
 * leaves it out.
 */
package com.renrofen.textme3.api.store.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;

import java.util.HashMap;
import java.util.List;

/**
 * The store's products by id, and the skus the user already owns.
 */
public class ProductsResponse {

    @Expose
    @SerializedName("products")
    HashMap<String, InAppProduct> products;

    @Expose
    @SerializedName("owned_product_ids")
    List<String> ownedProductIds;

    /**
     * Returns the map itself; Gson does not fill the products' key fields, so they must be set
     * from these map keys.
     */
    public HashMap<String, InAppProduct> getProducts() {
        return products;
    }

    public List<String> getOwnedProductIds() {
        return ownedProductIds;
    }
}
