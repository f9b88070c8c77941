/*
 * Gson builds this object from the settings JSON: each @SerializedName key fills the field beneath
 * it. Every mapped field also carries @Expose, so it is read even by a Gson configured to skip
 * unexposed fields. The transient receivedAt is never parsed; its initializer runs when the
 * instance is constructed, and needsRefresh compares that time against refreshInterval. Most
 * getters return fields exactly as parsed. A few add fallbacks (an empty list, the default UI
 * config, zero revenue) or consume a value once (runPendingAction, clearPendingCallPayload).
 * onUpdated posts a replacing instance on the app bus so subscribers see the new settings.
 */
package com.renrofen.sdk.api.core.response;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.monetization.config.PublisherCredentials;

/**
 * The user's settings from the server (/settings/): account, credits, ads and monetization
 * configuration, calling servers and feature switches. Values the server leaves out stay null,
 * false or 0.
 */
public class SettingsResponse {
    /**
     * Returned by getDisplayableView with no fallback, so it is null when the key is missing.
     */
    @Expose
    @SerializedName("displayable_view")
    com.renrofen.textme3.store.model.DisplayableView displayableView;


    @Expose
    @SerializedName("account_id")
    String accountId;

    /**
     * Boxed, so a missing key leaves null and callers can tell "not sent" apart from 0 credits.
     */
    @Expose
    @SerializedName("credits")
    Integer credits;

    /**
     * Boxed, unlike consentManagementEnabled below: null means the server sent no value, which is
     * distinct from false.
     */
    @Expose
    @SerializedName("consent_granted")
    Boolean consentGranted;

    /**
     * A primitive, so a missing key reads as false.
     */
    @Expose
    @SerializedName("consent_management")
    boolean consentManagementEnabled;

    @Expose
    @SerializedName("aquoto_token")
    String aquotoToken;

    /**
     * Parsed as an AdUnitConfig and returned by getAdConfig with no fallback.
     */
    @Expose
    @SerializedName("ad_units_config")
    AdUnitConfig adConfig;

    /**
     * Returned by both getAdSettings and getAdsSettings; its slot configuration comes from the
     * nested "slots" key.
     */
    @Expose
    @SerializedName("ad_settings")
    AdSettings adSettings;

    @Expose
    @SerializedName("offerwall")
    AdNetworkConfigs offerwallSettings;

    @Expose
    @SerializedName("monetization")
    MonetizationSettings monetizationSettings;

    /**
     * Read through getPhoneBus; its FyberConfig comes from the nested "fyber" key, and either
     * level may be null.
     */
    @Expose
    @SerializedName("phone")
    PhoneSettings phoneBus;

    /**
     * Consulted by getNativeAdLayoutId and getAdLayout, which return 0 or null respectively when
     * this is null.
     */
    @Expose
    @SerializedName("native_ad_layouts")
    NativeAdConfig nativeAdLayouts;

    @Expose
    @SerializedName("native_ads")
    NativeAdSettings nativeAdSettings;

    @Expose
    @SerializedName("mediation")
    com.renrofen.sdk.monetization.config.MediationConfig mediationConfig;

    /**
     * Unlike settingsFromApp, this list has no empty-list fallback: getMediators returns null when
     * the key is missing.
     */
    @Expose
    @SerializedName("mediators")
    java.util.List<String> mediators;

    @Expose
    @SerializedName("ad_placements")
    EmptyResponseU adPlacements;

    @Expose
    @SerializedName("ad_units")
    java.util.HashMap<String, com.renrofen.sdk.monetization.api.TollProviderConfig> adUnits;

    /**
     * Looked up by ad unit id in getAdUnitKeywords; getAdKeywords and getKeywords both reach the
     * same lookup.
     */
    @Expose
    @SerializedName("ad_unit_keywords")
    java.util.Map<String, String> adUnitKeywords;

