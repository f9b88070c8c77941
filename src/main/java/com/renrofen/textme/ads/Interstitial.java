/*
 * Wraps one MoPub interstitial ad unit: it builds it with the unit's keywords from the user's
 * settings, then loads it either right away or after a request through the Amazon ads package for
 * the unit's configured slot. load() fetches without showing. show() displays a ready ad, or
 * starts a load and sets an auto-show flag that onInterstitialLoaded acts on. The loading flag
 * stops show() from starting a second load while one is in flight, and request, impression and
 * click events go to the app's ad bus.
 */
package com.renrofen.textme.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.ads.d;
import com.amazon.device.ads.f;
import com.amazon.device.ads.g;
import com.amazon.device.ads.h;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.CustomEventInterstitialAdapter;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.renrofen.sdk.api.core.response.AdSlotsConfig;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AdvertisingEvent;
import com.renrofen.textme3.session.CurrentUser;

import java.lang.reflect.Field;

public class Interstitial implements MoPubInterstitial.InterstitialAdListener {

    private static final String TAG = "Interstitial";

    private final MoPubInterstitial moPubInterstitial;

    private final String adUnitId;

    /**
     * Read once at construction and kept so the Amazon success callback can append to these
     * keywords instead of replacing them.
     */
    private final String keywords;

    /**
     * Set when show() finds no ready ad, so onInterstitialLoaded displays the ad as soon as it
     * arrives; only load() clears it, so a plain preload does not pop up by itself.
     */
    private boolean _autoShow = false;


    private String defaultAdUnitId;

    /**
     * True while a load is pending until a loaded, failed or shown callback; show() checks it to
     * avoid starting a second load.
     */
    private boolean loading;

    /**
     * Outstanding Amazon requests that must finish before MoPub loads; loadAd resets it to 0 and
     * adds at most one, so it is 0 or 1.
     */
    private int adCounter = 0;
    private boolean bothBiddingExists = false;

    public Interstitial(Activity activity, String adUnitId) {
        moPubInterstitial = new MoPubInterstitial(activity, adUnitId);
        this.adUnitId = adUnitId;
        moPubInterstitial.setInterstitialAdListener(this);
        keywords = CurrentUser.getCurrentUser().getSettingsFromApp().getAdUnitKeywords(adUnitId);
        // Keywords are applied only when non-empty, so a unit with none configured is requested
        // without keywords.
        if(!TextUtils.isEmpty(keywords)){
            moPubInterstitial.setKeywords(keywords);
        }
    }

    public void destroy() {
        if (moPubInterstitial != null) {
            moPubInterstitial.destroy();
        }
    }

    public void load() {

        Log.d(TAG, "loading interstitial " + adUnitId);
        // Clears auto-show so this load only caches the ad; a later show() picks it up through
        // isReady().
        _autoShow = false;
        loading = true;
        loadAd();

        TextMeUp.getAdBus().post(new AdvertisingEvent("request", "fullscreen.nonnative").setAdUnitId(adUnitId));
    }

    private void loadAd() {
        // With a slot for adUnitId in the settings, the counter becomes 1 and MoPub loads only
        // from the Amazon callbacks. With no user, settings, ad settings, slot config or slot, it
        // stays 0 and MoPub loads at once.
        adCounter = 0;
        CurrentUser currentUser = CurrentUser.getCurrentUser();
        if (currentUser != null) {
            SettingsResponse settingsResponse = currentUser.getSettingsFromApp();
            if (settingsResponse != null) {
                if (settingsResponse.getAdSettings() != null) {
                    AdSlotsConfig adSlotsConfig = settingsResponse.getAdSettings().getSlotsConfig();
                    if (adSlotsConfig != null && adSlotsConfig.getSlots() != null && adSlotsConfig.getSlots().get(adUnitId) != null) {
                        adCounter++;
                    }
                    if (adSlotsConfig != null)
                        loadAmazonInterstitial(adSlotsConfig);

                }
            }
        }
        if (adCounter == 0) {
            moPubInterstitial.load();
        }
    }

    private void showAdOnSuccess() {
        // Reached after a successful response decremented the counter, so 1 - 1 = 0 triggers the
        // load with the extended keywords.
        if (adCounter == 0) {
            if (moPubInterstitial != null)
                moPubInterstitial.load();
        }
    }

    private void showAdOnFailure() {
        // A failed request leaves the counter alone, so MoPub is loaded here directly, with only
        // the unit's own keywords.
        moPubInterstitial.load();
    }

