/*
 * Connects a mediation request for a native ad to the Facebook Audience Network NativeAd and turns
 * the SDK's callbacks back into CustomEventListener calls. loadNativeAd validates the parameters,
 * sets the Facebook application id, builds a NativeAd for the placement and hands it to
 * NativeAdLoader, which registers itself as the ad listener and starts the load. When a load
 * succeeds, the loader copies the title, body, image URLs, call to action and a rounded star
 * rating into NativeAdAssets. SDK errors, clicks and impressions are mapped to listener calls. SDK
 * calls go through static wrappers that log the call, return a default when DexBridge reports the
 * SDK disabled, and otherwise time the call with StartTimeStats.
 */
package com.smaato.soma.facebook;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.internal.nativead.NativeAdAssets;
import com.smaato.soma.logging.LogLevel;
import com.smaato.soma.logging.LogMessage;
import com.smaato.soma.logging.SomaLogger;

import java.util.Map;

/**
 * Each loadNativeAd call overwrites both fields, so destroy acts only on the NativeAd held by the
 * loader from the most recent load that passed validation.
 */
public class FacebookNativeAdapter extends CustomEventAdapter {

    /**
     * Package-private, and null until a load gets past validation; destroy checks for that.
     */
    NativeAdLoader loader;

    /**
     * Assigned before anything else in loadNativeAd so that both report methods can notify it if a
     * later step throws.
     */
    private CustomEventListener customEventListener;