    /**
     * Keys are either "adUnitId:provider" or a bare ad unit id; getRevenueValue tries the first
     * form before the second.
     */
    @Expose
    @SerializedName("revenue_values")
    java.util.Map<String, Float> revenueValues;

    @Expose
    @SerializedName("delivery_mode")
    com.renrofen.sdk.monetization.config.DeliveryMode deliveryMode;

    @Expose
    @SerializedName("tracking_options")
    java.util.List<String> trackingOptions;

    @Expose
    @SerializedName("store_items")
    java.util.List<String> storeItems;

    /**
     * Read by both getInboxStoreLayout and getInboxLayout, which return this same reference.
     */
    @Expose
    @SerializedName("inbox_store_layout")
    com.renrofen.textme3.store.billing.StoreLayoutResponse inboxStoreLayout;

    @Expose
    @SerializedName("promo")
    ClassPromo promo;

    /**
     * A primitive int, so a missing key reads as 0.
     */
    @Expose
    @SerializedName("promo_image")
    int promoImage;

    @Expose
    @SerializedName("house_ad")
    NativeAdContent houseAd;

    @Expose
    @SerializedName("sharing")
    PromoTile sharing;

    @Expose
    @SerializedName("last_header")
    PromoTile lastHeaderData;

    @Expose
    @SerializedName("second_last_header")
    PromoTile secondLastHeaderData;

    @Expose
    @SerializedName("last_header_enabled")
    boolean lastHeaderEnabled;

    @Expose
    @SerializedName("signature")
    String signature;

    /**
     * Boxed, unlike lastHeaderEnabled: getSignatureEnabled returns null when the key is missing,
     * and unboxing that result directly would throw.
     */
    @Expose
    @SerializedName("signature_enabled")
    Boolean signatureEnabled;

    @Expose
    @SerializedName("phone_number_list_key")
    String phoneNumberListKey;

    @Expose
    @SerializedName("stun_server")
    String stunServer;

    @Expose
    @SerializedName("sip_proxy")
    String sipProxy;

    @Expose
    @SerializedName("no_video_mode")
    String noVideoMode;

    @Expose
    @SerializedName("contact_tid")
    String contactTid;

    /**
     * This and the next three ints read as 0 when their key is missing.
     */
    @Expose
    @SerializedName("app_rating_threshold")
    int appRatingThreshold;

    /**
     * Returned by both getEchoDelayValue and getEchoDelay(Context).
     */
    @Expose
    @SerializedName("echo_delay")
    int echoDelay;

    /**
     * A separate key from adReloadDelay ("ad_reload_delay"); only adReloadDelay drives
     * isAdReloadEnabled.
     */
    @Expose
    @SerializedName("ad_reload_interval")
    int adReloadInterval;

    @Expose
    @SerializedName("ad_resume_delay")
    int adResumeDelay;

    /**
     * The flags from here to hotspotEnabled are primitives, so a key the server leaves out reads
     * as false.
     */
    @Expose
    @SerializedName("premium")
    boolean premium;

    @Expose
    @SerializedName("phone_disabled")
    boolean phoneDisabled;

    @Expose
    @SerializedName("phone_inbound")
    boolean phoneInboundEnabled;

    @Expose
    @SerializedName("feature_disabled")
    boolean featureDisabled;

    @Expose
    @SerializedName("tablet_mode")
    boolean tabletModeEnabled;

    @Expose
    @SerializedName("notification_preview")
    boolean notificationPreviewEnabled;

    @Expose
    @SerializedName("mopub")
    boolean moPubEnabled;

    @Expose
    @SerializedName("fenrario")
    boolean fenrarioEnabled;

    @Expose
    @SerializedName("viewability")
    boolean viewabilityEnabled;

    @Expose
    @SerializedName("viewability_measurement")
    boolean viewabilityMeasurementEnabled;

    @Expose
    @SerializedName("warmup")
    boolean warmupEnabled;

