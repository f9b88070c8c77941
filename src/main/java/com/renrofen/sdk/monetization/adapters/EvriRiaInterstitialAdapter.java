/*
 * Preloads an EvriRia interstitial for the configured placement, plays it on demand, and reports
 * on TextMeUp's outgoing bus: a KeyHolder when a load starts, a NameHolder when an ad is ready,
 * and a TextValue when loading fails. onResume starts a load unless an ad is already ready. The
 * SDK then calls onEvriRiaEvent, which sets the ready flag, and playVideo clears that flag so the
 * next onResume loads again.
 */
package com.renrofen.sdk.monetization.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.evriria.sdk.EvriRiaConfig;
import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.EvriRiaEventListener;
import com.evriria.sdk.EvriRiaInterstitial;
import com.renrofen.sdk.monetization.a.KeyHolder;
import com.renrofen.sdk.monetization.a.NameHolder;
import com.renrofen.sdk.monetization.a.TextValue;
import com.renrofen.sdk.monetization.config.PlacementConfig;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

import java.util.List;

/**
 * Preloads one EvriRia interstitial for the configured placement and reports load results on the
 * outgoing bus.
 */
public class EvriRiaInterstitialAdapter extends AdNetworkAdapter implements EvriRiaEventListener {

    private String tag = EvriRiaInterstitialAdapter.class.getSimpleName();

    private EvriRiaInterstitial interstitial;
    /**
     * Set only by PRELOAD_READY and cleared only by playVideo; it decides whether onResume loads
     * or just reports readiness again.
     */
    private boolean ready = false;

    private final PlacementConfig config;

    public EvriRiaInterstitialAdapter(CurrentUser currentUser, PlacementConfig config) {
        super(currentUser, config);
        this.config = config;
    }

    @Override
    public String getNetworkName() {
        return "evriria";
    }

    /**
     * Each call builds a new interstitial and replaces any earlier one, with the user id taken
     * from getAccountName.
     */
    private void loadAd(Activity activity) {
        requestInFlight = true;
        TextMeUp.getOutgoingBus().post(new KeyHolder(tag));

        // With preload on, readiness arrives as PRELOAD_READY in onEvriRiaEvent.
        EvriRiaConfig aerConfig = new EvriRiaConfig(activity, config.getPlacement())
                .setEventListener(this)
                .setPreload(true)
                .setUserId(getAccountName());
        aerConfig.setDebug(false);
        aerConfig.setVerbose(false);
        interstitial = new EvriRiaInterstitial(aerConfig);
    }

    @Override
    public void onStop(Activity activity) {
        // Clears only the in-flight flag; the interstitial and the ready flag are kept, so a
        // preloaded ad is still usable at the next onResume.
        requestInFlight = false;
    }

    @Override
    public void onResume(Activity activity) {
        if (!ready) {
            loadAd(activity);
        } else {
            requestInFlight = false;
            TextMeUp.getOutgoingBus().post(new NameHolder(tag));
        }

    }

    @Override
    public void onStart(Activity activity, ViewGroup adContainer) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public boolean playVideo(Activity activity) {
        if (interstitial != null && ready) {
            interstitial.show();
            // Cleared right after show, so this method cannot show the same ad again and the next
            // onResume preloads a new one.
            ready = false;
            Log.d(tag, "video Played");
            return true;
        }
        return false;
    }

    @Override
    public void onEvriRiaEvent(EvriRiaEvent event, List<Object> objects) {
        // Events other than these two are ignored; both cases clear the in-flight flag before
        // posting.
        switch (event) {
            case PRELOAD_READY:
                requestInFlight = false;
                ready = true;
                TextMeUp.getOutgoingBus().post(new NameHolder(tag));
                break;
            case AD_FAILED:
                requestInFlight = false;
                TextMeUp.getOutgoingBus().post(new TextValue(tag));
                break;
        }
    }

    @Override
    public void onVideoPlayed() {
    }
}
