package com.renrofen.textme3.billing;

import com.squareup.otto.Subscribe;
import com.renrofen.textme3.api.store.response.ProductsResponse;
import com.renrofen.textme3.billing.purchase.Receipt;

/**
 * To customize actions of the app billing facility, specialize this billing subscriber to change the default behavior.
 */
public class BillingSubscriber extends BillingProcessor {

    public BillingSubscriber() {
        super();
    }

    @Override
    @Subscribe
    public void onProductsReceived(ProductsResponse response) {
        super.onProductsReceived(response);
    }

    @Override
    @Subscribe
    public void onReceiptSaved(Receipt receipt) {
        super.onReceiptSaved(receipt);
    }
}