    @Expose
    @SerializedName("opus")
    boolean opusEnabled;

    @Expose
    @SerializedName("ice")
    boolean iceEnabled;

    @Expose
    @SerializedName("avpf")
    boolean avpfEnabled;

    @Expose
    @SerializedName("ad_provider_debug")
    boolean adProviderDebugEnabled;

    @Expose
    @SerializedName("ad_provider_label")
    boolean adProviderLabelEnabled;

    @Expose
    @SerializedName("show_ad_provider")
    boolean showAdProviderEnabled;

    /**
     * The top-level "enabled" key, separate from NativeAdSettings.enabled; setEnabled can
     * overwrite it after parsing.
     */
    @Expose
    @SerializedName("enabled")
    boolean enabled;

    @Expose
    @SerializedName("hotspot")
    boolean hotspotEnabled;

    /**
     * Consumed by runPendingAction, which clears it, so the value is acted on at most once per
     * instance.
     */
    @Expose
    @SerializedName("pending_action")
    String pendingAction;

    /**
     * In seconds: needsRefresh multiplies it by 1000, and uses one hour when it is 0 or negative.
     */
    @Expose
    @SerializedName("refresh_interval")
    long refreshInterval;

    @Expose
    @SerializedName("discussion_ads")
    OrderingConfig discussionAds;

    /**
     * Null until the server sends ui_config or applyUiConfig sets it; getUIConfig substitutes the
     * default while it is null.
     */
    @Expose
    @SerializedName("ui_config")
    UIConfigResponse uiConfig;

    /** Url prefixes of the impression trackers to report. */
    @Expose
    @SerializedName("impression_url_prefixes")
    java.util.List<String> settingsFromApp;

    /**
     * A missing key gives a new empty list on each call, so items added to it are not kept. A
     * parsed list is returned itself, so changes to it do persist.
     */
    public java.util.List<String> getSettingsFromApp() {
        return settingsFromApp == null ? new java.util.ArrayList<String>() : settingsFromApp;
    }

    /** When this copy was received; 0 for one made locally. */
    private transient long receivedAt = System.currentTimeMillis();

    public String getAccountId() {
        return accountId;
    }

    public Integer getCredits() {
        return credits;
    }

    public Boolean getConsentGranted() {
        return consentGranted;
    }

    public boolean isConsentManagementEnabled() {
        return consentManagementEnabled;
    }

    public String getAquotoToken() {
        return aquotoToken;
    }

