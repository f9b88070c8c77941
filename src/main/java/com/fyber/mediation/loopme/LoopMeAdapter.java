/*
 * Registers LoopMe with the Fyber mediation layer: it reports a fixed name and version, and on
 * start it checks the Android level and whether LoopMe SDK classes can be loaded before it builds
 * its ad adapters. The start call fills the two adapter fields that c() and d() later hand out, so
 * both return null until a start gets past those checks.
 */
package com.fyber.mediation.loopme;

import android.app.Activity;
import android.os.Build;

import com.fyber.ads.banners.mediation.b;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.d;
import com.fyber.utils.a_2;
import com.fyber.utils.c;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

/**
 * Mediation adapter for the LoopMe SDK.
 */
@AdapterDefinition(
        apiVersion = 5,
        name = "Loopme",
        version = "5.1.6-r1",
        sdkFeatures = {
                "banners",
                "blended",
        })
public class LoopMeAdapter extends d {

    public static final String TAG = "a";

    // Set in a(Activity, Map) only after both startup checks pass; null before that.
    private com.fyber.mediation.loopme.interstitial.LoopMeInterstitialAdapter interstitialAdapter;
    // Created only when c.b accepts the loopme.rv.appkey value, so it can stay null even after a
    // successful start.
    private com.fyber.mediation.loopme.video.LoopMeVideoAdapter               videoAdapter;

    // SafeDK instrumentation of the class initializer
    static {
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/mediation/loopme/a;-><clinit>()V");
        // The initializer always logs; timing around the empty safedkStaticInit happens only when
        // DexBridge reports the com.fyber SDK enabled.
        if (DexBridge.isSDKEnabled("com.fyber")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.fyber", "Lcom/fyber/mediation/loopme/a;-><clinit>()V");
            safedkStaticInit();
            instance.stopMeasure("Lcom/fyber/mediation/loopme/a;-><clinit>()V");
        }
    }

    static void safedkStaticInit() {
    }

    @Override
    public String a() {
        return "Loopme";
    }

    @Override
    public String b() {
        return "5.1.6-r1";
    }

    // Returns false without creating any adapter when the device is below API 19 (KitKat) or the
    // LoopMe class cannot be loaded; otherwise returns true, whatever value the interstitial key
    // yields.
    @Override
    public boolean a(Activity activity, Map<String, Object> data) {
        a_2.c(TAG, "startAdapter()");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            a_2.b(TAG, "LoopMe SDK requires Android Version 4.4 or higher.\n" +
                    "The mediation adapter will not be started");
            return false;
        }

        try {
            // Probing one LoopMe class by name turns a missing SDK dependency into a logged false
            // here, instead of a NoClassDefFoundError later when an adapter touches LoopMe types.
            Class.forName("com.loopme.LoopMeInterstitial");
        } catch (ClassNotFoundException cnfe) {
            a_2.a(TAG, String.format("Adapter for LoopMe is incomplete. Did you enable transitive dependencies" +
                            " like this:\ncompile('com.fyber.mediation:loopme:%s@aar') { transitive = true }\nin your 'build.gradle'?",
                    "5.1.6-r1"));
            return false;
        }

        final String intId = a(data, "loopme.int.appkey", String.class);
        // Built unconditionally; its constructor immediately starts creating and loading the ad.
        interstitialAdapter = new com.fyber.mediation.loopme.interstitial.LoopMeInterstitialAdapter(this, activity, intId);

        final String vidId = a(data, "loopme.rv.appkey", String.class);
        if (c.b(vidId)) {
            videoAdapter = new com.fyber.mediation.loopme.video.LoopMeVideoAdapter(this, activity, vidId);
        }

        return true;
    }

    @Override
    public b<? extends d> e() {
        return null;
    }

    @Override
    public com.fyber.ads.videos.b.a_2<? extends d> c() {
        // Null unless a start created the video adapter.
        return videoAdapter;
    }

    @Override
    public com.fyber.ads.interstitials.c.a_2<? extends d> d() {
        return interstitialAdapter;
    }
}
