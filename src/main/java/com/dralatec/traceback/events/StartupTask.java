/*
 * Wires the SDK together in one pass on a background runnable. It initialises a session registry,
 * debug mode and display metrics, and copies the caller's user id and three flags into one impl
 * component. It then builds the request handler, preference store, settings manager, config
 * source, event reporter, transport and connector manager in turn, storing each in the impl. Later
 * constructors and handlers read components stored earlier, so the order of steps matters. Result
 * and ready handlers are registered before a settings fetch starts near the end, and any Exception
 * is logged instead of propagated.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

final class StartupTask extends SafeRunnable {
    // Key used to decode obfuscated string literals.
    private static long cipherKey = -574938044391169099L;
    // Control-flow counters; their parity selects the branches below.
    private static int flowCounter;
    private static int flowState = 1;
    /**
     * Final and package-visible because the handlers built here read it through their task
     * reference.
     */
    final DralatecTracebackImpl impl;
    private Application application;
    private boolean debug;
    private Activity activity;
    private String userId;
    private boolean enableA;
    private boolean enableB;
    private boolean enableC;
    private String extra;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cl$1;-><clinit>()V");
        // initStaticFields is empty here, so a disabled SDK only skips the timing measure.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cl$1;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cl$1;-><clinit>()V");
        }
    }

    StartupTask(DralatecTracebackImpl suppliedImpl, Application application,
                boolean debug, Activity activity, String userId,
                boolean enableA, boolean enableB, boolean enableC, String extra) {
        this.impl = suppliedImpl;
        this.application = application;
        this.debug = debug;
        this.activity = activity;
        this.userId = userId;
        this.enableA = enableA;
        this.enableB = enableB;
        this.enableC = enableC;
        this.extra = extra;
    }

    @Override
    public final void safeRun() {
        try {
            LogUtils.LogDebug(decode("").intern(), decode("").intern());
            // The session registry is initialised before any other component receives the context.
            SessionRegistry.getInstance(application.getApplicationContext()).init();

            // The debug mode is applied to the impl before the conditional debug log below runs.
            DralatecTracebackImpl.access$4400(impl, debug);
            if (debug) {
                LogUtils.ExtLogError(decode("").intern(), decode("").intern());
            }

            try {
                // Only probes whether a class can be loaded. Any failure, including linkage
                // errors, is swallowed so start-up continues.
                Class.forName(decode("").intern());
            } catch (Throwable ignored) {
            }

            DeviceInfo2.collectDisplayMetrics(activity);

            // These four setters configure the component that is later passed to SettingsManager,
            // EventReporter2 and the payload builder, so they must run before those constructors.
            DralatecTracebackImpl.access$3800(impl).setToken(userId);
            DralatecTracebackImpl.access$3800(impl).setVisible(enableA);
            DralatecTracebackImpl.access$3800(impl).setMuted(enableB);
            DralatecTracebackImpl.access$3800(impl).setLocked(enableC);

            Context context = application.getApplicationContext();

            DralatecTracebackImpl.access$2900(impl, context);
            DralatecTracebackImpl.access$3400(impl, new AsyncRequestHandler(context));

            DralatecTracebackImpl.access$3600(impl, new PreferenceStore(
                    context, DralatecTracebackImpl.access$4500(impl).getApiPath(), new String(new char[]{})));
            // The new SettingsManager is stored in the impl, and the returned manager is reused as
            // smp for the config source, both result handlers and the connector manager.
            SettingsManager smp = DralatecTracebackImpl.access$3900(impl, new SettingsManager(
                    context,
                    DralatecTracebackImpl.access$4600(impl),
                    DralatecTracebackImpl.access$4500(impl),
                    DralatecTracebackImpl.access$3800(impl),
                    DralatecTracebackImpl.access$4700(impl)));
            DralatecTracebackImpl.access$3500(impl, new ConfigSource(context, smp,
                    DralatecTracebackImpl.access$4600(impl),
                    DralatecTracebackImpl.access$4500(impl).getApiKey()));

            // FetchResultHandler applies settings without starting the reporter.
            // SyncResultHandler, registered next, applies them with the flag true and starts the
            // reporter.
            smp.runOnHandler(DralatecTracebackImpl.access$4800(impl), new FetchResultHandler(this));
            smp.registerCallback(new SyncResultHandler(this), true);

            WebViewClientFinder.setSettings(DralatecTracebackImpl.access$5100(impl).getAppInfo());

            DralatecTracebackImpl.access$5800(impl, context);

            DralatecTracebackImpl.access$3700(impl, new EventReporter2(
                    context,
                    DralatecTracebackImpl.access$3800(impl),
                    DralatecTracebackImpl.access$4500(impl),
                    activity != null));
            // The initial network settings are pushed with the flag false. The reporter already
            // exists here because it was stored just above.
            DralatecTracebackImpl.access$5000(impl).setSettings(DralatecTracebackImpl.access$5100(impl).getNetworkConfig(DralatecTracebackImpl.access$4700(impl)), false);

            // The forwarding handler is added only when the impl's boolean accessor returns true.
            if (DralatecTracebackImpl.access$5200(impl)) {
                DralatecTracebackImpl.access$5000(impl).addEventHandler(new EventForwarder(this));
            }

            DralatecTracebackImpl.access$5000(impl).addPendingTask(new ReadyHandler(this));

            // The transport is built around the reporter, so it must come after the reporter is
            // stored.
            DralatecTracebackImpl.access$4100(impl, new TransportFactory().create(context, DralatecTracebackImpl.access$5000(impl)));

            DralatecTracebackImpl.access$5900(impl, context);

            DralatecTracebackImpl.access$4000(impl, new ConnectorManager(context,
                    smp,
                    DralatecTracebackImpl.access$4800(impl),
                    DralatecTracebackImpl.access$5000(impl),
                    enableB));

            LogUtils.LogDebug(decode("").intern(), decode("").intern() + DralatecTracebackImpl.access$4500(impl).getBaseUrl());
            // hasActivity mirrors activity != null. Without an activity, the application context
            // is passed in its place.
            boolean hasActivity = false;
            if (activity != null) {
                int step = flowState + 53;
                flowCounter = step % 128;
                hasActivity = true;
            }
            DralatecTracebackImpl.access$4300(impl,
                    (activity != null) ? activity : context,
                    extra,
                    hasActivity);

            // The fetch starts after both result handlers are registered, so both are in place
            // when a result arrives.
            DralatecTracebackImpl.access$5100(impl).fetchSettings();

            // Only when enableC is set is a component started with the application context.
            if (enableC) {
                int step = flowState + 95;
                flowCounter = step % 128;
                DralatecTracebackImpl.access$5500(impl).start(context);
                if (step % 2 != 0) {
                    // Throws on an odd step; the exception is logged below.
                    int unused = ((Object[]) null).length;
                }
                int next = flowCounter + 83;
                flowState = next % 128;
            }
            
            DralatecTracebackImpl.access$6000(impl, context);

            DralatecTracebackImpl.access$5600(impl);
        } catch (Exception e) {
            TraceLogger.logError(decode("").intern(), decode("").intern(), e, true);
        }
    }

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
        try {
        char[] chars = null;
        // A null argument leaves chars null, and null is passed straight to decrypt.
        if (s != null) {
            int step = flowCounter + 25;
            flowState = step % 128;
            chars = s.toCharArray();
            if (step % 2 == 0) {
                int unused = 93 / 0;
            }
        }
        // The first four chars of decrypt's output act only as mixing values and are cut from the
        // returned string.
        char[] result = StringCipher.decrypt(cipherKey, chars);
        int i = 4;
        while (i < result.length) {
            int next = flowState + 93;
            flowCounter = next % 128;
            if (next % 2 == 0) {
                // Each char from index 4 on is XORed with one of the first four chars, cycling by
                // i % 4, and with (i - 4) times the key, truncated to 16 bits. Example: at i = 6
                // it uses result[2] and 2 * cipherKey.
                result[i] = (char) (int) (result[i] ^ result[i % 4] ^ (i - 4) * cipherKey);
                i++;
                continue;
            }
            result[i] = (char) (int) (result[i] | result[i >> 5] | (i << 5 | cipherKey));
            i += 40;
        }
        // With fewer than four chars the count goes negative and String throws. That exception is
        // caught below, and an empty string is returned.
        return new String(result, 4, result.length - 4);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Has nothing to set, because the key is initialised in its own declaration.
     */
    static void initStaticFields() {}
}
