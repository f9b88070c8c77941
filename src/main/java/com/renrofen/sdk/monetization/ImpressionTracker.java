/*
 * Reports a native ad's impression to the backend when one of its impression tracker URLs starts
 * with a prefix from the current user's app settings. trackImpression loads the current user,
 * checks that settings exist, reads the ad's private tracker set by reflection, and sends the
 * first matching URL as a "mopub_imp" reporting request. Failures are printed locally or passed to
 * logException. logException forwards to Crashlytics only when SafeDK reports that SDK enabled,
 * timing the call.
 */
package com.renrofen.sdk.monetization;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.mopub.nativeads.NativeAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.task.ParamRequest;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AdvertisingEvent;
import com.renrofen.textme3.session.CurrentUser;

import java.lang.reflect.Field;
import java.util.Set;

public class ImpressionTracker {

    private static final String TAG = "com.renrofen.sdk.monetization.a";

    public static void trackImpression(NativeAd ad) {

        Context context = TextMeUp.getInstance().getApplicationContext();
        CurrentUser user = CurrentUser.loadCurrentUser(context);

        if (ad != null) {
            // These null checks guard the loop below, which calls
            // ensureSettings(context).getSettingsFromApp() again for every tracker URL.
            if (user != null && user.ensureSettings(context) != null && user.ensureSettings(context).getSettingsFromApp() != null) {
                // Only impressions of MoPub ads are tracked
                if (AdvertisingEvent.detectProvider(ad.getClass().getCanonicalName()) != "mopub") {
                    return;
                }
                try {
                    // getDeclaredField looks only at the ad's concrete class, so a field declared
                    // in a superclass throws NoSuchFieldException and nothing is sent.
                    final Field mImpressionTrackers = ad.getClass().getDeclaredField("mImpressionTrackers");
                    mImpressionTrackers.setAccessible(true);
                    Set<String> trackers = (Set<String>) mImpressionTrackers.get(ad);
                    // If the field holds null, iterating throws NullPointerException, which the
                    // generic handler passes to logException.
                    for (String trackerUrl : trackers) {
                        for (String urlMatch : user.ensureSettings(context).getSettingsFromApp()) {
                            // Matching is by prefix: a setting "abc" matches tracker "abcdef" but
                            // not "xabc".
                            if (trackerUrl.startsWith(urlMatch)) {
                                CoreApi.sendReportingData(new ParamRequest(context, "mopub_imp", trackerUrl));
                                // Returning here sends at most one report per call, even if
                                // several trackers match.
                                return;// Stop at the first match
                            }
                        }
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Unable to log impression");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    logException(e);
                }

            }
        }
    }

    /**
     * Reports the exception to Crashlytics when that SDK is enabled, measuring the call.
     */
    public static void logException(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        // startMeasure and stopMeasure bracket the Crashlytics call so its duration is recorded
        // under the "com.crashlytics" package.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

}
