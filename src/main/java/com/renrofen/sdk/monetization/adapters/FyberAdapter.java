/*
 * Drives Fyber video ads through the SDK. onResume starts a request when no ad Intent is held, and
 * the a(...) callbacks either store the returned Intent or clear it. Each outcome is posted on the
 * app event bus as a NameHolder, TextValue or TokenHolder carrying TAG. playVideo launches the
 * stored Intent, and onVideoPlayed drops it and clears requestInFlight, so the next onResume
 * requests again. A request error equal to UNABLE_TO_REQUEST_ADS is retried up to three times,
 * tracked by retryCount. Every SDK call goes through a static safedk wrapper that falls back when
 * the SDK is disabled.
 */
package com.renrofen.sdk.monetization.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.monetization.config.SpotConfig;
import com.renrofen.sdk.monetization.a.NameHolder;
import com.renrofen.sdk.monetization.a.TextValue;
import com.renrofen.sdk.monetization.a.TokenHolder;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

import java.lang.ref.WeakReference;

public class FyberAdapter extends AdNetworkAdapter implements com.fyber.f.e, com.fyber.f.i {

    public static final String TAG = "g";
    // Fyber objects
    Intent adIntent = null;
    private final SpotConfig config;
    private final String placementId;

    /**
     * The activity is held weakly so the adapter does not keep it alive. The delayed retry passes
     * no activity and reads it back from here.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Counts retries after UNABLE_TO_REQUEST_ADS errors, capped at three. Each lifecycle callback,
     * an arriving Intent and onVideoPlayed reset it to zero.
     */
    private int retryCount = 0;

    public FyberAdapter(Context context, CurrentUser currentUser, boolean isFacebookReleaseKey, @NonNull SpotConfig config) {
        super(currentUser, config);

        // Called first with false; its result is not used.
        safedkSetFyberFlag(false);
        this.config = config;
        String placementId = null;
        // A placement from the config wins; otherwise one is read from the current user's app
        // settings.
        if (config != null && config.getPlacement() != null) {
            this.placementId = config.getPlacement();
        } else {
            // Any exception along this chain of getters leaves the local null. The finally block
            // still assigns the final field, so placementId becomes null and requests are sent
            // without a placement.
            try {
                placementId = CurrentUser.getCurrentUser().getSettingsFromApp().getPhoneBus().getFyberSettings().getPlacementId();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.placementId = placementId;
            }
        }

    }

    @Override
    public void onStart(Activity activity, ViewGroup container) {
        Log.d(TAG, "onStart (doing nothing)");
        requestInFlight = false;
        retryCount = 0;
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop (doing nothing)");
        retryCount = 0;
        requestInFlight = false;
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        retryCount = 0;
    }

    @Override
    public void onResume(Activity activity) {
        retryCount = 0;
        Log.d(TAG, "onResume");
        // There are three cases. With nothing held and nothing pending, a request starts. With an
        // Intent already held, the same NameHolder that a(Intent) posts is sent again. While a
        // request is pending, nothing happens.
        if (adIntent == null && requestInFlight == false) {
            requestVideo(activity);
        } else if (adIntent != null && requestInFlight == false) {
            safedkBusPost(TextMeUp.getEventBus(), new NameHolder(TAG));
        }
    }

