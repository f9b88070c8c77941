/*
 * Store screen fragment that asks OfferService for an offer each time it resumes and forwards bus
 * events to BaseMonetizationFragment. Every handler overrides a base method only to carry Otto's
 * @Subscribe annotation. It then calls the base version with the same event, so the handling logic
 * lives in the base class.
 */
package com.renrofen.textme3.store;

import com.squareup.otto.Subscribe;
import com.renrofen.sdk.monetization.event.FinishLoadingVideoEvent;
import com.renrofen.sdk.monetization.event.OfferwallContentReadyEvent;
import com.renrofen.sdk.monetization.event.OfferwallLoadingErrorEvent;
import com.renrofen.sdk.monetization.event.OfferwallLoadingEvent;
import com.renrofen.sdk.monetization.event.StartLoadingVideoEvent;
import com.renrofen.sdk.user.event.UserUpdateEvent;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.offer.OfferService;
import com.renrofen.textme3.api.offer.request.GetOfferRequest;
import com.renrofen.textme3.api.offer.response.OfferDetails;

public class StoreFragment2 extends BaseMonetizationFragment {

    /**
     * Creates the fragment with no arguments bundle.
     */
    public static StoreFragment2 newInstance() {
        StoreFragment2 fragment = new StoreFragment2();
        return fragment;
    }

    /**
     * Requests an offer on every resume, so each return to this screen fetches again. The request
     * is built from the activity and TextMeUp.getLaunchBus().
     */
    @Override
    public void onResume() {
        super.onResume();
        // Fetch Offer
        OfferService.fetchOffer(new GetOfferRequest(getActivity(), TextMeUp.getLaunchBus()));
    }

    @Override
    @Subscribe
    public void onStartLoadingVideo(StartLoadingVideoEvent event) {
        super.onStartLoadingVideo(event);
    }

    @Override
    @Subscribe
    public void onFinishLoadingVideo(FinishLoadingVideoEvent event) {
        super.onFinishLoadingVideo(event);
    }

    @Override
    @Subscribe
    public void onOfferwallLoading(OfferwallLoadingEvent event) {
        super.onOfferwallLoading(event);
    }

    @Override
    @Subscribe
    public void onOfferwallContentReady(OfferwallContentReadyEvent event) {
        super.onOfferwallContentReady(event);
    }

    @Override
    @Subscribe
    public void onOfferwallLoadingError(OfferwallLoadingErrorEvent event) {
        super.onOfferwallLoadingError(event);
    }

    @Override
    @Subscribe
    public void onUserUpdate(UserUpdateEvent event) {
        super.onUserUpdate(event);
    }

    /**
     * Takes the OfferDetails object itself as the bus event type and passes it unchanged to the
     * base class.
     */
    @Override
    @Subscribe
    public void onOfferReceived(OfferDetails event) {
        super.onOfferReceived(event);
    }
}
