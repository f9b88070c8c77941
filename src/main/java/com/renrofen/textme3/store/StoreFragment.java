/*
 * The toolbar store: it only chooses the row layout and the mode and redeclares the billing and
 * refresh handlers. The factory sets the inherited mode before the fragment is attached. Each
 * redeclared handler carries @Subscribe and only delegates to the superclass, so the event flow
 * and handling stay in AbstractInAppStoreFragment while this class is what the bus registers.
 */
package com.renrofen.textme3.store;

import android.support.annotation.Nullable;

import com.renrofen.textme3.R;
import com.renrofen.textme3.billing.purchase.BooleanFlag;
import com.renrofen.textme3.billing.purchase.PurchaseCallback;
import com.renrofen.textme3.billing.purchase.PurchaseRecord;
import com.renrofen.textme3.billing.purchase.Receipt;
import com.renrofen.textme3.model.CancelEvent;
import com.squareup.otto.Subscribe;

/**
 * The store reached from the toolbar: the in-app products in the plain row layout, in the mode
 * the caller asks for.
 */
public class StoreFragment extends AbstractInAppStoreFragment {

    public static final String TAG = "StoreFragment";

    public static StoreFragment newInstance(int mode) {
        StoreFragment fragment = new StoreFragment();
        // Assigns the inherited mode field directly; nothing else in this class reads or changes
        // it.
        fragment.mode = mode;
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        // Returned to the superclass as the layout of each product row.
        return R.layout.available_purchase_item;
    }

    // The bus finds the handlers declared on the fragment's own class.

    @Subscribe
    @Override
    public void onBillingInitialized(BooleanFlag initialized) {
        // Delegates unchanged; dropping any of these redeclarations means the bus stops delivering
        // that event to this fragment.
        super.onBillingInitialized(initialized);
    }

    @Subscribe
    @Override
    public void onProductListLoadedEvent(PurchaseCallback purchaseCallback) {
        super.onProductListLoadedEvent(purchaseCallback);
    }

    @Subscribe
    @Override
    public void onProductPurchased(PurchaseRecord purchase) {
        super.onProductPurchased(purchase);
    }

    @Subscribe
    @Override
    public void onReceiptSaved(Receipt receipt) {
        super.onReceiptSaved(receipt);
    }

    @Subscribe
    @Override
    public void refreshProducts(@Nullable CancelEvent cancelEvent) {
        // The event may be null, and it is passed through as is.
        super.refreshProducts(cancelEvent);
    }
}
