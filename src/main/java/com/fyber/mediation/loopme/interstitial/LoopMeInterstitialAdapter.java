/*
 * Wraps one LoopMe interstitial for the Fyber mediation layer. Construction calls a(Context),
 * which posts creation of the interstitial to the main thread. Creation picks a placement id,
 * obtains the instance from LoopMeHelper, registers this object as its listener and posts a load.
 * LoopMe's listener callbacks then report load results, show, click and hide through inherited
 * methods, and a hide starts a new create-and-load cycle. Every LoopMe call goes through a static
 * SafeDK wrapper that logs it, times it with StartTimeStats and skips the call or substitutes a
 * value when DexBridge reports the LoopMe SDK disabled.
 */
package com.fyber.mediation.loopme.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.mediation.loopme.LoopMeAdapter;
import com.fyber.utils.a_2;
import com.fyber.utils.c;
import com.loopme.IntegrationType;
import com.loopme.LoopMeHelper;
import com.loopme.LoopMeInterstitial;
import com.loopme.common.LoopMeError;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Interstitial adapter backed by LoopMe's {@link LoopMeInterstitial}.
 */
public class LoopMeInterstitialAdapter extends com.fyber.ads.interstitials.c.a_2<LoopMeAdapter>
        implements LoopMeInterstitial.Listener {

    private static final String TAG = "a";

    private final String placementId;
    /**
     * Holds the application context taken in the constructor, so this field does not keep the
     * passed Activity alive; creation reads it on the main thread.
     */
    private Context context;
    /**
     * Null until the posted creation task runs and LoopMeHelper returns an instance; replaced each
     * time creation runs again after a hide.
     */
    private LoopMeInterstitial interstitial;
    /**
     * Bound to the main looper, so creation and loading always run on the UI thread, whichever
     * thread calls in.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // SafeDK instrumentation of the class initializer
    static {
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/mediation/loopme/a/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.fyber")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.fyber", "Lcom/fyber/mediation/loopme/a/a;-><clinit>()V");
            safedkStaticInit();
            instance.stopMeasure("Lcom/fyber/mediation/loopme/a/a;-><clinit>()V");
        }
    }

    /**
     * a(context) runs last so placementId and context are already set when the creation task reads
     * them; that task itself runs later on the main thread.
     */
    public LoopMeInterstitialAdapter(LoopMeAdapter adapter, Context context, String placementId) {
        super(adapter);
        this.context = context.getApplicationContext();
        this.placementId = placementId;
        a(context);
    }

    /**
     * Shows only when an instance exists and reports ready; a show requested before the posted
     * creation task has run, or while the SDK is disabled, ends in c(...) with the not-initialized
     * message.
     */
    @Override
    protected void a(Activity activity) {
        a_2.c(TAG, "show()");
        if (interstitial != null && safedkIsReady(interstitial)) {
            safedkShow(interstitial);
        } else {
            c("Interstitial is not initialized ");
        }
    }

    /**
     * With no instance yet, the full create path runs, which loads at its end; with one, only a
     * reload is posted.
     */
    @Override
    protected void a(Context context) {
        if (interstitial == null) {
            createInterstitial();
        } else {
            loadInterstitial();
        }
    }

    /**
     * Relies on interstitial being set when the posted task runs; the create path calls this only
     * after storing a non-null instance.
     */
    private void loadInterstitial() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                safedkLoad(interstitial, safedkGetFyberIntegrationType());
            }
        });
    }

    private void createInterstitial() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The per-request value under tpn_placement_id wins; the constructor's id is only
                // a fallback. Example: j() has no tpn_placement_id and the constructor got an id,
                // so the first c.a check passes and that id is used.
                String placementId = (String) j().get("tpn_placement_id");
                if (c.a(placementId)) {
                    a_2.b(TAG, "No placement id found in context data, falling back to configs.");
                    placementId = LoopMeInterstitialAdapter.this.placementId;
                }
                // If both sources fail the c.a check, the failure is reported through a(...) and
                // nothing is created or loaded.
                if (c.a(placementId)) {
                    a_2.d(TAG, "no_placement_id");
                    a("no_placement_id");
                    return;
                }
                interstitial = safedkUniqueInterstitialInstance(LoopMeInterstitialAdapter.this.context, placementId);
                if (interstitial != null) {
                    // Registering before the load is posted ensures the load result callbacks
                    // reach this adapter.
                    safedkSetListener(interstitial, LoopMeInterstitialAdapter.this);
                    loadInterstitial();
                } else {
                    a("Interstitial is not ready");
                }
            }
        });
    }

    @Override
    public void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial loopMeInterstitial) {
        c();
    }

    @Override
    public void onLoopMeInterstitialLoadFail(LoopMeInterstitial loopMeInterstitial, LoopMeError loopMeError) {
        // A message equal to No ads found, ignoring case, goes to d(); any other message is passed
        // unchanged to a(...). Example: NO ADS FOUND goes to d(), while timeout becomes
        // a(timeout).
        if (safedkGetErrorMessage(loopMeError).equalsIgnoreCase("No ads found")) {
            d();
        } else {
            a(safedkGetErrorMessage(loopMeError));
        }
    }

    @Override
    public void onLoopMeInterstitialShow(LoopMeInterstitial loopMeInterstitial) {
        e();
    }

    /**
     * Expiry is ignored, so an expired instance stays in the field until creation runs again after
     * a hide.
     */
    @Override
    public void onLoopMeInterstitialExpired(LoopMeInterstitial loopMeInterstitial) {
    }

    @Override
    public void onLoopMeInterstitialHide(LoopMeInterstitial loopMeInterstitial) {
        // After g(), createInterstitial runs again, fetching an instance from LoopMeHelper and
        // loading it for the next show.
        g();
        createInterstitial();
    }

    @Override
    public void onLoopMeInterstitialLeaveApp(LoopMeInterstitial loopMeInterstitial) {
    }

    @Override
    public void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial loopMeInterstitial) {
    }

    @Override
    public void onLoopMeInterstitialClicked(LoopMeInterstitial loopMeInterstitial) {
        f();
    }

    // SafeDK wrappers around LoopMe SDK calls; they fall back to defaults when the SDK is disabled

    private static void safedkLoad(LoopMeInterstitial interstitial, IntegrationType type) {
        Logger.d("LoopMe|SafeDK: Call> Lcom/loopme/LoopMeInterstitial;->load(Lcom/loopme/IntegrationType;)V");
        // When disabled no load is issued, so no load callback follows from this call.
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme",
                "Lcom/loopme/LoopMeInterstitial;->load(Lcom/loopme/IntegrationType;)V");
        interstitial.load(type);
        instance.stopMeasure("Lcom/loopme/LoopMeInterstitial;->load(Lcom/loopme/IntegrationType;)V");
    }

    private static IntegrationType safedkGetFyberIntegrationType() {
        Logger.d("LoopMe|SafeDK: SField> Lcom/loopme/IntegrationType;->FYBER:Lcom/loopme/IntegrationType;");
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            // When disabled, DexBridge's placeholder stands in for the FYBER constant.
            return (IntegrationType) DexBridge.generateEmptyObject("Lcom/loopme/IntegrationType;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme", "Lcom/loopme/IntegrationType;->FYBER:Lcom/loopme/IntegrationType;");
        IntegrationType type = IntegrationType.FYBER;
        instance.stopMeasure("Lcom/loopme/IntegrationType;->FYBER:Lcom/loopme/IntegrationType;");
        return type;
    }

    private static LoopMeInterstitial safedkUniqueInterstitialInstance(Context context, String placementId) {
        Logger.d("LoopMe|SafeDK: Call> Lcom/loopme/LoopMeHelper;->uniqueInterstitialInstance(Landroid/content/Context;Ljava/lang/String;)Lcom/loopme/LoopMeInterstitial;");
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            // When disabled, createInterstitial receives DexBridge's placeholder and, if it is
            // non-null, registers the listener and loads it like a real instance.
            return (LoopMeInterstitial) DexBridge.generateEmptyObject("Lcom/loopme/LoopMeInterstitial;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme",
                "Lcom/loopme/LoopMeHelper;->uniqueInterstitialInstance(Landroid/content/Context;Ljava/lang/String;)Lcom/loopme/LoopMeInterstitial;");
        LoopMeInterstitial interstitial = LoopMeHelper.uniqueInterstitialInstance(context, placementId);
        instance.stopMeasure("Lcom/loopme/LoopMeHelper;->uniqueInterstitialInstance(Landroid/content/Context;Ljava/lang/String;)Lcom/loopme/LoopMeInterstitial;");
        return interstitial;
    }

    private static void safedkSetListener(LoopMeInterstitial interstitial, LoopMeInterstitial.Listener listener) {
        Logger.d("LoopMe|SafeDK: Call> Lcom/loopme/LoopMeInterstitial;->setListener(Lcom/loopme/LoopMeInterstitial$Listener;)V");
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme",
                "Lcom/loopme/LoopMeInterstitial;->setListener(Lcom/loopme/LoopMeInterstitial$Listener;)V");
        interstitial.setListener(listener);
        instance.stopMeasure("Lcom/loopme/LoopMeInterstitial;->setListener(Lcom/loopme/LoopMeInterstitial$Listener;)V");
    }

    /**
     * onLoopMeInterstitialLoadFail may call this twice per failure, and each call is logged and
     * timed separately.
     */
    public static String safedkGetErrorMessage(LoopMeError error) {
        Logger.d("LoopMe|SafeDK: Call> Lcom/loopme/common/LoopMeError;->getMessage()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme", "Lcom/loopme/common/LoopMeError;->getMessage()Ljava/lang/String;");
        String message = error.getMessage();
        instance.stopMeasure("Lcom/loopme/common/LoopMeError;->getMessage()Ljava/lang/String;");
        return message;
    }

    public static boolean safedkIsReady(LoopMeInterstitial interstitial) {
        Logger.d("LoopMe|SafeDK: Call> Lcom/loopme/LoopMeInterstitial;->isReady()Z");
        // Returning false here makes a(Activity) take its not-initialized branch whenever the
        // LoopMe SDK is disabled.
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme", "Lcom/loopme/LoopMeInterstitial;->isReady()Z");
        boolean ready = interstitial.isReady();
        instance.stopMeasure("Lcom/loopme/LoopMeInterstitial;->isReady()Z");
        return ready;
    }

    public static void safedkShow(LoopMeInterstitial interstitial) {
        Logger.d("LoopMe|SafeDK: Call> Lcom/loopme/LoopMeInterstitial;->show()V");
        // When disabled nothing is shown, so no show callback follows from this call.
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme", "Lcom/loopme/LoopMeInterstitial;->show()V");
        interstitial.show();
        instance.stopMeasure("Lcom/loopme/LoopMeInterstitial;->show()V");
    }

    /**
     * Empty; the class initializer times this call only when the SDK is enabled.
     */
    static void safedkStaticInit() {
    }
}
