/*
 * Adapts the Google Mobile Ads native loader to the Adapter interface. init stores a context, an
 * ad unit id, a requested format and an image-URL flag from its argument array. loadAd builds an
 * AdLoader for the requested formats and reports each loaded ad to an AdapterListener, wrapped in
 * a CampaignEx. registerView then binds that ad to the matching native ad view. Every call into
 * the Google library goes through the static wrappers at the bottom, which log the call, skip it
 * when DexBridge reports the SDK disabled, and time it with StartTimeStats; init must run before
 * loadAd, which reads the fields init fills.
 */
package com.nativex.msdk.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nativex.msdk.base.report.tracking.AdEventTracker;
import com.nativex.msdk.base.entity.CampaignEx;
import com.nativex.msdk.base.utils.LogUtil;
import com.nativex.msdk.out.Adapter;
import com.nativex.msdk.out.AdapterListener;
import com.nativex.msdk.out.Campaign;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;

/**
 * Per-request state lives in fields, so a second loadAd overwrites the listener, builder and
 * startTime of the first.
 */
public class AdmobNativeAdapter implements Adapter
{

    /**
     * Log tag passed to LogUtil in init and in loadAd's catch block.
     */
    public static final String TAG = "a";
    /**
     * Set by init from params[0]; loadAd hands it to the AdLoader builder, so init must run first.
     */
    private Context context;

    /**
     * Rebuilt on every loadAd; the format callbacks, failure listener and options are all
     * registered on this instance before it is built into adLoader.
     */
    private AdLoader.Builder loaderBuilder;
    private AdLoader adLoader;
    /**
     * Field copy used only by the class-not-found paths and loadAd's catch block; the load
     * callbacks capture the loadAd parameter instead.
     */
    private AdapterListener listener;
    private String adUnitId;
    /**
     * Passed to the NativeAdOptions builder; stays false unless init's fourth argument sets it.
     */
    private boolean returnUrlsForImages = false;
    /**
     * Chooses the requested formats: "both", "admob_type" or "admob_content"; loadAd turns null or
     * empty into "both", and any other value registers no format. The callbacks read this field
     * when they fire, not when they are registered.
     */
    private String adType;
    /**
     * Optional; every tracker call is behind a null check, so loading works without one.
     */
    private AdEventTracker adTracker;
    /**
     * Written only when a tracker is present; success callbacks subtract it from the current time,
     * e.g. a start at 1000 and a success at 1350 record 350.
     */
    private long startTime;

