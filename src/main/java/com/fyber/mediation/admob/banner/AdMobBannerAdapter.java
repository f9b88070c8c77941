/*
 * Connects a mediation banner request to the Google Mobile Ads AdView. loadBanner hands the work
 * to the main thread, picks an AdSize from the requested configs, builds and configures an AdView,
 * and loads it with a request from the network's provider. The AdView listener then reports back
 * through notifyBannerLoaded, notifyBannerError or notifyBannerUnavailable. Every AdView call and
 * AdSize read goes through a static safedk wrapper. When the Google ads SDK is disabled, the
 * setters do nothing and the size getters return null.
 */
package com.fyber.mediation.admob.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.banners.SdkConfig;
import com.fyber.ads.banners.mediation.BannerAdapter;
import com.fyber.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;

public class AdMobBannerAdapter
    extends BannerAdapter<AdMobAdapter>
{
  /**
   * Ad unit assigned to every AdView this adapter creates; it is fixed for the adapter's lifetime.
   */
  private final String adUnitId;
  /**
   * Kept next to the one passed to super so the posted runnable can reach the network's AdRequest
   * provider.
   */
  private AdMobAdapter network;
  /**
   * Bound to the main looper at construction, so each Runnable posted from loadBanner runs on the
   * UI thread, whatever thread calls loadBanner.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  public AdMobBannerAdapter(AdMobAdapter network, String adUnitId)
  {
    super(network);
    this.adUnitId = adUnitId;
    this.network = network;
  }

  /**
   * Returns true as soon as the work is posted. The outcome arrives later, asynchronously, through
   * the listener's notify calls and not through the return value.
   */
  @Override
  protected boolean loadBanner(final Context context, final List<SdkConfig> sizes)
  {
    // AdView is an Android View, so it is created and configured here on the main thread rather
    // than on the caller's thread.
    this.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        AdSize size = selectAdSize(sizes);
        // selectAdSize yields null only when the size wrapper it called finds the SDK disabled. In
        // that case no view is built, no load starts and no notify method is called.
        if (size != null)
        {
          // A new AdView is made for each call; it is only handed out, wrapped in AdMobBanner,
          // once onAdLoaded fires.
          final AdView view = new AdView(context);
          // Unit id, size and listener are all set before safedkLoadAd, so the load runs with all
          // three in place.
          safedkSetAdUnitId(view, adUnitId);
          safedkSetAdSize(view, size);
          safedkSetAdListener(view, new AdListener()
          {
            @Override
            public void onAdLoaded()
            {
              // Wraps the same view that was loaded, so the banner holds the AdView that now
              // carries the ad.
              AdMobBanner banner = new AdMobBanner(view);
              AdMobBannerAdapter.this.notifyBannerLoaded(banner);
            }
            
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
              // Codes 0 to 2 are reported as errors with a fixed message. Code 3 and any other
              // value are reported as unavailable instead; for example, codes 3 and 7 both reach
              // notifyBannerUnavailable.
              switch (errorCode)
              {
              case 0:
                AdMobBannerAdapter.this.notifyBannerError("Error: internal error");
                break;
              case 1:
                AdMobBannerAdapter.this.notifyBannerError("Error: invalid request");
                break;
              case 2:
                AdMobBannerAdapter.this.notifyBannerError("Error: network error");
                break;
              case 3:
                AdMobBannerAdapter.this.notifyBannerUnavailable();
                break;
              default: 
                AdMobBannerAdapter.this.notifyBannerUnavailable();
              }
            }
          });
          // The request is fetched fresh from the network's provider on each load.
          safedkLoadAd(view, network.getAdRequestProvider().getAdRequest());
        }
      }
    });
    return true;
  }
  
  /**
   * Picks a size for the first config, in list order, that matches any rule; later configs are not
   * looked at once one matches. Example: [728x90, 300x250] gives LEADERBOARD because 728x90 is
   * checked first. An empty list, or a list where no config matches, falls back to SMART_BANNER.
   * The list must be non-null, since isEmpty is called on it directly.
   */
  private AdSize selectAdSize(List<SdkConfig> sizes)
  {
    if (sizes.isEmpty()) {
      return safedkGetAdSizeSmartBanner();
    }
    // Within one config the checks run in this order, so a config equal to SdkConfig.BANNER maps
    // to BANNER before its width and height are compared.
    for (SdkConfig config : sizes) {
      if (config.equals(SdkConfig.BANNER)) {
        return safedkGetAdSizeBanner();
      }
      // Width and height are compared exactly: 320x100 maps to LARGE_BANNER, while 320x90 matches
      // no rule.
      if ((config.getWidth() == 320) && (config.getHeight() == 100)) {
        return safedkGetAdSizeLargeBanner();
      }
      if ((config.getWidth() == 300) && (config.getHeight() == 250)) {
    	  return safedkGetAdSizeMediumRectangle();
      }
      if (config.equals(SdkConfig.FLUID)) {
    	return safedkGetAdSizeFluid();
      }
      if (config.equals(SdkConfig.SMART_BANNER)) {
        return safedkGetAdSizeSmartBanner();
      }
      if ((config.getWidth() == 468) && (config.getHeight() == 60)) {
        return safedkGetAdSizeFullBanner();
      }
      if ((config.getWidth() == 728) && (config.getHeight() == 90)) {
        return safedkGetAdSizeLeaderboard();
      }
      if ((config.getWidth() == 160) && (config.getHeight() == 600)) {
        return safedkGetAdSizeWideSkyscraper();
      }
    }
    return safedkGetAdSizeSmartBanner();
  }

  // SafeDK wrappers: each logs the access, skips it while the Google ads SDK is disabled and times it.

  public static void safedkLoadAd(AdView view, AdRequest request)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdView;->loadAd(Lcom/google/android/gms/ads/AdRequest;)V");
    // When the SDK is disabled this returns before the load, so the AdView never requests an ad
    // and its listener never fires.
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return;
    }
    // The measurement is opened under the SDK key and closed with the same signature string, so it
    // brackets only the loadAd call.
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdView;->loadAd(Lcom/google/android/gms/ads/AdRequest;)V");
    view.loadAd(request);
    stats.stopMeasure("Lcom/google/android/gms/ads/AdView;->loadAd(Lcom/google/android/gms/ads/AdRequest;)V");
  }

  public static void safedkSetAdListener(AdView view, AdListener listener)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdView;->setAdListener(Lcom/google/android/gms/ads/AdListener;)V");
    // Skipping here leaves the view without a listener, so none of the notify methods can run for
    // it.
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdView;->setAdListener(Lcom/google/android/gms/ads/AdListener;)V");
    view.setAdListener(listener);
    stats.stopMeasure("Lcom/google/android/gms/ads/AdView;->setAdListener(Lcom/google/android/gms/ads/AdListener;)V");
  }

  public static void safedkSetAdSize(AdView view, AdSize size)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdView;->setAdSize(Lcom/google/android/gms/ads/AdSize;)V");
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdView;->setAdSize(Lcom/google/android/gms/ads/AdSize;)V");
    view.setAdSize(size);
    stats.stopMeasure("Lcom/google/android/gms/ads/AdView;->setAdSize(Lcom/google/android/gms/ads/AdSize;)V");
  }

  public static void safedkSetAdUnitId(AdView view, String adUnitId)
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdView;->setAdUnitId(Ljava/lang/String;)V");
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdView;->setAdUnitId(Ljava/lang/String;)V");
    view.setAdUnitId(adUnitId);
    stats.stopMeasure("Lcom/google/android/gms/ads/AdView;->setAdUnitId(Ljava/lang/String;)V");
  }

  public static AdSize safedkGetAdSizeBanner()
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: SField> Lcom/google/android/gms/ads/AdSize;->BANNER:Lcom/google/android/gms/ads/AdSize;");
    // A null returned here passes out of selectAdSize to loadBanner, which then builds no view.
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return null;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdSize;->BANNER:Lcom/google/android/gms/ads/AdSize;");
    // The constant is read inside the measured span, so the timing covers only this field read.
    AdSize size = AdSize.BANNER;
    stats.stopMeasure("Lcom/google/android/gms/ads/AdSize;->BANNER:Lcom/google/android/gms/ads/AdSize;");
    return size;
  }

  public static AdSize safedkGetAdSizeFluid()
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: SField> Lcom/google/android/gms/ads/AdSize;->FLUID:Lcom/google/android/gms/ads/AdSize;");
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return null;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdSize;->FLUID:Lcom/google/android/gms/ads/AdSize;");
    AdSize size = AdSize.FLUID;
    stats.stopMeasure("Lcom/google/android/gms/ads/AdSize;->FLUID:Lcom/google/android/gms/ads/AdSize;");
    return size;
  }

  public static AdSize safedkGetAdSizeFullBanner()
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: SField> Lcom/google/android/gms/ads/AdSize;->FULL_BANNER:Lcom/google/android/gms/ads/AdSize;");
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return null;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdSize;->FULL_BANNER:Lcom/google/android/gms/ads/AdSize;");
    AdSize size = AdSize.FULL_BANNER;
    stats.stopMeasure("Lcom/google/android/gms/ads/AdSize;->FULL_BANNER:Lcom/google/android/gms/ads/AdSize;");
    return size;
  }

  public static AdSize safedkGetAdSizeLargeBanner()
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: SField> Lcom/google/android/gms/ads/AdSize;->LARGE_BANNER:Lcom/google/android/gms/ads/AdSize;");
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return null;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdSize;->LARGE_BANNER:Lcom/google/android/gms/ads/AdSize;");
    AdSize size = AdSize.LARGE_BANNER;
    stats.stopMeasure("Lcom/google/android/gms/ads/AdSize;->LARGE_BANNER:Lcom/google/android/gms/ads/AdSize;");
    return size;
  }

  public static AdSize safedkGetAdSizeLeaderboard()
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: SField> Lcom/google/android/gms/ads/AdSize;->LEADERBOARD:Lcom/google/android/gms/ads/AdSize;");
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return null;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdSize;->LEADERBOARD:Lcom/google/android/gms/ads/AdSize;");
    AdSize size = AdSize.LEADERBOARD;
    stats.stopMeasure("Lcom/google/android/gms/ads/AdSize;->LEADERBOARD:Lcom/google/android/gms/ads/AdSize;");
    return size;
  }

  public static AdSize safedkGetAdSizeMediumRectangle()
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: SField> Lcom/google/android/gms/ads/AdSize;->MEDIUM_RECTANGLE:Lcom/google/android/gms/ads/AdSize;");
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return null;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdSize;->MEDIUM_RECTANGLE:Lcom/google/android/gms/ads/AdSize;");
    AdSize size = AdSize.MEDIUM_RECTANGLE;
    stats.stopMeasure("Lcom/google/android/gms/ads/AdSize;->MEDIUM_RECTANGLE:Lcom/google/android/gms/ads/AdSize;");
    return size;
  }

  public static AdSize safedkGetAdSizeSmartBanner()
  {
    // This getter serves three cases in selectAdSize: the empty list, the SMART_BANNER config and
    // the no-match fallback.
    Logger.d("GoogleMobileAdsAdMob|SafeDK: SField> Lcom/google/android/gms/ads/AdSize;->SMART_BANNER:Lcom/google/android/gms/ads/AdSize;");
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return null;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdSize;->SMART_BANNER:Lcom/google/android/gms/ads/AdSize;");
    AdSize size = AdSize.SMART_BANNER;
    stats.stopMeasure("Lcom/google/android/gms/ads/AdSize;->SMART_BANNER:Lcom/google/android/gms/ads/AdSize;");
    return size;
  }

  public static AdSize safedkGetAdSizeWideSkyscraper()
  {
    Logger.d("GoogleMobileAdsAdMob|SafeDK: SField> Lcom/google/android/gms/ads/AdSize;->WIDE_SKYSCRAPER:Lcom/google/android/gms/ads/AdSize;");
    if (!DexBridge.isSDKEnabled("com.google.ads")) {
      return null;
    }
    StartTimeStats stats = StartTimeStats.getInstance();
    stats.startMeasure("com.google.ads",
        "Lcom/google/android/gms/ads/AdSize;->WIDE_SKYSCRAPER:Lcom/google/android/gms/ads/AdSize;");
    AdSize size = AdSize.WIDE_SKYSCRAPER;
    stats.stopMeasure("Lcom/google/android/gms/ads/AdSize;->WIDE_SKYSCRAPER:Lcom/google/android/gms/ads/AdSize;");
    return size;
  }
}