    @Override
    public void loadNativeAd(Context context, CustomEventListener listener, Map<String, String> parameters, MediationParams params) {
        // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch to turn an
        // SDK class that is absent at runtime into a failure callback instead of a crash.
        try {
        customEventListener = listener;

        // Only the placement id is validated; the app id goes to the SDK as it is.
        if (!isValidParams(params)) {
            customEventListener.onAdFailed(ErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            safedk_FacebookSdk_setApplicationId_acda6e6cb22cd53d9e9253fcc0e0e11f(params.getAppId());
            // When DexBridge reports the ads SDK disabled, the init wrapper returns null and the
            // loader holds a null NativeAd. Its startLoading wrappers then return under the same
            // check before touching it.
            loader = new NativeAdLoader(context, safedk_NativeAd_init_e7b165d7e6c1255ea0ec95d1c1cf5586(context, params.getPlacementId()), customEventListener);
            // The outcome is not returned here; it reaches the listener later through the loader's
            // AdListener callbacks.
            loader.startLoading();
        }
        } catch (NoClassDefFoundError ncdfe)
        {
            reportNoClassDefFound();
        } catch (Exception exception)
        {
            // Any other exception produces the same failure code and cleanup as the class-loading
            // case, differing only in the logged text.
            reportException();
        }
    }

    @Override
    public void destroy() {
        // Exceptions are swallowed so both report paths can call destroy without a second failure.
        // The null checks cover a load that failed before the loader was built, and a NativeAd
        // that was never created because the SDK was disabled.
        try {
        if (null != loader && null != loader.getNativeAd()) {
            safedk_NativeAd_destroy_4379c99efcd1bd213b5ad4af4882b656(loader.getNativeAd());
        }
        } catch (Exception e)
        {

        }
    }

    /**
     * Returns false for null params, for a null or empty placement id, or if reading the placement
     * id throws. In any of these cases loadNativeAd reports ADAPTER_CONFIGURATION_ERROR without
     * touching the SDK.
     */
    private boolean isValidParams(MediationParams params) {
        if (null == params) return false;

        try {
            if (null == params.getPlacementId() || params.getPlacementId().isEmpty()) return false;

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Logs at error level, reports a configuration error to the stored listener, then destroys any
     * NativeAd already created. It relies on customEventListener having been set at the top of
     * loadNativeAd.
     */
    private void reportException()
    {
        SomaLogger.log(new LogMessage("FacebookNative", "Exception happened with Mediation. Check inputs for"
                + "FacebookNative", 1, LogLevel.ERROR));
        customEventListener.onAdFailed(ErrorCode.ADAPTER_CONFIGURATION_ERROR);
        destroy();
    }

    /**
     * Same sequence as reportException, used when an SDK class cannot be loaded at runtime.
     */
    private void reportNoClassDefFound()
    {
        SomaLogger.log(new LogMessage("FacebookNative", "NoClassDefFoundError happened with Mediation. Check " +
                "your configurations for FacebookNative",1, LogLevel.ERROR));
        customEventListener.onAdFailed(ErrorCode.ADAPTER_CONFIGURATION_ERROR);
        destroy();
    }

    /**
     * Owns one NativeAd and receives that ad's SDK callbacks, translating each into a
     * CustomEventListener call; the adapter reads the ad back through getNativeAd in destroy.
     */
    static class NativeAdLoader implements AdListener {

        private final Context appContext;

        private final NativeAd nativeAd;

        private final CustomEventListener listener;

        public NativeAd getNativeAd() {
            return nativeAd;
        }

        /**
         * Keeps the application context rather than the context passed in.
         */
        NativeAdLoader(final Context context, final NativeAd nativeAd, CustomEventListener adListener) {
            this.appContext = context.getApplicationContext();
            this.nativeAd = nativeAd;
            this.listener = adListener;
        }

        /**
         * The listener is registered before loadAd, so the callbacks from this load reach this
         * loader.
         */
        void startLoading() {
            safedk_NativeAd_setAdListener_468e90c6773982bfb4fb6b87eddeb3d2(nativeAd, this);
            safedk_NativeAd_loadAd_a06f1f48507adbe9f07dc1f38a94801f(nativeAd);
        }

        public final String getBody() {
            return safedk_NativeAd_getAdBody_99f8577be91edcd5e2ea5b0c2d5f14e0(nativeAd);
        }

        /**
         * Returns null when the ad has no cover image, and also when the SDK is disabled, because
         * the wrapper then returns null.
         */
        public final String getCoverImageUrl() {
            final NativeAd.Image coverImage = safedk_NativeAd_getAdCoverImage_77570fd87cd3a555ef54f9c434ff0f95(nativeAd);
            return coverImage == null ? null : safedk_NativeAd$Image_getUrl_6ee2abd21f1637cce7205e69e4087af4(coverImage);
        }

        /**
         * Null for a missing icon or a disabled SDK, as with the cover image.
         */
        public final String getIconUrl() {
            final NativeAd.Image icon = safedk_NativeAd_getAdIcon_2da22904ce09f437dd8bbcf0015baa14(nativeAd);
            return icon == null ? null : safedk_NativeAd$Image_getUrl_6ee2abd21f1637cce7205e69e4087af4(icon);
        }

        @Override
        public void onAdLoaded(Ad ad) {


                // The callback's ad is compared with the held NativeAd. A callback for any other
                // ad, or a loader whose NativeAd is null, is reported as NETWORK_INVALID_STATE
                // instead of producing assets.
                if (nativeAd != null && nativeAd.equals(ad)) {


                    // The wrapper also returns false when the SDK is disabled, which leads to the
                    // same failure code.
                    if (safedk_NativeAd_isAdLoaded_eafe05061e668283d66456ddb6a04c23(nativeAd)) {

                        final NativeAdAssets nativeAdAssets = new NativeAdAssets();
                        // Detaches any view previously registered with this NativeAd before its
                        // assets are read and handed on.
                        safedk_NativeAd_unregisterView_b96ac16887b4187843c0859fec8bb6f9(nativeAd);

                        // The star rating is optional: it is set only when the ad carries one, so
                        // an unrated ad leaves the NativeAdAssets rating unset.
                        if (safedk_NativeAd_getAdStarRating_9c005ca5f2bd61958a459d9ee3b048ea(nativeAd) != null) {
                            final float starRating = toStarRating(safedk_NativeAd_getAdStarRating_9c005ca5f2bd61958a459d9ee3b048ea(nativeAd));
                            nativeAdAssets.setStarRating(starRating);
                        }

                        nativeAdAssets.setTitle(safedk_NativeAd_getAdTitle_d8c73b196349b68aa02c92d4a2732f2d(nativeAd));
                        nativeAdAssets.setCoverImageUrl(getCoverImageUrl());
                        nativeAdAssets.setIconUrl(getIconUrl());
                        nativeAdAssets.setBody(getBody());
                        nativeAdAssets.setCallToAction(safedk_NativeAd_getAdCallToAction_31ca752a6053c59b2e06d68825612cc4(nativeAd));
                        // The NativeAd object travels with the copied fields, so the receiver gets
                        // the SDK ad as well as its text and URLs.
                        nativeAdAssets.setNativeAd(nativeAd);

                        listener.onAdLoaded(nativeAdAssets);
                    } else {
                        listener.onAdFailed(ErrorCode.NETWORK_INVALID_STATE);
                    }
                } else {

                    listener.onAdFailed(ErrorCode.NETWORK_INVALID_STATE);
                }


        }

        @Override
        public void onError(Ad ad, AdError error) {
            // A null error maps to UNSPECIFIED, and error codes are matched by value. When the SDK
            // is disabled, the error-code wrapper returns 0 for both sides without reading them,
            // including the null constant, so 0 == 0 and the failure is reported as
            // NETWORK_NO_FILL.
            if (error == null) {
                listener.onAdFailed(ErrorCode.UNSPECIFIED);
            } else if (safedk_AdError_getErrorCode_281957447cf64b35cfec71cfa8a44346(error) == safedk_AdError_getErrorCode_281957447cf64b35cfec71cfa8a44346(safedk_getSField_AdError_NO_FILL_7a1d844cb246829c83bf23d2ca84f635())) {
                listener.onAdFailed(ErrorCode.NETWORK_NO_FILL);
            } else if (safedk_AdError_getErrorCode_281957447cf64b35cfec71cfa8a44346(error) == safedk_AdError_getErrorCode_281957447cf64b35cfec71cfa8a44346(safedk_getSField_AdError_INTERNAL_ERROR_6767f3073f95a4000f9cff29a5ce5ede())) {
                listener.onAdFailed(ErrorCode.NETWORK_INVALID_STATE);
            } else {
                listener.onAdFailed(ErrorCode.UNSPECIFIED);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {

            // Forwards the click without checking which ad it came from.
            listener.onAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {

            // The SDK's impression-logging callback is reported as an impression.
            listener.onImpression();
        }

        // Scales the rating to a five-star scale, rounded to whole stars.
        private float toStarRating(final NativeAd.Rating severalStarRatings) {
            // A null rating yields 0 instead of a NullPointerException.
            if (null == severalStarRatings) {
                return 0;
            }
            // For example, a value of 4.3 on a scale of 5 gives 5 * 4.3 / 5 = 4.3, which rounds to
            // 4. A value of 7 on a scale of 10 gives 3.5, which Math.round takes up to 4.
            // Math.round returns a long, which is cast to float.
            return  (float) (Math.round(5d * safedk_NativeAd$Rating_getValue_7a4af4b5975bf3da049ba173e77e6caf(severalStarRatings) / safedk_NativeAd$Rating_getScale_2920976d77e116965565d1cef7ca61d1(severalStarRatings)));
        }

        /**
         * Like every wrapper below, it logs the call and returns a default when DexBridge reports
         * the ads SDK disabled; for String results that default is the object generateEmptyObject
         * builds. Otherwise it brackets the real call with startMeasure and stopMeasure, keyed by
         * the method's signature.
         */
        public static String safedk_NativeAd$Image_getUrl_6ee2abd21f1637cce7205e69e4087af4(NativeAd.Image image) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd$Image;->getUrl()Ljava/lang/String;");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd$Image;->getUrl()Ljava/lang/String;");
            String url = image.getUrl();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd$Image;->getUrl()Ljava/lang/String;");
            return url;
        }

        /**
         * Returns 0.0 when the SDK is disabled.
         */
        public static double safedk_NativeAd$Rating_getScale_2920976d77e116965565d1cef7ca61d1(NativeAd.Rating rating) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd$Rating;->getScale()D");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return 0.0d;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd$Rating;->getScale()D");
            double scale = rating.getScale();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd$Rating;->getScale()D");
            return scale;
        }

        /**
         * Returns 0.0 when the SDK is disabled.
         */
        public static double safedk_NativeAd$Rating_getValue_7a4af4b5975bf3da049ba173e77e6caf(NativeAd.Rating rating) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd$Rating;->getValue()D");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return 0.0d;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd$Rating;->getValue()D");
            double value = rating.getValue();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd$Rating;->getValue()D");
            return value;
        }

        /**
         * Returns 0 when the SDK is disabled, without touching its argument, so onError can pass
         * it the null constants below.
         */
        public static int safedk_AdError_getErrorCode_281957447cf64b35cfec71cfa8a44346(AdError adError) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdError;->getErrorCode()I");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return 0;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/AdError;->getErrorCode()I");
            int errorCode = adError.getErrorCode();
            instance.stopMeasure("Lcom/facebook/ads/AdError;->getErrorCode()I");
            return errorCode;
        }

        /**
         * When disabled, returns the generated empty String object rather than null.
         */
        public static String safedk_NativeAd_getAdBody_99f8577be91edcd5e2ea5b0c2d5f14e0(NativeAd nativeAd) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;->getAdBody()Ljava/lang/String;");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;->getAdBody()Ljava/lang/String;");
            String adBody = nativeAd.getAdBody();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd;->getAdBody()Ljava/lang/String;");
            return adBody;
        }

        /**
         * When disabled, returns the generated empty String object rather than null.
         */
        public static String safedk_NativeAd_getAdCallToAction_31ca752a6053c59b2e06d68825612cc4(NativeAd nativeAd) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;->getAdCallToAction()Ljava/lang/String;");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;->getAdCallToAction()Ljava/lang/String;");
            String adCallToAction = nativeAd.getAdCallToAction();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd;->getAdCallToAction()Ljava/lang/String;");
            return adCallToAction;
        }

        /**
         * Returns null when disabled, which getCoverImageUrl turns into a null URL.
         */
        public static NativeAd.Image safedk_NativeAd_getAdCoverImage_77570fd87cd3a555ef54f9c434ff0f95(NativeAd nativeAd) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;->getAdCoverImage()Lcom/facebook/ads/NativeAd$Image;");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;->getAdCoverImage()Lcom/facebook/ads/NativeAd$Image;");
            NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd;->getAdCoverImage()Lcom/facebook/ads/NativeAd$Image;");
            return adCoverImage;
        }

        /**
         * Returns null when disabled, which getIconUrl turns into a null URL.
         */
        public static NativeAd.Image safedk_NativeAd_getAdIcon_2da22904ce09f437dd8bbcf0015baa14(NativeAd nativeAd) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;->getAdIcon()Lcom/facebook/ads/NativeAd$Image;");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;->getAdIcon()Lcom/facebook/ads/NativeAd$Image;");
            NativeAd.Image adIcon = nativeAd.getAdIcon();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd;->getAdIcon()Lcom/facebook/ads/NativeAd$Image;");
            return adIcon;
        }

        /**
         * Returns null when disabled, so onAdLoaded skips the star rating.
         */
        public static NativeAd.Rating safedk_NativeAd_getAdStarRating_9c005ca5f2bd61958a459d9ee3b048ea(NativeAd nativeAd) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;->getAdStarRating()Lcom/facebook/ads/NativeAd$Rating;");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;->getAdStarRating()Lcom/facebook/ads/NativeAd$Rating;");
            NativeAd.Rating adStarRating = nativeAd.getAdStarRating();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd;->getAdStarRating()Lcom/facebook/ads/NativeAd$Rating;");
            return adStarRating;
        }

        /**
         * When disabled, returns the generated empty String object rather than null.
         */
        public static String safedk_NativeAd_getAdTitle_d8c73b196349b68aa02c92d4a2732f2d(NativeAd nativeAd) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;->getAdTitle()Ljava/lang/String;");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;->getAdTitle()Ljava/lang/String;");
            String adTitle = nativeAd.getAdTitle();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd;->getAdTitle()Ljava/lang/String;");
            return adTitle;
        }

        /**
         * Returns false when disabled, which onAdLoaded reports as NETWORK_INVALID_STATE.
         */
        public static boolean safedk_NativeAd_isAdLoaded_eafe05061e668283d66456ddb6a04c23(NativeAd nativeAd) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;->isAdLoaded()Z");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;->isAdLoaded()Z");
            boolean isAdLoaded = nativeAd.isAdLoaded();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd;->isAdLoaded()Z");
            return isAdLoaded;
        }

        /**
         * Does nothing when the SDK is disabled, so a null NativeAd is never dereferenced.
         */
        public static void safedk_NativeAd_loadAd_a06f1f48507adbe9f07dc1f38a94801f(NativeAd nativeAd) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;->loadAd()V");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;->loadAd()V");
            nativeAd.loadAd();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd;->loadAd()V");
        }

        /**
         * Does nothing when the SDK is disabled, so no callbacks are registered.
         */
        public static void safedk_NativeAd_setAdListener_468e90c6773982bfb4fb6b87eddeb3d2(NativeAd nativeAd, AdListener adListener) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;->setAdListener(Lcom/facebook/ads/AdListener;)V");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;->setAdListener(Lcom/facebook/ads/AdListener;)V");
            nativeAd.setAdListener(adListener);
            instance.stopMeasure("Lcom/facebook/ads/NativeAd;->setAdListener(Lcom/facebook/ads/AdListener;)V");
        }

        /**
         * Does nothing when the SDK is disabled.
         */
        public static void safedk_NativeAd_unregisterView_b96ac16887b4187843c0859fec8bb6f9(NativeAd nativeAd) {
            Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;->unregisterView()V");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;->unregisterView()V");
            nativeAd.unregisterView();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd;->unregisterView()V");
        }

        /**
         * Returns null when disabled, otherwise the SDK's shared INTERNAL_ERROR constant that
         * onError compares against.
         */
        public static AdError safedk_getSField_AdError_INTERNAL_ERROR_6767f3073f95a4000f9cff29a5ce5ede() {
            Logger.d("FacebookAudienceNetwork|SafeDK: SField> Lcom/facebook/ads/AdError;->INTERNAL_ERROR:Lcom/facebook/ads/AdError;");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/AdError;->INTERNAL_ERROR:Lcom/facebook/ads/AdError;");
            AdError adError = AdError.INTERNAL_ERROR;
            instance.stopMeasure("Lcom/facebook/ads/AdError;->INTERNAL_ERROR:Lcom/facebook/ads/AdError;");
            return adError;
        }

        /**
         * Returns null when disabled, otherwise the SDK's shared NO_FILL constant that onError
         * compares against.
         */
        public static AdError safedk_getSField_AdError_NO_FILL_7a1d844cb246829c83bf23d2ca84f635() {
            Logger.d("FacebookAudienceNetwork|SafeDK: SField> Lcom/facebook/ads/AdError;->NO_FILL:Lcom/facebook/ads/AdError;");
            if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/AdError;->NO_FILL:Lcom/facebook/ads/AdError;");
            AdError adError = AdError.NO_FILL;
            instance.stopMeasure("Lcom/facebook/ads/AdError;->NO_FILL:Lcom/facebook/ads/AdError;");
            return adError;
        }
    }

    /**
     * Checks the key com.facebook for the core SDK rather than com.facebook.ads. The positive if
     * has the same effect as the early returns elsewhere: nothing happens when the SDK is
     * disabled.
     */
    public static void safedk_FacebookSdk_setApplicationId_acda6e6cb22cd53d9e9253fcc0e0e11f(String str) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/FacebookSdk;->setApplicationId(Ljava/lang/String;)V");
        if (DexBridge.isSDKEnabled("com.facebook")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook", "Lcom/facebook/FacebookSdk;->setApplicationId(Ljava/lang/String;)V");
            FacebookSdk.setApplicationId(str);
            instance.stopMeasure("Lcom/facebook/FacebookSdk;->setApplicationId(Ljava/lang/String;)V");
        }
    }

    /**
     * Does nothing when disabled; destroy has already ruled out a null NativeAd before calling it.
     */
    public static void safedk_NativeAd_destroy_4379c99efcd1bd213b5ad4af4882b656(NativeAd nativeAd) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;->destroy()V");
        if (DexBridge.isSDKEnabled("com.facebook.ads")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;->destroy()V");
            nativeAd.destroy();
            instance.stopMeasure("Lcom/facebook/ads/NativeAd;->destroy()V");
        }
    }

    /**
     * Creates the NativeAd for the placement id and returns null when the ads SDK is disabled;
     * onAdLoaded's null check and the early-returning wrappers keep that null from being
     * dereferenced.
     */
    public static NativeAd safedk_NativeAd_init_e7b165d7e6c1255ea0ec95d1c1cf5586(Context context, String str) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/NativeAd;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/NativeAd;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        NativeAd nativeAd = new NativeAd(context, str);
        instance.stopMeasure("Lcom/facebook/ads/NativeAd;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        return nativeAd;
    }
}