    static {
        // The log line is written on every class load, but the measured staticInit call happens
        // only when DexBridge reports the "com.nativex" SDK enabled.
        Logger.d("NativeX|SafeDK: Execution> Lcom/nativex/msdk/base/adapter/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.nativex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.nativex", "Lcom/nativex/msdk/base/adapter/a;-><clinit>()V");
            staticInit();
            instance.stopMeasure("Lcom/nativex/msdk/base/adapter/a;-><clinit>()V");
        }
    }

    /**
     * Must be set before loadAd for the start event and load timing to be recorded, since
     * startTime is only taken when a tracker exists.
     */
    public final void setAdTracker(AdEventTracker adTracker) {
        this.adTracker = adTracker;
    }

    /**
     * Expects params as context, ad unit id, ad type and image-URL flag, in that order. A short
     * array, a wrong type or a null flag (which fails on unboxing) throws in the second try and
     * returns false, but fields assigned before the failure keep their new values.
     */
    @Override
    public boolean init(Object... params)
    {
        try{
            // Returns false without touching any field when the Google ad classes cannot be
            // loaded.
            if(!isGoogleAdsAvailable()){
                LogUtil.info(TAG, "Try to load ad from \"google play service\" but google play service not found.");
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }

        try
        {
            context = (Context) params[0];
            adUnitId = (String) params[1];
            adType = (String) params[2];
            returnUrlsForImages = (Boolean) params[3];

            // A null or empty ad unit id fails init even though all four fields were already
            // stored.
            if(TextUtils.isEmpty(adUnitId))
                return false;
            else
                return true;
        }
        catch(Exception ex)
        {
            return false;
        }
    }

    /**
     * Returns false only when the Google classes are missing; any other failure is reported
     * through onError and still returns true, so load results reach the caller only through the
     * listener.
     */
    @Override
    public boolean loadAd(final AdapterListener listener)
    {
        // Stored so clearListener and the error paths can reach it; the anonymous callbacks below
        // resolve listener to the final parameter, which clearListener does not clear.
        this.listener = listener;

        try
        {
            // Same two-class check as isGoogleAdsAvailable, but here the failure is also reported
            // through onError before returning false.
            Class.forName("com.google.android.gms.ads.AdLoader");
            Class.forName("com.google.android.gms.ads.formats.NativeCustomTemplateAd");
        }
        catch (ClassNotFoundException e)
        {
            if (this.listener != null)
                this.listener.onError("ClassNotFound:com.google.android.gms.ads.*, is google play service added to your project?");

            return false;
        }

        try{
            // If DexBridge reports the Google SDK disabled, this and each later wrapper returns
            // null or does nothing before touching its arguments, so while the flag stays off the
            // chain ends with no request and no callback.
            loaderBuilder = newAdLoaderBuilder(context, adUnitId);

            // A null or empty type from init defaults to requesting both formats.
            if (TextUtils.isEmpty(adType)) {
                adType = "both";
            }

            if (adTracker != null) {
                // Taken before the callbacks are registered, so LOAD_SUCCESS_TIME covers builder
                // setup as well as the load itself.
                startTime = System.currentTimeMillis();
                // Recorded only with a tracker, once per loadAd call.
                adTracker.trackEvent(6);
            }

            // "both" registers both callbacks, the next two values register only their own format,
            // and any other value reaches the failure listener and build steps with no format
            // registered.
            if ("both".equals(adType)) {
                forAppInstallAd(loaderBuilder, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        /*
                        We don't know which the actual type of ad will be served.
                        If the type for current ad is different than the adType configured from the server,
                        we just skip it and don't notify listener.onSuccess()
                         */
                        if(!"both".equals(adType) && !AdType.ADMOB_APP_TYPE.equals(adType))
                        {
                            // Because adType is re-read here, a later init that changes it makes
                            // this callback drop the ad with neither a success nor an error
                            // callback.
                            return;
                        }

                        Log.d(AdType.ADMOB_INSTALL_TYPE, "onAppInstallAdLoaded");
                        if (listener != null) {
                            // The subtype stored in the CampaignEx is what registerView later
                            // compares against literal strings, so this constant's value decides
                            // which binding the ad gets.
                            listener.onSuccess(new CampaignEx(new NativeAdSourceResponse(), appInstallAd, AdType.ADMOB_INSTALL_TYPE));
                            if (adTracker != null) {
                                // The duration and the success event are both recorded on each
                                // delivered ad, so with "both" every delivered ad adds one of
                                // each.
                                adTracker.trackDuration(TrackingKey.LOAD_SUCCESS_TIME, System.currentTimeMillis() - startTime);
                                adTracker.trackEvent(TrackingKey.SUCCESS);
                            }

                        }
                    }
                });

                forContentAd(loaderBuilder, new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        /*
                        We don't know which the actual type of ad will be served.
                        If the type for current ad is different than the adType configured from the server,
                        we just skip it and don't notify listener.onSuccess()
                         */
                        if(!"both".equals(adType) && !AdType.ADMOB_CONTENT_TYPE.equals(adType))
                        {
                            return;
                        }

                        Log.d(AdType.ADMOB_CONTENT_TYPE, "onContentAdLoaded");
                        if (listener != null) {
                            // Same wrapping as the install callback, with
                            // AdType.ADMOB_CONTENT_TYPE as the subtype.
                            listener.onSuccess(new CampaignEx(new NativeAdSourceResponse(), contentAd, AdType.ADMOB_CONTENT_TYPE));
                            if (adTracker != null) {
                                adTracker.trackDuration(TrackingKey.LOAD_SUCCESS_TIME, System.currentTimeMillis() - startTime);
                                adTracker.trackEvent(TrackingKey.SUCCESS);
                            }

                        }
                    }
                });
            }
            else if ("admob_type".equals(adType)) {
                forAppInstallAd(loaderBuilder, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        // Delivers only when adType equals AdType.ADMOB_APP_TYPE at callback time;
                        // otherwise the ad is dropped silently.
                        if(!AdType.ADMOB_APP_TYPE.equals(adType))
                        {
                            return;
                        }

                        Log.d(AdType.ADMOB_INSTALL_TYPE, "onAppInstallAdLoaded");
                        if (listener != null) {
                            listener.onSuccess(new CampaignEx(new NativeAdSourceResponse(), appInstallAd, AdType.ADMOB_INSTALL_TYPE));

                            if (adTracker != null) {
                                adTracker.trackDuration(TrackingKey.LOAD_SUCCESS_TIME, System.currentTimeMillis() - startTime);
                                adTracker.trackEvent(TrackingKey.SUCCESS);
                            }
                        }
                    }
                });
            }
            else if("admob_content".equals(adType)) {
                forContentAd(loaderBuilder, new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        // Delivers only when adType equals AdType.ADMOB_CONTENT_TYPE at callback
                        // time; otherwise the ad is dropped silently.
                        if(!AdType.ADMOB_CONTENT_TYPE.equals(adType))
                        {
                            return;
                        }

                        Log.d(AdType.ADMOB_CONTENT_TYPE, "onContentAdLoaded");
                        if (listener != null) {
                            listener.onSuccess(new CampaignEx(new NativeAdSourceResponse(), contentAd, AdType.ADMOB_CONTENT_TYPE));
                            if (adTracker != null) {
                                adTracker.trackDuration(TrackingKey.LOAD_SUCCESS_TIME, System.currentTimeMillis() - startTime);
                                adTracker.trackEvent(TrackingKey.SUCCESS);
                            }
                        }
                    }
                });
            }

            // Only load failure is handled; the message carries the library's code, e.g. code 3
            // gives "admob failed to load 3".
            withAdListener(loaderBuilder, new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (listener != null)
                    {
                        listener.onError("admob failed to load " + errorCode);
                        // The tracker error sits inside the listener check, so with a null
                        // listener the failure is not tracked either.
                        if(adTracker != null) {
                            adTracker.trackError(TrackingKey.REQUEST_ERROR, "admob failed to load " + errorCode);
                        }

                    }

                }
            });

            // Evaluated innermost first: a new options builder, the image-URL flag from init,
            // build, then attach to the loader builder.
            withNativeAdOptions(loaderBuilder, buildNativeAdOptions(setReturnUrlsForImageAssets(newNativeAdOptionsBuilder(), returnUrlsForImages)));

            // Building comes after every registration above, so all of them are on the builder
            // when it is built.
            adLoader = buildAdLoader(loaderBuilder);
            // A request with nothing set on its builder starts the load; results arrive later
            // through the callbacks registered above.
            loadWithRequest(adLoader, buildPublisherAdRequest(newPublisherAdRequestBuilder()));
        }catch(Exception e){
            // Any runtime failure in the builder chain lands here; the message may be null.
            LogUtil.warn(TAG, e.getMessage());
            if(this.listener!=null){
                this.listener.onError("admob crash nothing reason");
            }
        }

        return true;
    }


    /**
     * Clickable views are ignored; binding is done entirely by the two-argument overload.
     */
    @Override
    public void registerView(Campaign ad, View view, List<View> clickableViews)
    {
        registerView(ad, view);
    }

    @Override
    public void registerView(Campaign ad, View view)
    {
        try
        {
            //check on existence of ad's class
            Class.forName("com.google.android.gms.ads.AdLoader");
            Class.forName("com.google.android.gms.ads.formats.NativeCustomTemplateAd");
        }
        catch (ClassNotFoundException e)
        {
            // Reports through the stored field, which is null before any loadAd and after
            // clearListener.
            if (this.listener != null)
                this.listener.onError("ClassNotFound:com.google.android.gms.ads.*, is google play service added to your project?");

            return;
        }
        
        // Throws ClassCastException for a Campaign that is not a CampaignEx; nothing here catches
        // it.
        CampaignEx campaign = (CampaignEx) ad;

        // Guards the casts below: a known subtype whose stored ad is a different class, or null,
        // returns without binding.
        if("admob_type".equals(campaign.getSubType()) && !(campaign.getNativead() instanceof NativeAppInstallAd))
        {
            return;
        }else if("admob_content".equals(campaign.getSubType()) && !(campaign.getNativead() instanceof NativeContentAd))
        {
            return;
        }

       // Binding happens only when the view is the library view type matching the subtype; a plain
       // view or an unknown subtype is ignored without a callback.
       if("admob_type".equals(campaign.getSubType())){

           NativeAppInstallAd nativeAd = (NativeAppInstallAd)campaign.getNativead();

           if (view instanceof NativeAppInstallAdView)
               setAppInstallNativeAd((NativeAppInstallAdView) view, nativeAd);
       }else if("admob_content".equals(campaign.getSubType())){

           NativeContentAd nativeAd = (NativeContentAd)campaign.getNativead();

           if (view instanceof NativeContentAdView)
               setContentNativeAd((NativeContentAdView) view, nativeAd);
       }


    }

    /**
     * Loads both classes by name, so the answer depends only on what is on the classpath.
     */
    private static boolean isGoogleAdsAvailable()
    {
        try
        {
            //check on existence of ad's class
            Class.forName("com.google.android.gms.ads.AdLoader");
            Class.forName("com.google.android.gms.ads.formats.NativeCustomTemplateAd");
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }

        return true;
    }

    /**
     * Clears only the field; callbacks registered by an earlier loadAd still hold their own
     * reference to the listener.
     */
    public final void clearListener() {
        this.listener = null;
    }


    /*** SafeDK Advertising Injection Start ***/
	// GoogleMobileAdsAdMob Advertising Injection


	public static AdLoader buildAdLoader(AdLoader.Builder builder){
		// Every wrapper below keeps the same order: log the target call, return null or do nothing
		// if DexBridge reports "com.google.ads" disabled, otherwise time the single library call
		// between startMeasure and stopMeasure. If that call throws, the exception propagates and
		// stopMeasure is not reached.
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;->build()Lcom/google/android/gms/ads/AdLoader;");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return null; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdLoader$Builder;->build()Lcom/google/android/gms/ads/AdLoader;");
		AdLoader result = builder.build();
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;->build()Lcom/google/android/gms/ads/AdLoader;");
		return result;
	}

	/**
	 * loadAd ignores the returned builder; the registration is made on the builder passed in.
	 */
	public static AdLoader.Builder forAppInstallAd(AdLoader.Builder builder, NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoadedListener){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;->forAppInstallAd(Lcom/google/android/gms/ads/formats/NativeAppInstallAd$OnAppInstallAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return null; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdLoader$Builder;->forAppInstallAd(Lcom/google/android/gms/ads/formats/NativeAppInstallAd$OnAppInstallAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		AdLoader.Builder result = builder.forAppInstallAd(onAppInstallAdLoadedListener);
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;->forAppInstallAd(Lcom/google/android/gms/ads/formats/NativeAppInstallAd$OnAppInstallAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		return result;
	}

	public static AdLoader.Builder forContentAd(AdLoader.Builder builder, NativeContentAd.OnContentAdLoadedListener onContentAdLoadedListener){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;->forContentAd(Lcom/google/android/gms/ads/formats/NativeContentAd$OnContentAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return null; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdLoader$Builder;->forContentAd(Lcom/google/android/gms/ads/formats/NativeContentAd$OnContentAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		AdLoader.Builder result = builder.forContentAd(onContentAdLoadedListener);
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;->forContentAd(Lcom/google/android/gms/ads/formats/NativeContentAd$OnContentAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		return result;
	}

	/**
	 * str is the ad unit id from init; a null context or id goes to the library constructor
	 * unchanged.
	 */
	public static AdLoader.Builder newAdLoaderBuilder(Context context, String str){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return null; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdLoader$Builder;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
		AdLoader.Builder result = new AdLoader.Builder(context, str);
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
		return result;
	}

	public static AdLoader.Builder withAdListener(AdLoader.Builder builder, AdListener adListener){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;->withAdListener(Lcom/google/android/gms/ads/AdListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return null; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdLoader$Builder;->withAdListener(Lcom/google/android/gms/ads/AdListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		AdLoader.Builder result = builder.withAdListener(adListener);
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;->withAdListener(Lcom/google/android/gms/ads/AdListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		return result;
	}

	public static AdLoader.Builder withNativeAdOptions(AdLoader.Builder builder, NativeAdOptions nativeAdOptions){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;->withNativeAdOptions(Lcom/google/android/gms/ads/formats/NativeAdOptions;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return null; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdLoader$Builder;->withNativeAdOptions(Lcom/google/android/gms/ads/formats/NativeAdOptions;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		AdLoader.Builder result = builder.withNativeAdOptions(nativeAdOptions);
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;->withNativeAdOptions(Lcom/google/android/gms/ads/formats/NativeAdOptions;)Lcom/google/android/gms/ads/AdLoader$Builder;");
		return result;
	}

	/**
	 * Returns nothing, so a disabled SDK leaves the caller with no sign that no request was sent.
	 */
	public static void loadWithRequest(AdLoader adLoader, PublisherAdRequest publisherAdRequest){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader;->loadAd(Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;)V");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return ; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdLoader;->loadAd(Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;)V");
		adLoader.loadAd(publisherAdRequest);
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdLoader;->loadAd(Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;)V");
	}

	public static NativeAdOptions buildNativeAdOptions(NativeAdOptions.Builder builder){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->build()Lcom/google/android/gms/ads/formats/NativeAdOptions;");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return null; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->build()Lcom/google/android/gms/ads/formats/NativeAdOptions;");
		NativeAdOptions result = builder.build();
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->build()Lcom/google/android/gms/ads/formats/NativeAdOptions;");
		return result;
	}

	public static NativeAdOptions.Builder newNativeAdOptionsBuilder(){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;-><init>()V");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return null; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;-><init>()V");
		NativeAdOptions.Builder result = new NativeAdOptions.Builder();
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;-><init>()V");
		return result;
	}

	/**
	 * z is the returnUrlsForImages flag set by init.
	 */
	public static NativeAdOptions.Builder setReturnUrlsForImageAssets(NativeAdOptions.Builder builder, boolean z){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->setReturnUrlsForImageAssets(Z)Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return null; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->setReturnUrlsForImageAssets(Z)Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;");
		NativeAdOptions.Builder result = builder.setReturnUrlsForImageAssets(z);
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->setReturnUrlsForImageAssets(Z)Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;");
		return result;
	}

	/**
	 * Accepts any NativeAd; registerView passes only an ad it has already checked to be a
	 * NativeAppInstallAd.
	 */
	public static void setAppInstallNativeAd(NativeAppInstallAdView nativeAppInstallAdView, NativeAd nativeAd){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAppInstallAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return ; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeAppInstallAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
		nativeAppInstallAdView.setNativeAd(nativeAd);
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/formats/NativeAppInstallAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
	}

	/**
	 * Accepts any NativeAd; registerView passes only an ad it has already checked to be a
	 * NativeContentAd.
	 */
	public static void setContentNativeAd(NativeContentAdView nativeContentAdView, NativeAd nativeAd){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeContentAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return ; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
		nativeContentAdView.setNativeAd(nativeAd);
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
	}

	/**
	 * loadAd passes the builder straight from newPublisherAdRequestBuilder, so the request has
	 * nothing set on it.
	 */
	public static PublisherAdRequest buildPublisherAdRequest(PublisherAdRequest.Builder builder){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;->build()Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return null; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;->build()Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;");
		PublisherAdRequest result = builder.build();
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;->build()Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;");
		return result;
	}

	public static PublisherAdRequest.Builder newPublisherAdRequestBuilder(){
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;-><init>()V");
		if(!DexBridge.isSDKEnabled("com.google.ads")){ 		return null; }
		StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;-><init>()V");
		PublisherAdRequest.Builder result = new PublisherAdRequest.Builder();
		StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;-><init>()V");
		return result;
	}

	// Measured hook run from the static initializer; it has no work of its own.
	static void staticInit() {}

	/*** SafeDK Advertising Injection End ***/

    @Override
    public void unregisterView(Campaign ad, View container)
    {
    }

    /**
     * Both unregister overloads are empty, so nothing bound in registerView is undone here.
     */
    @Override
    public void unregisterView(Campaign ad, View container, List<View> clickableViews)
    {
    }
}