    private void loadAmazonInterstitial(AdSlotsConfig adSlotsConfig) {
        // This check is needed because loadAd calls here whenever a slot config exists, even when
        // it has no entry for this unit.
        if (adSlotsConfig.getSlots().get(adUnitId) == null) {
            return; // no slot configured for this ad unit
        }
        d listener = new d() {

            @Override
            public void onSuccess(g adResponse) {
                // The Amazon response value is added to the unit's own keywords after a comma, or
                // stands alone when there are none. This
                // must happen before the MoPub load below, or that request goes out without it.
                moPubInterstitial.setKeywords(TextUtils.isEmpty(keywords) ? adResponse.e() : keywords + "," + adResponse.e());
                adCounter--;
                showAdOnSuccess();

            }

            @Override
            public void onFailure(com.amazon.device.ads.a_2 adError) {
                Log.e("APP", "Failed to load the ad" + adError.b());
                showAdOnFailure();
            }
        };
        f loader = new f();
        loader.a(new h[]{new h.a_2((String) adSlotsConfig.getSlots().get(adUnitId))});
        loader.a(listener);
    }

    /** Shows the interstitial with its own ad unit as the default. */
    public void show() {
        show(adUnitId);
    }

    public void show(String defaultAdUnitId) {
        show(defaultAdUnitId, true);
    }

    /**
     * Returns true only when an already loaded ad was shown now; false means nothing happened
     * (preload false) or a load is under way and the ad will show itself in onInterstitialLoaded.
     */
    public boolean show(String defaultAdUnitId, boolean preload) {

        Log.d(TAG, "showing interstitial " + adUnitId);

        this.defaultAdUnitId = defaultAdUnitId;

        if (moPubInterstitial.isReady()) {
            loading = false;
            show(moPubInterstitial);
            return true;
        } else if (preload) {
            Log.d(TAG, "interstitial " + adUnitId + " not ready");

            if (!loading) {
                loadAd();
            }

            _autoShow = true;

            // Posted on every not-ready show, even when a load was already in flight.
            TextMeUp.getAdBus().post(new AdvertisingEvent("request", "fullscreen.nonnative").setAdUnitId(adUnitId));
        }
        return false;
    }

    private void show(MoPubInterstitial interstitial) {
        interstitial.show();
        showProvider(interstitial);
    }

    /**
     * Only when ad-provider debugging is enabled in settings, reads MoPub's private adapter fields
     * by reflection and toasts the simple class name of the custom event that served the ad. Any
     * exception, such as a missing field or null adapter, is caught and printed, so showing the ad
     * is not affected.
     */
    private void showProvider(MoPubInterstitial interstitial) {
        try {
            if (CurrentUser.getCurrentUser() != null && CurrentUser.getCurrentUser().getSettingsFromApp() != null && CurrentUser.getCurrentUser().getSettingsFromApp().isAdProviderDebugEnabled()) {
                Field eventField = MoPubInterstitial.class.getDeclaredField("mCustomEventInterstitialAdapter");
                eventField.setAccessible(true);
                CustomEventInterstitialAdapter adapter = (CustomEventInterstitialAdapter) eventField.get(interstitial);

                // mCustomEventInterstitial
                Field fieldCustomInterstitial = CustomEventInterstitialAdapter.class.getDeclaredField("mCustomEventInterstitial");
                fieldCustomInterstitial.setAccessible(true);
                CustomEventInterstitial customEventInterstitial = (CustomEventInterstitial) fieldCustomInterstitial.get(adapter);
                final String className = customEventInterstitial.getClass().getSimpleName();
                Toast.makeText(interstitial.getActivity(), className, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Log.d(TAG, "interstitial " + adUnitId + " loaded");
        // The flag stays set after showing, so later loads started through show() also display on
        // arrival.
        if (_autoShow) {
            show(interstitial);
        }

        loading = false;

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.d(TAG, "Failed to load Interstitial " + adUnitId);

        if (_autoShow && adUnitId != null) {
            adUnitId.equalsIgnoreCase(defaultAdUnitId);
        }
        // Clearing the flag lets the next show() start a fresh load.
        loading = false;
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {

        loading = false;

        TextMeUp.getAdBus().post(new AdvertisingEvent("impression", "fullscreen.nonnative").setAdUnitId(adUnitId));

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

        TextMeUp.getAdBus().post(new AdvertisingEvent("click", "fullscreen.nonnative").setAdUnitId(adUnitId));

    }

    /**
     * Dismissal starts no reload; the next load() or show() call does that.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {

    }
}
