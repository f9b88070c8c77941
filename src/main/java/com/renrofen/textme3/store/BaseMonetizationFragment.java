/*
 * Builds up to three promotion tiles from the current user's app settings and shows them through
 * an OfferwallAdapter; the empty view appears when there are none. The fragment joins the launch
 * bus while resumed. Its handler methods pass video loading, offer wall loading, content-ready,
 * error, user update and offer events to the adapter's state setters or make it rebind.
 */
package com.renrofen.textme3.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.sdk.api.core.response.PromoTile;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.monetization.event.FinishLoadingVideoEvent;
import com.renrofen.sdk.monetization.event.OfferwallContentReadyEvent;
import com.renrofen.sdk.monetization.event.OfferwallLoadingErrorEvent;
import com.renrofen.sdk.monetization.event.OfferwallLoadingEvent;
import com.renrofen.sdk.monetization.event.StartLoadingVideoEvent;
import com.renrofen.sdk.user.event.UserUpdateEvent;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.offer.response.OfferDetails;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Earn-credits screen: the promotion tiles the server settings name, drawn by the offer wall
 * adapter, which the monetization events (video and offer wall loading, fetched offers, the
 * user's new balance) keep up to date. Subclasses re-declare the handlers for the bus.
 */
public class BaseMonetizationFragment extends Fragment {

    /**
     * Created in onCreateView, and the handlers use it without a check. Registering in onResume,
     * which comes after onCreateView, means events only arrive once it exists.
     */
    protected OfferwallAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inapp_store, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OfferwallAdapter(getContext(), promoTiles());
        recyclerView.setAdapter(adapter);
        // Only the initial tile count decides the empty view; later adapter changes do not update
        // it.
        view.findViewById(R.id.store_empty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    private static List<PromoTile> promoTiles() {
        List<PromoTile> tiles = new ArrayList<>();
        // No user or no settings gives an empty list, which shows the empty view.
        CurrentUser user = CurrentUser.getCurrentUser();
        SettingsResponse settings = user != null ? user.getSettingsFromApp() : null;
        if (settings != null) {
            // The order is fixed: sharing first, then the last and second-last header tiles. A
            // null tile is skipped, so with no sharing tile, for example, the list has two
            // entries.
            for (PromoTile tile : new PromoTile[]{settings.getSharing(), settings.getLastHeaderData(), settings.getSecondLastHeaderData()}) {
                if (tile != null) {
                    tiles.add(tile);
                }
            }
        }
        return tiles;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so loading events posted during a pause leave the
        // adapter's flags as last set.
        TextMeUp.getLaunchBus().register(this);
    }

    @Override
    public void onPause() {
        TextMeUp.getLaunchBus().unregister(this);
        super.onPause();
    }

    public void onStartLoadingVideo(StartLoadingVideoEvent event) {
        adapter.setVideoLoading(true);
    }

    public void onFinishLoadingVideo(FinishLoadingVideoEvent event) {
        adapter.setVideoLoading(false);
    }

    public void onOfferwallLoading(OfferwallLoadingEvent event) {
        adapter.setOfferwallLoading(true);
    }

    /**
     * Content ready and loading error both end the offer wall loading state, so the adapter stops
     * showing it either way.
     */
    public void onOfferwallContentReady(OfferwallContentReadyEvent event) {
        adapter.setOfferwallLoading(false);
    }

    public void onOfferwallLoadingError(OfferwallLoadingErrorEvent event) {
        adapter.setOfferwallLoading(false);
    }

    /** The balance changed: the tiles that show credits are drawn again. */
    public void onUserUpdate(UserUpdateEvent event) {
        // Nothing in the event is read; the whole list is bound again.
        adapter.notifyDataSetChanged();
    }

    public void onOfferReceived(OfferDetails event) {
        // The OfferDetails object is itself the event and goes to the adapter unchanged.
        adapter.setOffer(event);
    }
}
