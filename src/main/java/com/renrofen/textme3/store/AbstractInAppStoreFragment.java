/*
 * Reads the product map from BillingProcessor and filters it by mode. It then fetches the matching
 * sku details on an io thread and shows them in a RecyclerView, whose rows
 * AvailablePurchaseAdapter binds with the subclass's row layout. The fragment joins the key bus in
 * onResume and leaves it in onPause, so billing-ready, product-list, purchase, receipt-saved and
 * cancel events reload the list only while the screen is shown. A row click is mapped from its
 * adapter position to the current skus list, and from there to the product map by product id. The
 * mode survives recreation through the saved state.
 */
package com.renrofen.textme3.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.adapter.AvailablePurchaseAdapter;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.billing.BillingProcessor;
import com.renrofen.textme3.billing.purchase.BooleanFlag;
import com.renrofen.textme3.billing.purchase.PurchaseCallback;
import com.renrofen.textme3.billing.purchase.PurchaseRecord;
import com.renrofen.textme3.billing.purchase.Receipt;
import com.renrofen.textme3.model.CancelEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Store screen listing the in-app products the server offers, with the prices the billing client
 * gives for them. A tap on a product goes to the listener (product detail screen), or without a
 * listener starts the purchase; a purchase's receipt is sent to the server, and the list is
 * refreshed once the server saved it.
 */
public abstract class AbstractInAppStoreFragment extends Fragment {

    private static final String LOG_TAG = "InAppStore";

    /** Every product, with section headers (the store). */
    public static final int MODE_STORE = 1;
    /** Every product. */
    public static final int MODE_PRODUCTS = 2;
    /** Only the products that unlock the app (account, no ads). */
    public static final int MODE_UNLOCK = 3;

    /** A tap on a product of the store. */
    public interface Listener {
        void onProductSelected(InAppProduct product, String text);
    }

    /**
     * Subclasses can set another mode; on recreation the saved value replaces it in onCreate.
     */
    protected int mode = MODE_PRODUCTS;

    /** The shown products by sku. */
    protected Map<String, InAppProduct> products = new HashMap<>();

    private Listener listener;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Row positions index into this list; showSkus swaps the whole list together with a new
     * adapter.
     */
    private List<SkuDetails> skus = new ArrayList<>();

    /**
     * The layout of one product row.
     */
    protected abstract int getLayoutResId();