    private void requestVideo(Activity activity) {
        // A non-null activity replaces the stored weak reference. A null activity means reuse the
        // stored one, which is how the 5000 ms retry calls in.
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        } else {
            activity = activityRef.get();
        }
        Log.d(TAG, "requestVideo in progress...");
        // If the weakly held activity has been collected, nothing is sent and requestInFlight
        // keeps its current value.
        if (activity != null) {
            // This is set before sending so onResume will not start a second request. The
            // a(Intent), a(com.fyber.ads.b) and a(com.fyber.f.f) callbacks each clear it.
            requestInFlight = true;
            // Get the request
            com.fyber.f.h request = safedkCreateRequester(this);
            String placementId = this.placementId;
            // Without a placement id the request goes out with no placement set.
            if (placementId != null) {
                safedkWithPlacementId(request, placementId);
            }

            // Start the request
            safedkRequest(request, activity);
        } else {
            Log.e(TAG, "requestVideo needs an activity");
        }
    }

    @Override
    public boolean playVideo(Activity activity) {
        Log.d(TAG, "playVideo");
        // Only a stored Intent can be played. It is kept after launching and cleared only by
        // onVideoPlayed or a launch failure.
        if (adIntent != null) {
            try {
                Log.d(TAG, "video Played");
                // The result returns to the activity's onActivityResult with request code 4321.
                safedkActivityStartActivityForResult(activity, adIntent, 4321);
                return true;
            } catch (Exception e) {
                // A failed launch discards the Intent, so the next onResume requests a new one.
                adIntent = null;
                return false;
            }
        }
        return false;
    }

    @Override
    public void onVideoPlayed() {
        retryCount = 0;
        Log.d(TAG, "videoPlayed");
        requestInFlight = false;
        adIntent = null;
    }

    /**
     * Keeps the Intent from the SDK for playVideo, ends the pending request and posts NameHolder.
     */
    @Override
    public void a(Intent intent) {
        retryCount = 0;
        Log.d(TAG, "onAdAvailable");
        adIntent = intent;
        requestInFlight = false;
        safedkBusPost(TextMeUp.getEventBus(), new NameHolder(TAG));
    }

    /**
     * Clears any held Intent and posts TextValue instead of NameHolder.
     */
    @Override
    public void a(com.fyber.ads.b ad) {
        Log.d(TAG, "onAdNotAvailable");
        requestInFlight = false;
        adIntent = null;
        safedkBusPost(TextMeUp.getEventBus(), new TextValue(TAG));
    }

    @Override
    public void a(com.fyber.f.f requestError) {
        requestInFlight = false;
        adIntent = null;
        Log.d(TAG, "onRequestError");
        Log.e(TAG, "Something went wrong with the request: " + safedkRequestErrorGetDescription(requestError));
        // The error must be the very object returned by safedkGetUnableToRequestAds (compared with
        // ==), with fewer than three retries used. Errors one to three each schedule
        // requestVideo(null) 5000 ms later, and the fourth posts TokenHolder. Any other error
        // posts TokenHolder at once.
        if (requestError == safedkGetUnableToRequestAds() && retryCount < 3) {
            ++retryCount;
            Log.d(TAG, safedkRequestErrorToString(requestError));
            Log.d(TAG, "Trying again");
            // new Handler() binds to the calling thread's Looper, so the retry runs on the thread
            // that delivered the error callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestVideo(null);
                }
            }, 5000);
        } else {
            safedkBusPost(TextMeUp.getEventBus(), new TokenHolder(TAG));
        }
    }

    /**
     * Both of the remaining callbacks only log their value and change no state.
     */
    @Override
    public void a(com.fyber.d.a_2 errorResponse) {
        Log.d(TAG, "VCS error received - " + safedkGetErrorMessage(errorResponse));
    }

    @Override
    public void a(com.fyber.d.b coinsResponse) {
        Log.d(TAG, "VCS coins received - " + safedkGetCoinAmount(coinsResponse));
    }

    /**
     * Unlike the other wrappers it has no enabled check. A null Intent makes it return without
     * starting anything.
     */
    public static void safedkActivityStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Each safedk wrapper below logs its call and, when DexBridge reports the SDK disabled,
     * returns a fallback: an object from generateEmptyObject, false, 0.0, or nothing. Otherwise it
     * times the real call between startMeasure and stopMeasure.
     */
    public static String safedkGetErrorMessage(com.fyber.d.a_2 errorResponse) {
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/d/a;->a()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.fyber", "Lcom/fyber/d/a;->a()Ljava/lang/String;");
        String message = errorResponse.a();
        instance.stopMeasure("Lcom/fyber/d/a;->a()Ljava/lang/String;");
        return message;
    }

    public static boolean safedkSetFyberFlag(boolean value) {
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/utils/a;->a(Z)Z");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.fyber", "Lcom/fyber/utils/a;->a(Z)Z");
        boolean result = com.fyber.utils.a_2.a(value);
        instance.stopMeasure("Lcom/fyber/utils/a;->a(Z)Z");
        return result;
    }

    public static double safedkGetCoinAmount(com.fyber.d.b coinsResponse) {
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/d/b;->a()D");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return 0.0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.fyber", "Lcom/fyber/d/b;->a()D");
        double amount = coinsResponse.a();
        instance.stopMeasure("Lcom/fyber/d/b;->a()D");
        return amount;
    }

    /**
     * Same Otto post wrapper as in AdNetworkAdapter. Being static, it hides that method rather
     * than overriding it.
     */
    public static void safedkBusPost(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    public static String safedkRequestErrorGetDescription(com.fyber.f.f requestError) {
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/f/f;->getDescription()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.fyber", "Lcom/fyber/f/f;->getDescription()Ljava/lang/String;");
        String description = requestError.getDescription();
        instance.stopMeasure("Lcom/fyber/f/f;->getDescription()Ljava/lang/String;");
        return description;
    }

    public static String safedkRequestErrorToString(com.fyber.f.f requestError) {
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/f/f;->toString()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.fyber", "Lcom/fyber/f/f;->toString()Ljava/lang/String;");
        String text = requestError.toString();
        instance.stopMeasure("Lcom/fyber/f/f;->toString()Ljava/lang/String;");
        return text;
    }

    /**
     * When Fyber is disabled the result comes from generateEmptyObject, so the == test in the
     * error callback compares against that object.
     */
    public static com.fyber.f.f safedkGetUnableToRequestAds() {
        Logger.d("Fyber|SafeDK: SField> Lcom/fyber/f/f;->UNABLE_TO_REQUEST_ADS:Lcom/fyber/f/f;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return (com.fyber.f.f) DexBridge.generateEmptyObject("Lcom/fyber/f/f;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.fyber", "Lcom/fyber/f/f;->UNABLE_TO_REQUEST_ADS:Lcom/fyber/f/f;");
        com.fyber.f.f requestError = com.fyber.f.f.UNABLE_TO_REQUEST_ADS;
        instance.stopMeasure("Lcom/fyber/f/f;->UNABLE_TO_REQUEST_ADS:Lcom/fyber/f/f;");
        return requestError;
    }

    /**
     * The value returned by request.a is handed back, but requestVideo ignores it.
     */
    public static Object safedkWithPlacementId(com.fyber.f.h request, String placementId) {
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/f/h;->a(Ljava/lang/String;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return (Object) DexBridge.generateEmptyObject("Ljava/lang/Object;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.fyber", "Lcom/fyber/f/h;->a(Ljava/lang/String;)Ljava/lang/Object;");
        Object result = request.a(placementId);
        instance.stopMeasure("Lcom/fyber/f/h;->a(Ljava/lang/String;)Ljava/lang/Object;");
        return result;
    }

    /**
     * Passes this adapter as the com.fyber.f.e listener when creating the com.fyber.f.h object
     * that requestVideo sends.
     */
    public static com.fyber.f.h safedkCreateRequester(com.fyber.f.e listener) {
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/f/h;->a(Lcom/fyber/f/e;)Lcom/fyber/f/h;");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return (com.fyber.f.h) DexBridge.generateEmptyObject("Lcom/fyber/f/h;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.fyber", "Lcom/fyber/f/h;->a(Lcom/fyber/f/e;)Lcom/fyber/f/h;");
        com.fyber.f.h request = com.fyber.f.h.a(listener);
        instance.stopMeasure("Lcom/fyber/f/h;->a(Lcom/fyber/f/e;)Lcom/fyber/f/h;");
        return request;
    }

    public static void safedkRequest(com.fyber.f.h request, Context context) {
        Logger.d("Fyber|SafeDK: Call> Lcom/fyber/f/h;->a(Landroid/content/Context;)V");
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.fyber", "Lcom/fyber/f/h;->a(Landroid/content/Context;)V");
        request.a(context);
        instance.stopMeasure("Lcom/fyber/f/h;->a(Landroid/content/Context;)V");
    }

    @Override
    public String getNetworkName() {
        // This name also becomes the action of the credit analytics event in reportVideoCredit.
        return "fyber";
    }

}
