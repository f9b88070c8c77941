/*
 * Reports ad activity for a cloned MoPub recycler adapter by posting AdvertisingEvent objects,
 * each tagged with this adapter's placement, onto the app's ad bus. Every load and refresh
 * override first posts a "request" event and then hands off to the superclass. When a position
 * holds ad data at bind time, a listener is attached to that NativeAd to report impressions and
 * clicks, and the provider name may be written into the row. All posts go through postToBus, which
 * drops the event when the Otto SDK is disabled.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mopub.common.VisibilityTracker;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.core.response.NativeAdConfig;
import com.renrofen.sdk.monetization.ImpressionTracker;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AdvertisingEvent;
import com.renrofen.textme3.session.CurrentUser;

public class ReportingEnabledMoPubRecyclerAdapter extends ClonedMoPubRecyclerAdapter {

    /**
     * Passed unchanged into every event this adapter posts; no constructor checks it for null.
     */
    private final NativeAdConfig.AdSection placement;

    public ReportingEnabledMoPubRecyclerAdapter(@NonNull final Activity activity,
                                                @NonNull final RecyclerView.Adapter adapter, NativeAdConfig.AdSection placement) {

        super(activity, adapter);
        this.placement = placement;
    }

    public ReportingEnabledMoPubRecyclerAdapter(@NonNull final Activity activity,
                                                @NonNull final RecyclerView.Adapter adapter,
                                                @NonNull final MoPubNativeAdPositioning.MoPubServerPositioning clientPositioning,
                                                NativeAdConfig.AdSection placement) {

        super(activity, adapter, clientPositioning);
        this.placement = placement;
    }

    public ReportingEnabledMoPubRecyclerAdapter(@NonNull final Activity activity,
                                                @NonNull final RecyclerView.Adapter adapter,
                                                @NonNull final MoPubNativeAdPositioning.MoPubClientPositioning clientPositioning,
                                                NativeAdConfig.AdSection placement) {

        super(activity, adapter, clientPositioning);
        this.placement = placement;
    }

    /**
     * Package-private variant that takes a ready stream placer and visibility tracker instead of
     * building them from an Activity.
     */
    ReportingEnabledMoPubRecyclerAdapter(@NonNull final MoPubStreamAdPlacer streamAdPlacer,
                                         @NonNull final RecyclerView.Adapter originalAdapter,
                                         @NonNull final VisibilityTracker visibilityTracker,
                                         NativeAdConfig.AdSection placement) {

        super(streamAdPlacer, originalAdapter, visibilityTracker);
        this.placement = placement;
    }

    /**
     * Shared by all four load and refresh overrides, so each request yields exactly one "request"
     * event carrying the given ad unit id.
     */
    private void postLogEvent(String id) {
        postToBus(TextMeUp.getAdBus(), new AdvertisingEvent("request", placement).setAdUnitId(id));
    }

    @Override
    public void loadAds(@NonNull final String adUnitId) {
        // Posting before the super call means the request is reported even if the superclass load
        // then fails.
        postLogEvent(adUnitId);
        super.loadAds(adUnitId);
    }

    @Override
    public void loadAds(@NonNull final String adUnitId,
                        @Nullable final RequestParameters requestParameters) {
        postLogEvent(adUnitId);
        super.loadAds(adUnitId, requestParameters);
    }

    @Override
    public void refreshAds(@NonNull final String adUnitId) {
        postLogEvent(adUnitId);

        super.refreshAds(adUnitId);
    }

    @Override
    public void refreshAds(@NonNull final String adUnitId,
                           @Nullable final RequestParameters requestParameters) {
        postLogEvent(adUnitId);

        super.refreshAds(adUnitId, requestParameters);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object adResponse;
        // The placer returns null for ordinary content rows, so those rows skip all ad handling
        // and go straight to the superclass bind.
        if ((adResponse = (Object) getStreamAdPlacer().getAdData(position)) != null) {

            // Assumes the placer's ad data is always a NativeAd; any other type would throw
            // ClassCastException here.
            final NativeAd nativeAd = (NativeAd) adResponse;
            final String adUnitId = nativeAd.getAdUnitId();

            // A fresh listener is set on every bind of an ad position; it captures the ad unit id
            // read above.
            nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                @Override
                public void onImpression(View view) {
                    // The impression goes to ImpressionTracker first, then onto the bus.
                    ImpressionTracker.trackImpression(((NativeAd) adResponse));
                    postToBus(TextMeUp.getAdBus(), new AdvertisingEvent("impression", placement).setAdUnitId(adUnitId));
                }

                @Override
                public void onClick(View view) {
                    // One click produces two events: "click" with the provider set to the base
                    // ad's canonical class name, and "revenue.click" with the same id and provider
                    // plus the "monetization" tag.
                    postToBus(TextMeUp.getAdBus(), new AdvertisingEvent("click", placement).setAdUnitId(adUnitId).setProvider(((NativeAd) adResponse).getBaseNativeAd().getClass().getCanonicalName()));
                    postToBus(TextMeUp.getAdBus(), new AdvertisingEvent("revenue.click", placement, adUnitId, ((NativeAd) adResponse).getBaseNativeAd().getClass().getCanonicalName(), "monetization"));
                }
            });

            // Each link of the user and settings chain is null-checked, so the provider label
            // appears only for a signed-in user whose app settings enable it.
            if(CurrentUser.getCurrentUser() != null && CurrentUser.getCurrentUser().getSettingsFromApp() != null && CurrentUser.getCurrentUser().getSettingsFromApp().isShowAdProviderEnabled()) {
                // Layouts without a message_status view are skipped rather than failing the bind.
                if(holder.itemView.findViewById(R.id.message_status) != null) {
                    // Set provider
                    ((TextView) holder.itemView.findViewById(R.id.message_status)).setText(AdvertisingEvent.detectProvider(nativeAd.getBaseNativeAd().getClass().getCanonicalName()));
                }
            }
        }

        // Runs for every position, ad or not, after any listener has been attached.
        super.onBindViewHolder(holder, position);
    }

    // Posts the event only when the Otto SDK is enabled, measuring the call
    public static void postToBus(Bus bus, Object event) {
        // This log line is written on every call, including when the SDK is disabled.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When disabled, the event is dropped without error and subscribers never receive it.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // stopMeasure is reached only if bus.post returns normally.
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
