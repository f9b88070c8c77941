/*
 * A lazily made process-wide instance owns a map of ads keyed by ad unit id. get fills the map on
 * demand, and init clears it once.
 */
package com.renrofen.textme.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one full-screen ad per ad unit for the process; init readies it at application start.
 */
public class InterstitialManager {

    private static InterstitialManager instance;

    private final Map<String, Interstitial> interstitials = new HashMap<>();
    private boolean initialized;

    /**
     * The class-level lock makes two first callers share one instance.
     */
    public static synchronized InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    /** Drops the ads of an earlier session; later calls do nothing. */
    public synchronized void init() {
        // The flag is never reset, so only the first call in the process clears the map; an ad
        // made by get before that call is destroyed by it.
        if (initialized) {
            return;
        }
        for (Interstitial interstitial : interstitials.values()) {
            interstitial.destroy();
        }
        interstitials.clear();
        initialized = true;
    }

    /** The ad of the unit, made on first use with the given activity. */
    public synchronized Interstitial get(Activity activity, String adUnitId) {
        Interstitial interstitial = interstitials.get(adUnitId);
        if (interstitial == null) {
            // Only the first call for a unit passes its activity to the constructor; later calls
            // return the cached ad, whatever activity they give.
            interstitial = new Interstitial(activity, adUnitId);
            interstitials.put(adUnitId, interstitial);
        }
        return interstitial;
    }
}