    /**
     * Returns this so it can be chained after construction.
     */
    public AbstractInAppStoreFragment setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The default keeps the current mode when the key is absent.
            mode = savedInstanceState.getInt("mode", mode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inapp_store, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyView = (TextView) view.findViewById(R.id.store_empty);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Click listeners are attached to each row view as it appears and removed when it leaves,
        // so a recycled view gets a fresh listener each time it is attached.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View child) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because a recycled row may stand for
                        // another item; NO_POSITION (-1), or an index beyond the current list, is
                        // ignored.
                        int position = recyclerView.getChildAdapterPosition(child);
                        if (position >= 0 && position < skus.size()) {
                            onSkuSelected(skus.get(position));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                child.setOnClickListener(null);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TextMeUp.getKeyBus().register(this);
        // With billing ready, the server is asked again. Otherwise getInstance starts the client
        // and the products are read without a refresh until onBillingInitialized reads them again.
        if (BillingProcessor.isInitialized() && BillingProcessor.getInstance().isReady()) {
            readProducts(true);
        } else {
            // The billing client starts; its BooleanFlag tells when the products can be read.
            BillingProcessor.getInstance();
            readProducts(false);
        }
    }

    @Override
    public void onPause() {
        // Events posted while paused are missed; the read in onResume catches up.
        TextMeUp.getKeyBus().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onBillingInitialized(BooleanFlag initialized) {
        // The flag's value is not read, so any BooleanFlag event triggers a refreshed read.
        readProducts(true);
    }

    @Subscribe
    public void onProductListLoadedEvent(PurchaseCallback purchaseCallback) {
        // The new list is read without another server request.
        readProducts(false);
    }

    /**
     * The billing client reports a purchase: its receipt goes to the server, if this list bought it. With a
     * listener the product's own screen buys it, and sends the receipt.
     */
    @Subscribe
    public void onProductPurchased(PurchaseRecord purchase) {
        if (listener == null) {
            BillingProcessor billing = BillingProcessor.getInstance();
            billing.submitReceipt(purchase, billing.getPendingMap());
        }
    }

    /** The server saved a receipt: owned products changed, so the list is read again. */
    @Subscribe
    public void onReceiptSaved(Receipt receipt) {
        readProducts(true);
    }

    @Subscribe
    public void refreshProducts(@Nullable CancelEvent cancelEvent) {
        // Refreshes only when billing is ready; the event may be null, as the annotation allows,
        // and is never read.
        if (BillingProcessor.getInstance().isReady()) {
            readProducts(true);
        }
    }

    /**
     * Reads the server's products (asking the server again when refresh is set) and, off the main
     * thread, the billing client's details of their skus.
     */
    private void readProducts(boolean refresh) {
        // Filtering into a new map leaves the processor's map untouched and replaces products in a
        // single assignment.
        Map<String, InAppProduct> all = BillingProcessor.getInstance().getProducts(refresh);
        final Map<String, InAppProduct> shown = new HashMap<>();
        for (Map.Entry<String, InAppProduct> entry : all.entrySet()) {
            if (isShown(entry.getValue())) {
                shown.put(entry.getKey(), entry.getValue());
            }
        }
        products = shown;
        // With nothing to show, the details fetch is skipped and the empty view appears at once.
        if (shown.isEmpty()) {
            showSkus(new ArrayList<SkuDetails>());
            return;
        }
        // The bar exists only after onCreateView, so it is checked before use.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        final ArrayList<String> ids = new ArrayList<>(shown.keySet());
        // The details fetch runs on the io scheduler, off the main thread, and its result is
        // delivered on the main thread, where the views are updated.
        Single.fromCallable(() -> BillingProcessor.getInstance().getSkuDetailsList(ids))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSkus, error -> {
                    Log.e(LOG_TAG, "Unable to read the sku details: " + error.getMessage());
                    // On error an empty list is shown, so the progress bar hides and the empty
                    // view appears.
                    showSkus(new ArrayList<SkuDetails>());
                });
    }

    private boolean isShown(InAppProduct product) {
        if (mode == MODE_UNLOCK) {
            // Types are compared ignoring case, so "NoAd" matches, but "NOADS" does not and that
            // product is hidden in unlock mode.
            return "account".equalsIgnoreCase(product.getType()) || "noad".equalsIgnoreCase(product.getType());
        }
        // Store and product modes show every product.
        return true;
    }

    private void showSkus(@Nullable List<SkuDetails> details) {
        // Before onCreateView there are no views to update, so the result is dropped.
        if (recyclerView == null) {
            return;
        }
        // A null list is treated as empty.
        skus = details != null ? details : new ArrayList<SkuDetails>();
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(skus.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter for each result; the last flag asks for section headers only in store
        // mode.
        AvailablePurchaseAdapter adapter = new AvailablePurchaseAdapter(getContext(), skus, products, false, mode == MODE_STORE);
        adapter.setItemLayoutRes(getLayoutResId());
        recyclerView.setAdapter(adapter);
    }

    private void onSkuSelected(SkuDetails sku) {
        // Details whose product id is not in the current map are ignored, because a later read may
        // have replaced products.
        InAppProduct product = products.get(sku.productId);
        if (product == null) {
            return;
        }
        if (listener != null) {
            listener.onProductSelected(product, sku.description);
        } else if (getActivity() != null) {
            BillingProcessor.getInstance().purchase(getActivity(), product);
        }
    }
}
