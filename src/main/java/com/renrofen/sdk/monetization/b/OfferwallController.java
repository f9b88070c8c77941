/*
 * Sets up and shows an offerwall through the l class from com.ironsource.mediationsdk for a
 * signed-in user, driven by an OfferwallConfig that carries an app key and a placement.
 * showOfferwall registers the user id, initializes with the offerwall unit and registers this
 * object as the o listener. When asked to show once loaded, it sets pendingShow so the listener
 * method a(boolean) shows the offerwall on receiving true. Every SDK call goes through a static
 * wrapper that skips the call when SafeDK reports the SDK disabled and times it otherwise. The
 * host must forward its activity's resume and pause.
 */
package com.renrofen.sdk.monetization.b;

import android.app.Activity;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ironsource.mediationsdk.d.b;
import com.ironsource.mediationsdk.f.o;
import com.ironsource.mediationsdk.l;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.session.CurrentUser;

public class OfferwallController implements o {

    private final static String TAG = "com.renrofen.sdk.monetization.b.a";
    /**
     * May be null; showOfferwall and getOfferwallName both check for this.
     */
    OfferwallConfig config;
    /**
     * Set by showOfferwall and cleared by showOfferwallNow, so a(boolean) shows the offerwall at
     * most once per request.
     */
    private boolean pendingShow = false;

    public OfferwallController(OfferwallConfig config) {
        this.config = config;
    }

    public boolean showOfferwall(Activity activity, CurrentUser user, boolean showWhenLoaded) {
        // Show once the offerwall becomes available
        this.pendingShow = showWhenLoaded;
        // pendingShow is set before this check, so a false return still leaves a show pending if
        // showWhenLoaded was true.
        if (user != null && config != null && config.getPlacement() != null) {

            // Set user details
            ironSourceSetUserId(user.getIdString());
            // The same id string goes to both setters; the boolean returned here is ignored.
            ironSourceSetDynamicUserId(user.getIdString());

            // Initialize offerwall
            ironSourceInit(activity, config.getAppKey(), new l.a[]{ironSourceOfferwallUnit()});

            // Set offerwall listener
            ironSourceSetListener(this);

            // true means the setup calls were made, not that anything was shown. Even when SafeDK
            // disables the SDK and every wrapper returns early, this still returns true.
            return true;
        }
        return false;
    }

    /**
     * Without a config this yields "DefaultOfferWall"; with a config it returns the placement as
     * is, even if it is null.
     */
    private String getOfferwallName() {
        if (config == null) {
            return "DefaultOfferWall";
        }
        return config.getPlacement();
    }

    public void showOfferwallNow() {
        // This is a direct call. Reset pendingShow flag
        pendingShow = false;
        Log.d(TAG, "Showing offerwall for " + getOfferwallName());
        ironSourceShowOfferwall(getOfferwallName());
    }

    /**
     * Shows the offerwall only when true arrives while a show is pending. showOfferwallNow clears
     * the flag, so later true calls do nothing until showOfferwall sets it again.
     */
    @Override
    public void a(boolean hasAvailableAds) {
        if (hasAvailableAds && pendingShow) {
            showOfferwallNow();
        }
    }

    /**
     * The remaining o methods are empty or only log, and a(int, int, boolean) always returns
     * false.
     */
    @Override
    public void a() {

    }

    @Override
    public void a(b ironSourceError) {

    }

    @Override
    public boolean a(int amount, int total, boolean flag) {
        return false;
    }

    @Override
    public void b() {
        Log.d(TAG, "onOfferwallClosed");
    }

    @Override
    public void b(b ironSourceError) {

    }

    /**
     * Forwards to l.a(Activity); the host must call this and onActivityPause from its own
     * lifecycle.
     */
    public void onActivityResume(Activity activity) {
        ironSourceOnResume(activity);
    }

    public void onActivityPause(Activity activity) {
        ironSourceOnPause(activity);
    }

    // The wrappers below run each ironSource call only when SafeDK has the SDK enabled, timing it

    public static l.a ironSourceOfferwallUnit() {
        // When disabled, the unit array passed to ironSourceInit holds a DexBridge-generated
        // object instead of l.a.OFFERWALL.
        Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/l$a;->OFFERWALL:Lcom/ironsource/mediationsdk/l$a;");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return (l.a) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/l$a;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/l$a;->OFFERWALL:Lcom/ironsource/mediationsdk/l$a;");
        l.a unit = l.a.OFFERWALL;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/l$a;->OFFERWALL:Lcom/ironsource/mediationsdk/l$a;");
        return unit;
    }

    public static void ironSourceSetListener(o listener) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/l;->a(Lcom/ironsource/mediationsdk/f/o;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/l;->a(Lcom/ironsource/mediationsdk/f/o;)V");
        l.a(listener);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/l;->a(Lcom/ironsource/mediationsdk/f/o;)V");
    }

    /**
     * showOfferwall calls this after both user id setters and before ironSourceSetListener.
     */
    public static void ironSourceInit(Activity activity, String appKey, l.a[] units) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/l;->a(Landroid/app/Activity;Ljava/lang/String;[Lcom/ironsource/mediationsdk/l$a;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/l;->a(Landroid/app/Activity;Ljava/lang/String;[Lcom/ironsource/mediationsdk/l$a;)V");
        l.a(activity, appKey, units);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/l;->a(Landroid/app/Activity;Ljava/lang/String;[Lcom/ironsource/mediationsdk/l$a;)V");
    }

    public static void ironSourceSetUserId(String userId) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/l;->a(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/l;->a(Ljava/lang/String;)V");
        l.a(userId);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/l;->a(Ljava/lang/String;)V");
    }

    public static void ironSourceOnResume(Activity activity) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/l;->a(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/l;->a(Landroid/app/Activity;)V");
        l.a(activity);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/l;->a(Landroid/app/Activity;)V");
    }

    public static void ironSourceOnPause(Activity activity) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/l;->b(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/l;->b(Landroid/app/Activity;)V");
        l.b(activity);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/l;->b(Landroid/app/Activity;)V");
    }

    public static boolean ironSourceSetDynamicUserId(String userId) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/l;->b(Ljava/lang/String;)Z");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            // Returns false when the SDK is disabled, and otherwise whatever l.b(String) returns.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/l;->b(Ljava/lang/String;)Z");
        boolean result = l.b(userId);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/l;->b(Ljava/lang/String;)Z");
        return result;
    }

    public static void ironSourceShowOfferwall(String placement) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/l;->j(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/l;->j(Ljava/lang/String;)V");
        l.j(placement);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/l;->j(Ljava/lang/String;)V");
    }

    /**
     * OfferwallConfig is a non-static inner class, so creating one with new needs an enclosing
     * OfferwallController instance.
     */
    public class OfferwallConfig {
        @Expose
        @SerializedName("app_key")
        String appKey;

        @Expose
        @SerializedName("placement")
        String placement;

        public String getAppKey() {
            return appKey;
        }

        public String getPlacement() {
            return placement;
        }

        /**
         * Each call makes a new controller with pendingShow false that shares this config object.
         */
        public OfferwallController createOfferwall() {
            return new OfferwallController(this);
        }

    }
}
