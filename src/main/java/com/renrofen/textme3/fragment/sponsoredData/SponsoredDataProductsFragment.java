/*
 * Lists the data products and buys one on tap. Each resume asks SponsoredDataClient for the
 * products, with the app event bus. The answer reaches onProductsLoaded as a bus event, which
 * refills two lists kept in the same order: the products, and their labels in the adapter. A tap
 * buys the product at the tapped position through a Retrofit callback, and either outcome opens
 * the status screen, in the parent's detail pane when there is one.
 */
package com.renrofen.textme3.fragment.sponsoredData;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.sponsoredData.SponsoredDataClient;
import com.renrofen.textme3.api.sponsoredData.request.SponsoredDataRequest;
import com.renrofen.textme3.api.sponsoredData.response.SponsoredDataProduct;
import com.renrofen.textme3.api.sponsoredData.response.SponsoredDataProductsResponse;
import com.renrofen.textme3.api.sponsoredData.response.SponsoredDataPurchaseResponse;
import com.renrofen.textme3.fragment.sponsoredData.parent.SponsoredDataFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Mobile data the user can buy with credits: the products are fetched from the API; a picked one
 * is bought and the outcome shown in the transaction status screen.
 */
public class SponsoredDataProductsFragment extends BaseFragment {

    public static final String TAG = SponsoredDataProductsFragment.class.getSimpleName();

    /**
     * Kept index for index with the adapter's labels, so a list position picks its product; both
     * lists are cleared and refilled together.
     */
    private final List<SponsoredDataProduct> products = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static SponsoredDataProductsFragment newInstance() {
        return new SponsoredDataProductsFragment();
    }

    /**
     * Opens the products over the current screen of an activity (from a data deep link).
     */
    public static void show(Context context, Uri uri) {
        // Only a FragmentActivity has the support fragment manager; any other context only logs
        // the uri. The products are added over android.R.id.content and put on the back stack, so
        // Back removes them. State loss is allowed, so the call still goes through after the
        // activity saved its state.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, newInstance(), TAG)
                    .addToBackStack(TAG)
                    .commitAllowingStateLoss();
        } else {
            Log.e(TAG, "No screen to show the data products of " + uri);
        }
    }

    /**
     * The screen's bus, which BaseFragment registers it on while it is started.
     */
    @Override
    public com.renrofen.sdk.base.fragment.declaration.FragmentDeclaration createLayoutConfig(@android.support.annotation.NonNull com.renrofen.sdk.util.device.screen.ScreenUtils.DeviceOrientation orientation) {
        // Without this bus the @Subscribe method below would never receive the products response.
        return new com.renrofen.sdk.base.fragment.config.FragmentBuilder().setBuses(new com.squareup.otto.Bus[]{TextMeUp.getEventBus()});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        ((TextView) view.findViewById(R.id.header_text)).setText(R.string.sponsored_data_title);
        ListView list = (ListView) view.findViewById(R.id.listContainer);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        // Reads "loading" until the first response, then the none text, which shows only when the
        // list is still empty.
        emptyView.setText(R.string.loading);
        list.setEmptyView(emptyView);
        // Starts empty; it is filled only in onProductsLoaded.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes products, which is filled in the same order as the adapter,
                // so the row and the product match.
                purchase(products.get(position));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the screen comes back.
        SponsoredDataClient.listProducts(new SponsoredDataRequest(getActivity(), TextMeUp.getEventBus()));
    }

    @Subscribe
    public void onProductsLoaded(SponsoredDataProductsResponse response) {
        // Both lists are cleared first, so a repeated response replaces the rows instead of
        // appending duplicates; a response without products leaves both empty.
        products.clear();
        adapter.clear();
        if (response.hasProducts()) {
            for (SponsoredDataProduct product : response.getProducts()) {
                products.add(product);
                // Each row reads carrier · reward · price, from the product's text fields.
                adapter.add(product.getCarrier() + " · " + product.getRewardText() + " · " + product.getPriceText());
            }
        }
        // Set after every response; the list view shows it only when no row was added.
        emptyView.setText(R.string.sponsored_data_none);
    }

    private void purchase(SponsoredDataProduct product) {
        // The callback may run after the user left the screen; showStatus checks for that.
        SponsoredDataClient.purchase(getActivity(), product.getProductId(), new Callback<SponsoredDataPurchaseResponse>() {
            @Override
            public void success(SponsoredDataPurchaseResponse purchase, Response response) {
                showStatus("SUCCESS");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, String.valueOf(error));
                showStatus("FAILURE");
            }
        });
    }

    /**
     * Inside the sponsored data screen the status opens in its detail pane; elsewhere it takes
     * this screen's place.
     */
    void showStatus(String status) {
        // The Retrofit callback can come after the fragment was removed; without an activity no
        // status can be shown, so it is dropped.
        if (!isAdded()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("EXTRA_STATUS", status);
        Fragment statusFragment = SponsoredDataTranscationStatusFragment.newInstance(args);
        // Inside the master-detail parent the status goes into its detail pane. Standing alone, it
        // replaces this fragment in its own container, and Back returns to the products.
        if (getParentFragment() instanceof SponsoredDataFragment) {
            ((SponsoredDataFragment) getParentFragment()).showDetail(statusFragment, SponsoredDataTranscationStatusFragment.TAG);
        } else {
            getFragmentManager().beginTransaction()
                    .replace(getId(), statusFragment, SponsoredDataTranscationStatusFragment.TAG)
                    .addToBackStack(SponsoredDataTranscationStatusFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }
}