    public AdUnitConfig getAdConfig() {
        return adConfig;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public AdNetworkConfigs getOfferwallSettings() {
        return offerwallSettings;
    }

    public MonetizationSettings getMonetizationSettings() {
        return monetizationSettings;
    }

    public PhoneSettings getPhoneBus() {
        return phoneBus;
    }

    public NativeAdConfig getNativeAdLayouts() {
        return nativeAdLayouts;
    }

    public NativeAdSettings getNativeAdSettings() {
        return nativeAdSettings;
    }

    public com.renrofen.sdk.monetization.config.MediationConfig getMediationConfig() {
        return mediationConfig;
    }

    public java.util.List<String> getMediators() {
        return mediators;
    }

    /** Handed to MediationManager.initMediation as its mediation response; no key of it is read. */
    public EmptyResponseU getAdPlacements() {
        return adPlacements;
    }

    /** The ad networks' unit configs by network, as MediationManager.initMediation takes them. */
    public java.util.HashMap<String, com.renrofen.sdk.monetization.api.TollProviderConfig> getAdUnits() {
        return adUnits;
    }

    public java.util.Map<String, String> getAdUnitKeywords() {
        return adUnitKeywords;
    }

    public java.util.Map<String, Float> getRevenueValues() {
        return revenueValues;
    }

    public com.renrofen.sdk.monetization.config.DeliveryMode getDeliveryMode() {
        return deliveryMode;
    }

    public java.util.List<String> getTrackingOptions() {
        return trackingOptions;
    }

    public java.util.List<String> getStoreItems() {
        return storeItems;
    }

    public com.renrofen.textme3.store.billing.StoreLayoutResponse getInboxStoreLayout() {
        return inboxStoreLayout;
    }

    public ClassPromo getPromo() {
        return promo;
    }

    public int getPromoImage() {
        return promoImage;
    }

    public NativeAdContent getHouseAd() {
        return houseAd;
    }

    public PromoTile getSharing() {
        return sharing;
    }

    public PromoTile getLastHeaderData() {
        return lastHeaderData;
    }

    public PromoTile getSecondLastHeaderData() {
        return secondLastHeaderData;
    }

    public boolean isLastHeaderEnabled() {
        return lastHeaderEnabled;
    }

    public String getSignature() {
        return signature;
    }

    public Boolean getSignatureEnabled() {
        return signatureEnabled;
    }

    public String getPhoneNumberListKey() {
        return phoneNumberListKey;
    }

    public String getStunServer() {
        return stunServer;
    }

    public String getSipProxy() {
        return sipProxy;
    }

    public String getNoVideoMode() {
        return noVideoMode;
    }

    public String getContactTid() {
        return contactTid;
    }

    public int getAppRatingThreshold() {
        return appRatingThreshold;
    }

    public int getEchoDelayValue() {
        return echoDelay;
    }

    public int getAdReloadInterval() {
        return adReloadInterval;
    }

    public int getAdResumeDelay() {
        return adResumeDelay;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isPhoneDisabled() {
        return phoneDisabled;
    }

    public boolean isPhoneInboundEnabled() {
        return phoneInboundEnabled;
    }

    public boolean isFeatureDisabled() {
        return featureDisabled;
    }

    public boolean isTabletModeEnabled() {
        return tabletModeEnabled;
    }

    public boolean isNotificationPreviewEnabled() {
        return notificationPreviewEnabled;
    }

    public boolean isMoPubEnabled() {
        return moPubEnabled;
    }

    public boolean isFenrarioEnabled() {
        return fenrarioEnabled;
    }

    public boolean isViewabilityEnabled() {
        return viewabilityEnabled;
    }

    public boolean isViewabilityMeasurementEnabled() {
        return viewabilityMeasurementEnabled;
    }

    public boolean isWarmupEnabled() {
        return warmupEnabled;
    }

    public boolean isOpusEnabled() {
        return opusEnabled;
    }

    public boolean isIceEnabled() {
        return iceEnabled;
    }

    public boolean isAvpfEnabled() {
        return avpfEnabled;
    }

    public boolean isAdProviderDebugEnabled() {
        return adProviderDebugEnabled;
    }

    public boolean isAdProviderLabelEnabled() {
        return adProviderLabelEnabled;
    }

    public boolean isShowAdProviderEnabled() {
        return showAdProviderEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHotspotEnabled() {
        return hotspotEnabled;
    }

    public String getPendingAction() {
        return pendingAction;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public OrderingConfig getDiscussionAds() {
        return discussionAds;
    }

    public UIConfigResponse getUiConfig() {
        return uiConfig;
    }

    /**
     * This setter and the two below change this instance in place and post nothing on the bus.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHotspotEnabled(boolean hotspotEnabled) {
        this.hotspotEnabled = hotspotEnabled;
    }

    public void setDiscussionAds(OrderingConfig discussionAds) {
        this.discussionAds = discussionAds;
    }

    /**
     * Null when the key is missing; getApsalarEvents returns it as is, with no empty-map fallback.
     */
    @Expose
    @SerializedName("apsalar_events")
    java.util.Map<String, String> apsalarEvents;

    /** Analytics event names to report to Apsalar, each with the value to send. */
    public java.util.Map<String, String> getApsalarEvents() {
        return apsalarEvents;
    }

    /** A call the server left to be resumed (its push payload), or null. */
    @Expose
    @SerializedName("pending_call_payload")
    String pendingCallPayload;

    @Expose
    @SerializedName("analytics_screens")
    java.util.List<String> analyticsScreens;

    @Expose
    @SerializedName("enabled_labels")
    java.util.List<String> enabledLabels;

    @Expose
    @SerializedName("call_log_filters")
    java.util.List<CallLogFilter> callLogFilters;

    public String getPendingCallPayload() {
        return pendingCallPayload;
    }

    /**
     * Later calls to getPendingCallPayload return null for this instance.
     */
    public void clearPendingCallPayload() {
        pendingCallPayload = null;
    }

    /** Screens on which analytics events are recorded. */
    public java.util.List<String> getAnalyticsScreens() {
        return analyticsScreens;
    }

    /** Event labels that are reported. */
    public java.util.List<String> getEnabledLabels() {
        return enabledLabels;
    }

    /** Tabs of the call log, in order. */
    public java.util.List<CallLogFilter> getCallLogFilters() {
        return callLogFilters;
    }

    public com.renrofen.textme3.store.model.DisplayableView getDisplayableView() {
        return displayableView;
    }

    /**
     * Returns the same field as getInboxStoreLayout.
     */
    public com.renrofen.textme3.store.billing.StoreLayoutResponse getInboxLayout() {
        return inboxStoreLayout;
    }

    /**
     * Delegates to getAdUnitKeywords, so a missing map or an unknown unit gives null.
     */
    public String getAdKeywords(String adUnitId) {
        return getAdUnitKeywords(adUnitId);
    }

    /** Seconds between reloads of the ads in the call and voicemail logs; 0 turns reloading off. */
    @Expose
    @SerializedName("ad_reload_delay")
    int adReloadDelay;

    /**
     * Any value at or below 0, including a missing key, reads as off: for example 30 gives true,
     * while 0 or -5 gives false.
     */
    public boolean isAdReloadEnabled() {
        return adReloadDelay > 0;
    }

    public int getAdReloadDelay() {
        return adReloadDelay;
    }

    /**
     * Same result as getNativeAdLayoutId for the same section.
     */
    public int getLayoutResId(NativeAdConfig.AdSection section) {
        return getNativeAdLayoutId(section);
    }

    /** After the settings replaced {@code before}, the new ones are posted on the app bus. */
    public void onUpdated(Context context, SettingsResponse before) {
        // Compares by identity: null, or any different instance (even one with equal values),
        // triggers the post. Passing this object itself posts nothing.
        if (before != this) {
            // Posts this object, so bus subscribers receive the new settings rather than the
            // replaced ones.
            com.renrofen.textme3.TextMeUp.getBus().post(this);
        }
    }

    public AdSettings getAdsSettings() {
        return adSettings;
    }

    /** Keywords for an ad unit, or null. */
    public String getAdUnitKeywords(String adUnitId) {
        // A null map (key absent) and an unknown unit both give null rather than throwing.
        return adUnitKeywords == null ? null : adUnitKeywords.get(adUnitId);
    }

    /**
     * A third name for the same lookup as getAdUnitKeywords.
     */
    public String getKeywords(String adUnitId) {
        return getAdUnitKeywords(adUnitId);
    }

    /** The revenue of one ad of the unit from the provider, 0 when not configured. */
    public Float getRevenueValue(String adUnitId, String provider) {
        // With no revenue map at all, the result is 0 whatever the unit and provider.
        if (revenueValues == null) {
            return 0f;
        }
        // Tries the provider-specific key first: unit "u1" with provider "p1" looks up "u1:p1". A
        // null unit or provider is joined as the text "null".
        Float value = revenueValues.get(adUnitId + ":" + provider);
        if (value == null) {
            // Falls back to the unit's own entry, "u1" in the example, when no provider-specific
            // entry exists.
            value = revenueValues.get(adUnitId);
        }
        // Never returns null: with neither key present, or with a null entry, the result is 0f.
        return value == null ? 0f : value;
    }

    /** The layout of native ads in a section, 0 when none is configured. */
    public int getNativeAdLayoutId(NativeAdConfig.AdSection section) {
        // A null section or missing layouts both give 0 without calling into NativeAdConfig.
        return nativeAdLayouts == null || section == null ? 0 : nativeAdLayouts.getLayoutResId(section);
    }

    /** The name of the native ad layout of a section, or null. */
    public String getAdLayout(NativeAdConfig.AdSection section) {
        // Returns whatever NativeAdConfig.getUnitIdForSection gives for the section; a null
        // section or missing layouts gives null.
        return nativeAdLayouts == null || section == null ? null : nativeAdLayouts.getUnitIdForSection(section);
    }

    /**
     * Same value as getEchoDelayValue.
     */
    public int getEchoDelay(Context context) {
        return echoDelay;
    }

    /** The UI configuration of the settings, else the app's default one. */
    public UIConfigResponse getUIConfig(Context context) {
        // The default is built anew on each call and not stored, so uiConfig stays null and any
        // changes to the returned default are lost.
        return uiConfig != null ? uiConfig : UIConfigResponse.getDefault(context);
    }

    /**
     * Replaces the current config; passing null makes getUIConfig fall back to the default again.
     */
    public void applyUiConfig(UIConfigResponse uiConfig) {
        this.uiConfig = uiConfig;
    }

    /** True once the settings are older than their refresh interval (an hour by default). */
    public boolean needsRefresh() {
        // For example, refreshInterval 300 gives 300000 ms, while 0 (or a missing key) gives
        // 3600000 ms.
        long interval = refreshInterval > 0 ? refreshInterval * 1000L : 60 * 60 * 1000L;
        // Age is measured from receivedAt, set when this instance was constructed. The comparison
        // is strict, so an age exactly equal to the interval still counts as fresh.
        return System.currentTimeMillis() - receivedAt > interval;
    }

    /** Runs the action the server left for the app once, by opening it as a deep link. */
    public void runPendingAction() {
        // The value is read and cleared before opening, so a second call does nothing, even if the
        // first open throws.
        String action = pendingAction;
        pendingAction = null;
        if (action != null) {
            com.renrofen.textme3.DeepLinkHandler.open(com.renrofen.textme3.TextMeUp.getAppContext(), action);
        }
    }

    /** Ads, with the network slots for ad units. */
    public static class AdSettings {
        /**
         * getSlotsConfig and getAdSlotsConfig both return this same field; it is null when "slots"
         * is missing.
         */
        @Expose
        @SerializedName("slots")
        AdSlotsConfig slotsConfig;

        public AdSlotsConfig getSlotsConfig() {
            return slotsConfig;
        }

        public AdSlotsConfig getAdSlotsConfig() {
            return slotsConfig;
        }
    }

    /** Credentials of the monetization networks. */
    public static class MonetizationSettings {
        /**
         * Null when "samba" is missing; getSambaCredentials returns it without a fallback.
         */
        @Expose
        @SerializedName("samba")
        PublisherCredentials sambaCredentials;

        public PublisherCredentials getSambaCredentials() {
            return sambaCredentials;
        }
    }

    /** Settings of the calling side, with its Fyber placement. */
    public static class PhoneSettings {
        /**
         * Null when "fyber" is missing, so callers must check before reading the FyberConfig
         * values.
         */
        @Expose
        @SerializedName("fyber")
        FyberConfig fyberSettings;

        public FyberConfig getFyberSettings() {
            return fyberSettings;
        }
    }

    /** Whether native ads show in lists. */
    public static class NativeAdSettings {
        /**
         * A primitive, so isEnabled returns false when the key is missing.
         */
        @Expose
        @SerializedName("enabled")
        boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
