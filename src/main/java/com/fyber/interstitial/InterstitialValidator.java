/*
 * Checks an interstitial ad request with mediation before the ad is used. validate asks
 * MediationHelper.Validation for a Future<Boolean>, using the context the base class holds weakly.
 * onValid then registers the ad with InterstitialRegistry. The validator reports the interstitial
 * ad type, a timeout of 5 and its name, and uses the interstitial tracking event builder for its
 * events.
 */
package com.fyber.interstitial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fyber.ads.Ad;
import com.fyber.ads.AdType;
import com.fyber.ads.internal.AdRequest;
import com.fyber.ads.internal.AdSpec;
import com.fyber.ads.interstitials.state.InterstitialAd;
import com.fyber.ads.interstitials.state.InterstitialRegistry;
import com.fyber.mediation.MediationHelper;
import com.fyber.operations.BaseEventNetworkOperation;
import com.fyber.operations.BaseValidator;
import com.fyber.request.callbacks.RequestCallback;
import com.fyber.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public final class InterstitialValidator extends BaseValidator {
    public InterstitialValidator(WeakReference<Context> context) {
        super(context);
    }

    @Override
    protected final void onValid(Ad ad, AdRequest adRequest) {
        // Throws ClassCastException if the ad is any Ad other than an InterstitialAd.
        InterstitialRegistry.setListener((InterstitialAd) ad);
    }

    @Nullable
    @Override
    protected final Future<Boolean> validate(RequestCallback requestCallback, AdRequest adRequest) {
        // The context is held through a WeakReference and may already be collected. In that case
        // the request is logged and null is returned instead of a Future.
        Context context = contextRef.get();
        if (context != null) {
            return MediationHelper.Validation.validate(context, adRequest);
        }

        DebugLog.log("InterstitialValidator", "There was no context. Not proceeding with the request...");
        return null;
    }

    @NonNull
    @Override
    protected final AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

    @Override
    protected final String getName() {
        return "InterstitialValidator";
    }

    @Override
    protected final int getTimeout() {
        return 5;
    }

    @Override
    protected final BaseEventNetworkOperation.BaseEventBuilder createBuilder(@NonNull AdSpec adSpec) {
        return new InterstitialEventNetworkOperation.InterstitialEventBuilder(adSpec);
    }
}
