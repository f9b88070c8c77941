/*
 * Wraps the AppLovin incentivized interstitial behind the RewardAdapter interface. loadAd creates
 * and preloads the interstitial and reports the load outcome to the SdkConfig. showAd later
 * displays it, with listeners that pass display, click and verified-reward events to a
 * RewardCallback. loadAd must run before showAd, because showAd does nothing unless the
 * interstitial exists and the activity saved by loadAd is still alive. Every SDK call sits inside
 * a try block, so exceptions are printed instead of thrown.
 */
package com.nativex.msdk.reward.a;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ApplovinAdapter implements RewardAdapter {
   private AppLovinIncentivizedInterstitial interstitial;
   private String placement;
   private RewardCallback callback;
   /**
    * Held weakly so the adapter does not keep the activity alive; showAd checks get() for null
    * before using it.
    */
   private WeakReference<Activity> activityRef;
   /**
    * Receives the load outcome; it must be set through setSdkConfig before loadAd, or success and
    * failure from the preload are dropped.
    */
   private SdkConfig sdkConfig;

   public ApplovinAdapter(String placement) {
      this.placement = placement;
   }

   // Checks whether the AppLovin SDK is present on the classpath.
   public static boolean isSdkAvailable() {
      try {
         Class.forName("com.applovin.adview.AppLovinIncentivizedInterstitial");
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Returns false when loadAd has not yet created the interstitial, or when the SDK readiness
    * check throws.
    */
   public final boolean isAdReady() {
      if (this.interstitial != null) {
         try {
            return this.interstitial.isAdReadyToDisplay();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return false;
   }

   public final void showAd(RewardCallback callback) {
      try {
         // Stored in a field rather than captured, so the listeners below, which fire later, read
         // whichever callback the latest showAd call supplied.
         this.callback = callback;
         AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            public final void userRewardVerified(AppLovinAd ad, Map rewardData) {
               // Both values are read from the reward data map by key; the amount is cast to
               // String only for the log line.
               String currency = (String)rewardData.get("currency");
               Log.e("ApplovinAdapter", "userRewardVerified()Rewarded " + (String)rewardData.get("amount") + " " + currency);
               // Only a verified reward reaches the callback; over-quota, rejected,
               // failed-validation and declined cases below are only logged.
               if (ApplovinAdapter.this.callback != null) {
                  ApplovinAdapter.this.callback.onRewarded(true, null);
               }

            }

            public final void userOverQuota(AppLovinAd ad, Map rewardData) {
               Log.e("ApplovinAdapter", "userOverQuota()");
            }

            public final void userRewardRejected(AppLovinAd ad, Map rewardData) {
               Log.e("ApplovinAdapter", "userRewardRejected()");
            }

            public final void validationRequestFailed(AppLovinAd ad, int responseCode) {
               Log.e("ApplovinAdapter", "validationRequestFailed responseCode:" + responseCode);
            }

            public final void userDeclinedToViewAd(AppLovinAd ad) {
               Log.e("ApplovinAdapter", "userDeclinedToViewAd()");
            }
         };
         AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
            public final void videoPlaybackBegan(AppLovinAd ad) {
               Log.e("ApplovinAdapter", "videoPlaybackBegan()");
            }

            public final void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
               Log.e("ApplovinAdapter", "videoPlaybackEnded()");
            }
         };
         AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            public final void adDisplayed(AppLovinAd ad) {
               if (ApplovinAdapter.this.callback != null) {
                  // Display is reported to the callback, but hiding the ad is only logged.
                  ApplovinAdapter.this.callback.onAdShow();
               }

               Log.e("ApplovinAdapter", "adDisplayed()");
            }

            public final void adHidden(AppLovinAd ad) {
               Log.e("ApplovinAdapter", "adHidden()");
            }
         };
         AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
            public final void adClicked(AppLovinAd ad) {
               Log.e("ApplovinAdapter", "adClicked()");
               if (ApplovinAdapter.this.callback != null) {
                  // The placement given to the constructor is passed back so the caller can tell
                  // which ad was clicked.
                  ApplovinAdapter.this.callback.onAdClick(ApplovinAdapter.this.placement);
               }

            }
         };
         // When nothing is loaded or the activity has been collected, the show is skipped and the
         // callback gets no failure event.
         if (this.interstitial != null && this.activityRef != null && this.activityRef.get() != null) {
            this.interstitial.show(this.activityRef.get(), rewardListener, playbackListener, displayListener, clickListener);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void loadAd(Activity activity) {
      try {
         if (isSdkAvailable()) {
            this.activityRef = new WeakReference<>(activity);
            // Each call replaces the previous interstitial and activity, so a later showAd uses
            // the most recent load.
            this.interstitial = AppLovinIncentivizedInterstitial.create(activity);
            this.interstitial.preload(new AppLovinAdLoadListener() {
               public final void failedToReceiveAd(int errorCode) {
                  // With no SdkConfig set, the failure is neither reported nor logged.
                  if (ApplovinAdapter.this.sdkConfig != null) {
                     ApplovinAdapter.this.sdkConfig.onVideoLoadFail();
                     Log.e("ApplovinAdapter", "load error code " + errorCode);
                  }

               }

               public final void adReceived(AppLovinAd ad) {
                  if (ApplovinAdapter.this.sdkConfig != null) {
                     ApplovinAdapter.this.sdkConfig.onVideoLoadSuccess();
                  }

               }
            });
         } else if (this.sdkConfig != null) {
            // Reached only when the AppLovin classes are missing, and only if an SdkConfig was
            // set.
            Log.e("ApplovinAdapter", "Applovin onVideoLoadFail");
            this.sdkConfig.onVideoLoadFail();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public final void setSdkConfig(SdkConfig sdkConfig) {
      this.sdkConfig = sdkConfig;
   }
}
