/*
 * Bridges a LoopMe interstitial into the Fyber video adapter base class. The constructor posts
 * creation of the interstitial and registration of this object as its listener to the main thread,
 * then requests a load through a(Context). Each LoopMe call goes through a static helper that logs
 * it and, only while SafeDK reports com.loopme enabled, calls LoopMe and times the call with
 * StartTimeStats. Otherwise the helper returns an empty object from DexBridge, false, or nothing.
 * LoopMe callbacks are passed on to the inherited a, d, e and f methods, and a hide calls
 * a(Context) again, which queues another load.
 */
package com.fyber.mediation.loopme.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.videos.b.c;
import com.fyber.mediation.loopme.LoopMeAdapter;
import com.loopme.IntegrationType;
import com.loopme.LoopMeHelper;
import com.loopme.LoopMeInterstitial;
import com.loopme.common.LoopMeError;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class LoopMeInterstitialAdapter extends com.fyber.ads.videos.b.a_2<LoopMeAdapter> implements LoopMeInterstitial.Listener {

    private static final String TAG = "a";
    /**
     * Bound to the main looper, so creation, listener registration and each load run on the UI
     * thread in the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until the constructor's posted runnable runs; a(Activity) treats null the same as
     * not ready.
     */
    private LoopMeInterstitial interstitial;
    /**
     * Holds the application context, so the adapter keeps no reference to the Activity or other
     * short-lived context passed to the constructor.
     */
    private Context context;

    static {
        // When SafeDK has com.fyber enabled, the empty onClassInit hook is run and timed under the
        // com.fyber key.
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/mediation/loopme/b/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.fyber")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.fyber", "Lcom/fyber/mediation/loopme/b/a;-><clinit>()V");
            onClassInit();
            instance.stopMeasure("Lcom/fyber/mediation/loopme/b/a;-><clinit>()V");
        }
    }

    /**
     * Both the creation runnable and the load runnable from a(context) go to the same main-thread
     * handler, which runs them in posting order, so callLoad already sees the created and
     * listening interstitial. Even when the constructor is called on the main thread, neither
     * runnable runs until it returns.
     */
    public LoopMeInterstitialAdapter(LoopMeAdapter adapter, Context context, final String placementId) {
        super(adapter);
        this.context = context.getApplicationContext();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                interstitial = callUniqueInterstitialInstance(LoopMeInterstitialAdapter.this.context, placementId);
                callSetListener(interstitial, LoopMeInterstitialAdapter.this);
            }
        });

        a(context);
    }

    @Override
    public void a() {
        // Nothing to do here, because loads are already queued by the constructor and by
        // onLoopMeInterstitialHide.
        com.fyber.utils.a_2.c(TAG, "startPrecaching()");
        // Do nothing
    }

    @Override
    public void a(Activity activity) {
        com.fyber.utils.a_2.c(TAG, "startVideo()");
        // Shows only when the interstitial exists and LoopMe reports it ready. With LoopMe
        // disabled, callIsReady returns false, so the else branch runs and g() is called instead.
        if (interstitial != null && callIsReady(interstitial)) {
            callShow(interstitial);
        } else {
            g();
        }
    }

    @Override
    public void a(Context context) {
        com.fyber.utils.a_2.c(TAG, "videosAvailable()");
        // Posted rather than run directly, so the load runs on the main thread after any pending
        // creation runnable.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callLoad(interstitial, getFyberIntegrationType());
            }
        });
    }

    // Interstitial listeners
    @Override
    public void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial loopMeInterstitial) {
        // A completed load is reported as c.Success and a failed one as c.NoVideoAvailable; the
        // LoopMeError details are not passed on.
        a(c.Success);
    }

    @Override
    public void onLoopMeInterstitialLoadFail(LoopMeInterstitial loopMeInterstitial, LoopMeError loopMeError) {
        a(c.NoVideoAvailable);
    }

    @Override
    public void onLoopMeInterstitialShow(LoopMeInterstitial loopMeInterstitial) {
        e();
    }

    @Override
    public void onLoopMeInterstitialHide(LoopMeInterstitial loopMeInterstitial) {
        // After f(), a(context) queues the next load, so a later a(Activity) call can find a ready
        // ad.
        f();
        a(context);
    }

    @Override
    public void onLoopMeInterstitialExpired(LoopMeInterstitial loopMeInterstitial) {
        // Do nothing
    }

    @Override
    public void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial loopMeInterstitial) {
        // Reaching the end of the video is passed on through d(); expiry, clicks and leaving the
        // app have no effect.
        d();
    }

    @Override
    public void onLoopMeInterstitialClicked(LoopMeInterstitial loopMeInterstitial) {
        // Do nothing
    }

    @Override
    public void onLoopMeInterstitialLeaveApp(LoopMeInterstitial loopMeInterstitial) {
        // Do nothing
    }

    // The helpers below reach the LoopMe SDK only while SafeDK has it enabled, timing each call.

    private static LoopMeInterstitial callUniqueInterstitialInstance(Context context, String placementId) {
        Logger.d("LoopMe|SafeDK: Call> Lcom/loopme/LoopMeHelper;->uniqueInterstitialInstance(Landroid/content/Context;Ljava/lang/String;)Lcom/loopme/LoopMeInterstitial;");
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            // With LoopMe disabled, an empty object from DexBridge is returned instead of calling
            // LoopMeHelper, so the constructor still has a value to pass to callSetListener.
            return (LoopMeInterstitial) DexBridge.generateEmptyObject("Lcom/loopme/LoopMeInterstitial;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // startMeasure and stopMeasure bracket only the SDK call and are keyed by the same
        // method-signature string, the same way as in every helper below.
        instance.startMeasure("com.loopme",
                "Lcom/loopme/LoopMeHelper;->uniqueInterstitialInstance(Landroid/content/Context;Ljava/lang/String;)Lcom/loopme/LoopMeInterstitial;");
        LoopMeInterstitial result = LoopMeHelper.uniqueInterstitialInstance(context, placementId);
        instance.stopMeasure("Lcom/loopme/LoopMeHelper;->uniqueInterstitialInstance(Landroid/content/Context;Ljava/lang/String;)Lcom/loopme/LoopMeInterstitial;");
        return result;
    }

    private static void callSetListener(LoopMeInterstitial target, LoopMeInterstitial.Listener listener) {
        Logger.d("LoopMe|SafeDK: Call> Lcom/loopme/LoopMeInterstitial;->setListener(Lcom/loopme/LoopMeInterstitial$Listener;)V");
        // With LoopMe disabled the listener is never registered, so no load, show or hide
        // callbacks reach this adapter.
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme",
                "Lcom/loopme/LoopMeInterstitial;->setListener(Lcom/loopme/LoopMeInterstitial$Listener;)V");
        target.setListener(listener);
        instance.stopMeasure("Lcom/loopme/LoopMeInterstitial;->setListener(Lcom/loopme/LoopMeInterstitial$Listener;)V");
    }

    private static void callLoad(LoopMeInterstitial target, IntegrationType integrationType) {
        Logger.d("LoopMe|SafeDK: Call> Lcom/loopme/LoopMeInterstitial;->load(Lcom/loopme/IntegrationType;)V");
        // With LoopMe disabled no load is requested and no callback follows, so neither
        // a(c.Success) nor a(c.NoVideoAvailable) is called for it.
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme",
                "Lcom/loopme/LoopMeInterstitial;->load(Lcom/loopme/IntegrationType;)V");
        target.load(integrationType);
        instance.stopMeasure("Lcom/loopme/LoopMeInterstitial;->load(Lcom/loopme/IntegrationType;)V");
    }

    private static IntegrationType getFyberIntegrationType() {
        Logger.d("LoopMe|SafeDK: SField> Lcom/loopme/IntegrationType;->FYBER:Lcom/loopme/IntegrationType;");
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            // Reading IntegrationType.FYBER touches a LoopMe class, so it is guarded like the
            // calls; an empty object from DexBridge is returned when LoopMe is disabled.
            return (IntegrationType) DexBridge.generateEmptyObject("Lcom/loopme/IntegrationType;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme", "Lcom/loopme/IntegrationType;->FYBER:Lcom/loopme/IntegrationType;");
        IntegrationType type = IntegrationType.FYBER;
        instance.stopMeasure("Lcom/loopme/IntegrationType;->FYBER:Lcom/loopme/IntegrationType;");
        return type;
    }

    /**
     * Returns false whenever LoopMe is disabled, which a(Activity) handles the same as an ad that
     * is not ready.
     */
    public static boolean callIsReady(LoopMeInterstitial target) {
        Logger.d("LoopMe|SafeDK: Call> Lcom/loopme/LoopMeInterstitial;->isReady()Z");
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme", "Lcom/loopme/LoopMeInterstitial;->isReady()Z");
        boolean ready = target.isReady();
        instance.stopMeasure("Lcom/loopme/LoopMeInterstitial;->isReady()Z");
        return ready;
    }

    public static void callShow(LoopMeInterstitial target) {
        Logger.d("LoopMe|SafeDK: Call> Lcom/loopme/LoopMeInterstitial;->show()V");
        // a(Activity) reaches this method only after callIsReady returned true, and that already
        // requires LoopMe to be enabled.
        if (!DexBridge.isSDKEnabled("com.loopme")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.loopme", "Lcom/loopme/LoopMeInterstitial;->show()V");
        target.show();
        instance.stopMeasure("Lcom/loopme/LoopMeInterstitial;->show()V");
    }

    /**
     * Empty hook run and timed by the static initializer.
     */
    static void onClassInit() {}

}
