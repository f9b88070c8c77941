/*
 * Shows an ad inside a full-screen MMActivity. The first load creates an ActivityDisplay for the
 * inherited content field and keeps the listener. The second load launches the activity; its
 * callback attaches the display once the activity exists, passes back presses to it, and reports
 * the close when the activity finishes. displayListener relays display events to the listener, and
 * the closed flag limits shown reports to one and blocks failures after showing. release closes
 * and frees the display.
 */
package com.millennialmedia.internal.adapter;

import android.content.Context;

import com.millennialmedia.MMLog;
import com.millennialmedia.errors.AdException;
import com.millennialmedia.internal.AdRequest2;
import com.millennialmedia.internal.MMActivity;
import com.millennialmedia.internal.display.ActivityDisplay;
import com.millennialmedia.results.AdResult;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * A {@link MediaAdapter} that displays its ad in an {@link MMActivity}.
 */
public class InterstitialController extends MediaAdapter {
    private static final String TAG = "h";

    /**
     * Set by the first onShown and never reset in this class, so later onShown and onFailed events
     * are dropped.
     */
    private volatile boolean closed;
    /**
     * The launched activity. It is set in onCreate and cleared once the activity is finishing, so
     * onClose only finishes a live one.
     */
    private MMActivity activity;
    private ActivityDisplay display;
    ActivityDisplay.DisplayListener displayListener = new ActivityDisplay.DisplayListener() {
        @Override
        public void onReady() {
            listener.onAdReady();
        }

        @Override
        public void onClicked() {
            listener.onAdClicked();
        }

        @Override
        public void onShown() {
            // only send once
            if (!closed) {
                closed = true;
                listener.onAdShown();
            }
        }

        @Override
        public void onFailed() {
            // only report a failure if the ad has not been shown yet
            if (!closed) {
                listener.onAdFailed(new AdException(7));
            }
        }

        @Override
        public void onExpanded() {
            listener.onAdExpanded();
        }

        @Override
        public void onLoaded(AdResult adResult) {
            listener.onAdLoaded(adResult);
        }

        @Override
        public void onCollapsed() {
            listener.onAdCollapsed();
        }

        @Override
        public void onClose() {
            // Finishing the activity leads to its onPause with isFinishing true, and that is the
            // point where onAdClosed is sent.
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onLeftApplication() {
            listener.onAdLeftApplication();
        }
    };

    // SafeDK measurement of the class initialization
    static {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/a/h;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.millennialmedia")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.millennialmedia", "Lcom/millennialmedia/internal/a/h;-><clinit>()V");
            originalStaticInit();
            instance.stopMeasure("Lcom/millennialmedia/internal/a/h;-><clinit>()V");
        }
    }

    @Override
    public void load(Context context, Listener listener) {
        this.listener = listener;
        // The display must exist before the activity's onCreate runs, or onCreate leaves it
        // unattached.
        display = new ActivityDisplay(displayListener);
        display.load(context, content);
    }

    @Override
    public void load(Context context, AdRequest2.Callback2 callback2) {
        // A null options object falls back to immersive display.
        if (callback2 == null) {
            if(MMLog.isDebugEnabled()) MMLog.debug(TAG, "Display options not specified, using defaults.");
            callback2 = new AdRequest2.Callback2().setImmersive(true);
        }

        MMActivity.launch(context, new MMActivity.ActivityIntentBuilder().setImmersive(callback2.isImmersive()), new MMActivity.ActivityCallback() {
            @Override
            public void onCreate(MMActivity mmActivity) {
                // Kept so that onClose can finish this activity.
                activity = mmActivity;
                if(display != null) {
                    display.attach(mmActivity);
                }
            }

            @Override
            public boolean onBackPressed() {
                // With no display, because load was not called or release already ran, the
                // callback returns true without consulting anything.
                if(display == null) {
                    return true;
                }
                return display.onBackPressed();
            }

            @Override
            public void onPause(MMActivity mmActivity) {
                // A plain pause is ignored. Only the pause of a finishing activity counts as the
                // ad closing, and dropping the reference stops onClose from finishing it again.
                if(mmActivity.isFinishing()) {
                    listener.onAdClosed();
                    activity = null;
                }
            }
        });
    }

    @Override
    public void release() {
        // The display is closed, then released, then the field is nulled, so a second release does
        // nothing and later back presses return true.
        if(display != null) {
            display.close();
            display.release();
            display = null;
        }
    }

    static void originalStaticInit() {}
}
