/*
 * Shows the plans a chosen phone number can be bought with, as a plain list headed by that number.
 * The host builds it with newInstance and then passes the catalogue through setInAppProducts
 * before the view is created. onCreateView turns the products into labels in the same order, so a
 * tapped row's position indexes straight back into products. A tap replaces this screen with the
 * product's detail in the same container and puts it on the back stack, so Back returns here.
 */
package com.renrofen.textme3.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.store.InAppProductDetailFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The plans a chosen phone number can be bought with; a picked plan opens its product screen,
 * where the purchase is made.
 */
public class PurchasePhoneNumberFragment extends BaseFragment {

    public static final String TAG = PurchasePhoneNumberFragment.class.getSimpleName();

    private PhoneNumber phoneNumber;
    /**
     * Held in the map's iteration order. List positions map one-to-one onto this list, so it must
     * not change between onCreateView and a row tap.
     */
    private final List<InAppProduct> products = new ArrayList<>();

    public static PurchasePhoneNumberFragment newInstance(PhoneNumber phoneNumber) {
        PurchasePhoneNumberFragment fragment = new PurchasePhoneNumberFragment();
        // Kept in a field rather than the arguments bundle, so a recreated instance has it null
        // and the header shows no text.
        fragment.phoneNumber = phoneNumber;
        return fragment;
    }

    public PurchasePhoneNumberFragment setInAppProducts(Map<String, InAppProduct> inAppProducts) {
        // Clears first, so a second call replaces the earlier catalogue instead of adding to it. A
        // null map leaves the list empty and the empty view shows.
        products.clear();
        if (inAppProducts != null) {
            products.addAll(inAppProducts.values());
        }
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        ((TextView) view.findViewById(R.id.header_text)).setText(phoneNumber != null ? phoneNumber.getNumber() : null);
        List<String> labels = new ArrayList<>();
        for (InAppProduct product : products) {
            // A product with a price reads e.g. "Monthly · 2.99". A product without one shows only
            // its title.
            labels.add(product.getPrice() != null ? product.getTitle() + " · " + product.getPrice() : product.getTitle());
        }
        ListView list = (ListView) view.findViewById(R.id.listContainer);
        TextView emptyView = (TextView) view.findViewById(R.id.emptyView);
        emptyView.setText(R.string.phone_number_no_plan);
        // The empty view shows the no-plan text while the adapter has no rows.
        list.setEmptyView(emptyView);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // replace on getId() swaps the detail into whatever container holds this fragment;
                // addToBackStack makes Back restore this list.
                getFragmentManager().beginTransaction()
                        .replace(getId(), InAppProductDetailFragment.newInstance().setProduct(products.get(position)), InAppProductDetailFragment.TAG)
                        .addToBackStack(InAppProductDetailFragment.TAG)
                        .commit();
            }
        });
        return view;
    }
}
