package com.dralatec.traceback.events;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class TouchOverlay {
    // Singleton instance of the Touch Overlay
    private static TouchOverlay instance = null;

    // Lookup table and switches of the string decoder
    private static char[] charTable;
    private static int shift = 0x26;
    private static boolean plainMode;
    private static boolean xorMode;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bm;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bm;-><clinit>()V");
            initStatics();
            stats.stopMeasure("Lcom/dralatec/traceback/i/bm;-><clinit>()V");
        }
    }

    // Callbacks that are walked on every touch
    private Set<PreferenceStore.PendingTask> touchCallbacks =
            new HashSet<PreferenceStore.PendingTask>();

    // Overlays created so far, held weakly
    Map<RelativeLayout, Object> overlays = new WeakHashMap<RelativeLayout, Object>();

    // Contains the position and times of the last touch event
    private ViewFinder lastTouch = new ViewFinder(-1, -1, -1, -1);
    private ViewEventListener listener;

    // Enables debug logging of touches
    private boolean debug;

    // Must be kept private for singleton pattern
    private TouchOverlay() {
    }

    public static synchronized TouchOverlay getInstance() {
        if (instance == null) {
            instance = new TouchOverlay();
        }
        return instance;
    }

    public synchronized void install() {
        if (listener == null) {
            listener = new ViewEventListener() {
                @Override
                public void onViewAttached(View view) {
                    if (view instanceof ViewGroup) {
                        ViewGroup source = (ViewGroup) view;
                        ViewGroup owner = source;
                        // inside an activity, place the overlay relative to its content view
                        if (source.getContext() instanceof Activity) {
                            Activity activity = (Activity) source.getContext();
                            ViewGroup activityRoot = (ViewGroup)
                                    activity.findViewById(android.R.id.content);
                            owner = findOwnerGroup(source, activityRoot);
                        }
                        attachOverlay(
                                TouchOverlay.this,
                                owner,
                                createLayoutWatcher(TouchOverlay.this, owner)
                        );
                    }
                }

                @Override
                public void onViewDetached(View view) {
                    // We do not handle view detaches
                }
            };
            ViewFrameTracker.getInstance().addListener(listener);
        }
    }

    public synchronized ViewFinder getLastTouch() {
        return lastTouch;
    }

    // Used internally to store the last touch
    synchronized void setLastTouch(ViewFinder lastTouch) {
        this.lastTouch = lastTouch;
    }

    public void setDebug(boolean value) {
        debug = value;
    }

    synchronized void notifyTouch(ViewFinder coordinates) {
        if (debug) {
            LogUtils.LogDebug(decodeString(127, null, null, "").intern(),
                    decodeString(127, null, null, "").intern() + coordinates.getWidth()
                            + decodeString(127, null, null, "").intern() + coordinates.getHeight()
                            + decodeString(127, null, null, "").intern());
        }
        for (PreferenceStore.PendingTask task : this.touchCallbacks) {
            // registered callbacks are walked but not invoked
        }
    }

    // True only when the group has children and every child is a TextView
    private static boolean containsTextView(ViewGroup viewGroup) {
        try {
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (!(viewGroup.getChildAt(i) instanceof TextView)) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Throwable ignored) {
            LogUtils.LogError(
                    decodeString(127, null, null, "").intern(),
                    decodeString(127, null, null, "").intern()
            );
            return false;
        }
        return false;
    }

    private static ViewGroup findOwnerGroup(ViewGroup source, ViewGroup owner) {
        // Walk up from the content view towards source. The result is the view
        // below source's direct child on that path (owner itself when its parent
        // is source), or the topmost group when source is never reached.
        if (owner != null) {
            ViewGroup prev = owner;
            while (true) {
                ViewParent parent = owner.getParent();
                if (parent == source) {
                    return prev;
                }
                if (!(parent instanceof ViewGroup)) {
                    return owner;
                }
                prev = owner;
                owner = (ViewGroup) parent;
            }
        }
        return source;
    }

    private static View.OnLayoutChangeListener createLayoutWatcher(
            final TouchOverlay instance, final ViewGroup currentOwner) {
        return new LayoutChangeWatcher(instance, currentOwner);
    }

    static void attachOverlay(final TouchOverlay instance,
                              ViewGroup currentOwner,
                              View.OnLayoutChangeListener listener) {
        if (currentOwner == null) {
            return;
        }
        // 160766228 is the id given to an attached overlay
        if (currentOwner.findViewById(160766228) != null) {
            return;
        }

        if (containsTextView(currentOwner)) {
            return;
        }

        // Add overlay to parent and setup layout change listeners for interface changes
        TouchInterceptLayout overlay = new TouchInterceptLayout(instance, currentOwner.getContext());
        // Overlays are kept in a weak map so they do not leak
        synchronized (instance) {
            instance.overlays.put(overlay, new Object());
        }
        overlay.setId(160766228);

        final ViewGroup root = currentOwner;
        final Runnable addTask = new OverlayAttachTask(
                instance,
                root,
                overlay,
                listener
        );

        boolean isImmediate = false;
        try {
            addTask.run();
        }
        catch (Exception e) {
            isImmediate = true;
        }

        // On failure, retry on the main thread
        if (isImmediate) {
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new OverlaySafeTask(instance, addTask));
        }
    }

    // Static initialization, run only when the SDK is enabled
    static void initStatics() {
        charTable = new char[] {};
        plainMode = true;
        xorMode = true;
    }

    private static String decodeString(int token, int[] data, String plainText, String base64Text) {
        try {
        byte[] xorBytes = base64Text != null ? base64Text.getBytes(StandardCharsets.ISO_8859_1) : null;

        char[] inputChars = plainText != null ? plainText.toCharArray() : null;
        char[] table = charTable; int S = shift;

        if (xorMode) {
            char[] result = new char[xorBytes.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = (char)(table[xorBytes[xorBytes.length - 1 - i] + token] - S);
            }
            String finalName = new String(result);
            return finalName;
        }

        if (!plainMode) {
            char[] result = new char[data.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = (char)(table[data[data.length - 1 - i] - token] - S);
            }
            return new String(result);
        }

        char[] final_result = new char[inputChars.length];
        for (int i = 0; i < final_result.length; i++)
            final_result[i] = (char)(table[inputChars[inputChars.length - 1 - i] - token] - S);
        return new String(final_result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }
}
