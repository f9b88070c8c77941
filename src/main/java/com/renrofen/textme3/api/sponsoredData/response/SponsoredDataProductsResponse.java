/*
 * Wraps the products array from the sponsored data listing. The list is null when the JSON lacks
 * it, and hasProducts treats that the same as an empty list.
 */
package com.renrofen.textme3.api.sponsoredData.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SponsoredDataProductsResponse {

    @SerializedName("products")
    @Expose
    ArrayList<SponsoredDataProduct> products;

    public ArrayList<SponsoredDataProduct> getProducts() {
        return products;
    }

    public boolean hasProducts() {
        return products != null && products.size() > 0;
    }
}
