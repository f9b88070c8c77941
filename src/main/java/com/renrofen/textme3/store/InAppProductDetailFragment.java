/*
 * Shows one product passed in its arguments and buys it through BillingProcessor. The builder
 * methods write the product, the description text and a from-phone-number-details flag into the
 * arguments bundle that newInstance creates, so they need newInstance first. While resumed, the
 * fragment listens on the key bus. A purchase for this product's sku submits the receipt. A saved
 * receipt for the same sku may reload the user's phone numbers, then pops this screen off the back
 * stack.
 */
package com.renrofen.textme3.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberDeleteRequest;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.billing.BillingProcessor;
import com.renrofen.textme3.billing.purchase.PurchaseRecord;
import com.renrofen.textme3.billing.purchase.Receipt;
import com.squareup.picasso.Picasso;
import com.squareup.otto.Subscribe;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One product of the store: its picture, title, description and store price, and the button
 * that buys it through the billing client. The purchase's receipt goes to the server; once the
 * server saved it the screen closes.
 */
public class InAppProductDetailFragment extends Fragment {

    public static final String TAG = "InAppProductDetailFragment";

    private static final String ARG_PRODUCT = "product";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_FROM_PHONE_NUMBER_DETAILS = "from_phone_number_details";

    public static InAppProductDetailFragment newInstance() {
        InAppProductDetailFragment fragment = new InAppProductDetailFragment();
        // The setters write into getArguments(), which is null for a fragment made any other way.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public InAppProductDetailFragment setProduct(InAppProduct product) {
        // Stored in the arguments so that getProduct finds it again after the fragment is
        // recreated.
        getArguments().putParcelable(ARG_PRODUCT, product);
        return this;
    }

    public InAppProductDetailFragment setDescription(String description) {
        getArguments().putString(ARG_DESCRIPTION, description);
        return this;
    }

    /**
     * Opened from a phone number's details: once bought, the user's numbers are read again so
     * the details show what the purchase changed.
     */
    public InAppProductDetailFragment fromPhoneNumberDetails() {
        getArguments().putBoolean(ARG_FROM_PHONE_NUMBER_DETAILS, true);
        return this;
    }

    private InAppProduct getProduct() {
        // Requires setProduct to have been called; every use below dereferences the result.
        return getArguments().getParcelable(ARG_PRODUCT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inapp_product_detail, container, false);
        final InAppProduct product = getProduct();
        ((TextView) view.findViewById(R.id.product_title)).setText(product.getTitle());
        ((TextView) view.findViewById(R.id.product_description)).setText(getArguments().getString(ARG_DESCRIPTION));
        final TextView price = (TextView) view.findViewById(R.id.product_price);
        price.setText(product.getPrice());
        // Without an image URL, the layout's image is left as it is.
        if (product.getImageUrl() != null) {
            Picasso.with(getContext()).load(product.getImageUrl()).into((ImageView) view.findViewById(R.id.product_image));
        }
        // The store's price, in the user's currency, replaces the server's once the client has it.
        Single.fromCallable(() -> BillingProcessor.getInstance().getSkuDetails(product.getSku()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SkuDetails details) -> {
                    // Null details keep the server price, and errors are dropped by the empty
                    // handler.
                    if (details != null) {
                        price.setText(details.priceText);
                    }
                }, error -> { });
        view.findViewById(R.id.product_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a purchase; the result is handled in onProductPurchased, which
                // is only subscribed while the fragment is resumed.
                BillingProcessor.getInstance().purchase(getActivity(), product);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a purchase or saved receipt posted during a pause is
        // not seen here.
        TextMeUp.getKeyBus().register(this);
    }

    @Override
    public void onPause() {
        TextMeUp.getKeyBus().unregister(this);
        super.onPause();
    }

    /** The billing client reports the purchase: its receipt goes to the server. */
    @Subscribe
    public void onProductPurchased(PurchaseRecord purchase) {
        // Matching on the sku keeps this screen from submitting a receipt for a product it does
        // not show.
        if (getProduct().getSku().equals(purchase.getPurchaseKey())) {
            BillingProcessor billing = BillingProcessor.getInstance();
            billing.submitReceipt(purchase, billing.getPendingMap());
        }
    }

    @Subscribe
    public void onReceiptSaved(Receipt receipt) {
        // Only the receipt for this product's sku closes the screen.
        if (!getProduct().getSku().equals(receipt.getProductId())) {
            return;
        }
        // The numbers are read again only when the screen was opened from phone number details and
        // is still attached to an activity.
        if (getArguments().getBoolean(ARG_FROM_PHONE_NUMBER_DETAILS) && getActivity() != null) {
            PhoneNumberApi2.getMyPhoneNumberList(new PhoneNumberDeleteRequest(getActivity(), TextMeUp.getEventBus()));
        }
        // A detached fragment has no manager, so nothing is popped.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
