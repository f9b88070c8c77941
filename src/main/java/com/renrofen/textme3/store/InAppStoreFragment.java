package com.renrofen.textme3.store;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.squareup.otto.Subscribe;
import com.renrofen.textme3.R;
import com.renrofen.textme3.billing.purchase.BooleanFlag;
import com.renrofen.textme3.billing.purchase.PurchaseCallback;
import com.renrofen.textme3.billing.purchase.PurchaseRecord;
import com.renrofen.textme3.billing.purchase.Receipt;
import com.renrofen.textme3.fragment.listener.InAppStoreListener;
import com.renrofen.textme3.model.CancelEvent;

/**
 * Store screen that reuses the base store behaviour with the picture item layout.
 */
public class InAppStoreFragment extends AbstractInAppStoreFragment {

    public static final String TAG = "InAppStoreFragment";

    /**
     * Default constructor, create new fragment
     */
    public InAppStoreFragment() {
    }

    public static InAppStoreFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Factory method to create a fragment with specific params, use that instead of constructor
     *
     * @param unlock selects mode 3 when true, mode 2 otherwise
     * @return a new instance with arguments
     */
    public static InAppStoreFragment newInstance(boolean unlock) {
        InAppStoreFragment fragment = new InAppStoreFragment();
        fragment.mode = unlock ? 3 : 2;
        return fragment;
    }

    /**
     * The drawer's store listener: a tapped product goes to its product screen.
     */
    public InAppStoreFragment setListener(InAppStoreListener listener) {
        super.setListener(listener::onProductSelected);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (this != null) {
            super.onCreate(savedInstanceState);
        }
    }

    @Subscribe
    @Override
    public void onBillingInitialized(BooleanFlag initialized) {
        if (this != null) {
            super.onBillingInitialized(initialized);
        }
    }

    @Subscribe
    @Override
    public void onProductPurchased(PurchaseRecord purchase) {
        // The bus delivers every purchase. Only purchases whose key matches a product loaded by
        // this store are forwarded; others are ignored.
        if (purchase != null && purchase.getPurchaseKey() != null && products.get(purchase.getPurchaseKey()) != null && this != null) {
            super.onProductPurchased(purchase);
        }
    }

    @Subscribe
    @Override
    public void onReceiptSaved(Receipt receipt) {
        if (this != null) {
            super.onReceiptSaved(receipt);
        }
    }

    @Subscribe
    @Override
    public void onProductListLoadedEvent(PurchaseCallback purchaseCallback) {
        if (this != null) {
            super.onProductListLoadedEvent(purchaseCallback);
        }
    }

    @Subscribe
    @Override
    public void refreshProducts(@Nullable CancelEvent cancelEvent) {
        if (this != null) {
            super.refreshProducts(cancelEvent);
        }
    }

    @Override
    public void onResume() {
        if (this != null) {
            super.onResume();
        }
    }

    /**
     * Return the layout resource file id to be loaded
     *
     * @return int
     */
    @Override
    protected int getLayoutResId() {
        // Layout the base class inflates for each product row.
        return R.layout.inapp_product_item_picture;
    }

}
