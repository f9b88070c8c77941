/*
 * Adapts the NativeX monetization SDK to the RewardAdapter interface through a chain of SDK
 * callbacks. loadAd opens a session with this object as listener. createSessionCompleted then
 * marks a load as pending and fetches the placement. onEvent receives the fetch result and calls
 * endPendingLoad, which reports success or failure to SdkConfig once per pending load. showAd
 * shows the ready ad and registers a reward listener, while onEvent passes display, error and
 * no-ad events to the RewardCallback; all steps share the stored activity reference and placement.
 */
package com.nativex.msdk.reward.a;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.lang.ref.WeakReference;

public final class LocationSource implements OnAdEventV2, SessionListener, RewardAdapter {
   private Activity activity;
   private WeakReference<Activity> activityRef;
   private SdkConfig sdkConfig;
   /**
    * Result of the latest session creation; it is set and read only in createSessionCompleted.
    */
   private boolean initialized;
   private String placement;
   private RewardCallback callback;
   /**
    * True from the fetch in createSessionCompleted until the first FETCHED, ALREADY_FETCHED, NO_AD
    * or ERROR event, so the load result is reported once.
    */
   private boolean loadPending;

   // Checks whether the NativeX SDK is present on the classpath.
   public static boolean isSdkAvailable() {
      try {
         Class.forName("com.nativex.monetization.MonetizationManager");
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   public final boolean isAdReady() {
      // Asks the SDK about the stored placement; when no placement is stored it returns true
      // without asking.
      return !TextUtils.isEmpty(this.placement) ? MonetizationManager.isAdReady(this.placement) : true;
   }

   public final void loadAd(Activity activity, String appId, String placement) {
      try {
         if (isSdkAvailable()) {
            if (!TextUtils.isEmpty(appId)) {
               // Proceeds only if a placement is given or an earlier load stored an activity;
               // otherwise it returns without notifying the SdkConfig.
               if (!TextUtils.isEmpty(placement) || this.activity != null) {
                  this.activity = activity;
                  this.placement = placement;
                  this.activityRef = new WeakReference<>(this.activity);
                  if (this.activityRef != null && this.activityRef.get() != null) {
                     // The session result arrives in createSessionCompleted, which continues the
                     // load.
                     MonetizationManager.createSession(this.activityRef.get(), appId, this);
                     return;
                  }
                  return;
               }

               return;
            }

            // An empty appId ends the load silently; only a missing SDK reports failure below.
            return;
         }

         if (this.sdkConfig != null) {
            this.sdkConfig.onVideoLoadFail();
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void onEvent(AdEvent event, AdInfo info, String message) {
      try {
         switch(event) {
         case ALREADY_FETCHED:
            Log.e("NativeXAdapter", " event ALREADY_FETCHED : " + info.getPlacement());
            // ALREADY_FETCHED counts as a successful load, and then the placement is fetched
            // again.
            endPendingLoad(true);
            if (this.activityRef != null && this.activityRef.get() != null) {
               MonetizationManager.fetchAd(this.activityRef.get(), this.placement, this);
            }
            break;
         case ALREADY_SHOWN:
            Log.e("NativeXAdapter", " event ALREADY_SHOWN : " + info.getPlacement());
            if (this.activityRef != null && this.activityRef.get() != null) {
               // ALREADY_SHOWN makes the SDK show the ready ad for this placement again.
               MonetizationManager.showReadyAd(this.activityRef.get(), this.placement, this);
            }
            break;
         case BEFORE_DISPLAY:
            Log.e("NativeXAdapter", " event BEFORE_DISPLAY");
            if (this.callback != null) {
               this.callback.onAdShow();
            }

            return;
         case DISMISSED:
            Log.e("NativeXAdapter", " event DISMISSED");
            return;
         case VIDEO_COMPLETED:
            Log.e("NativeXAdapter", " event VIDEO_COMPLETED");
            return;
         case ERROR:
            // ERROR ends any pending load as a failure and also reports a show failure to the
            // callback, whether it came during loading or showing.
            endPendingLoad(false);
            if (this.callback != null) {
               this.callback.onShowFail("showFail");
            }

            Log.e("NativeXAdapter", " event ERROR");
            return;
         case FETCHED:
            Log.e("NativeXAdapter", " event FETCHED : " + info.getPlacement());
            endPendingLoad(true);
            return;
         case NO_AD:
            Log.e("NativeXAdapter", " event NO_AD");
            endPendingLoad(false);
            if (this.callback != null) {
               this.callback.onShowFail("NO_AD");
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void showAd(RewardCallback callback) {
      this.callback = callback;
      if (this.activityRef != null && this.activityRef.get() != null && !TextUtils.isEmpty(this.placement)) {
         try {
            // The ad is shown first and the reward listener is registered after; the listener
            // reports through whatever callback is stored at redeem time.
            MonetizationManager.showReadyAd(this.activityRef.get(), this.placement, this);
            MonetizationManager.setRewardListener(new RewardListener() {
               public final void onRedeem(RedeemRewardData data) {
                  Log.e("NativeXAdapter", "onRedeem()");
                  if (data != null) {
                     // Rewards are only logged; onRewarded is called once per non-null redeem,
                     // whatever the amounts.
                     for (Reward reward : data.getRewards()) {
                        Log.d("SampleApp", "Reward: rewardName:" + reward.getRewardName() + " rewardId:" + reward.getRewardId() + " amount:" + Double.toString(reward.getAmount()));
                        if (reward.getAmount() > 0.0D);
                     }

                     if (LocationSource.this.callback != null) {
                        LocationSource.this.callback.onRewarded(true, null);
                     }

                  }
               }
            });
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   @Override
   public final void setSdkConfig(SdkConfig sdkConfig) {
      this.sdkConfig = sdkConfig;
   }

   // Reports the load started in createSessionCompleted once the fetch outcome is known.
   private void endPendingLoad(boolean fetched) {
      // Example: createSessionCompleted sets the flag, FETCHED reports success and clears it, and
      // a later NO_AD sends no second load report but still calls onShowFail.
      if (this.loadPending) {
         this.loadPending = false;
         if (this.sdkConfig != null && fetched) {
            Log.e("NativeXAdapter", "NativeX onVideoLoadSuccess");
            this.sdkConfig.onVideoLoadSuccess();
         } else if (this.sdkConfig != null) {
            Log.e("NativeXAdapter", "NativeX onVideoLoadFail");
            this.sdkConfig.onVideoLoadFail();
         }
      }
   }

   public final void createSessionCompleted(boolean success, boolean isOfferCacheAvailable, String message) {
      try {
         this.initialized = success;
         Log.e("NativeXAdapter", "init status:" + this.initialized);
         if (this.initialized) {
            // If the activity has been collected, nothing is fetched and no load outcome is ever
            // reported.
            if (this.activityRef != null && this.activityRef.get() != null) {
               // Load success or failure is reported when the fetch result arrives in onEvent.
               this.loadPending = true;
               MonetizationManager.fetchAd(this.activityRef.get(), this.placement, this);

               return;
            }
         } else if (this.sdkConfig != null) {
            // A failed session reports load failure straight away, since no fetch will follow.
            Log.e("NativeXAdapter", "NativeX onVideoLoadFail");
            this.sdkConfig.onVideoLoadFail();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
