/*
 * Keeps the ad registrations of one session in three maps, for activity ads, window ads and view
 * ads, each keyed by the string that buildAdKey builds from an ad's JSON. Every public method
 * wraps its work in a SafeRunnable and hands it to HandlerDispatcher.runOnMainThread, so the maps
 * are read and written inside those runnables rather than on the caller's thread. The runnables
 * reach the private state through the static accessors, and onSessionChanged pushes a new session
 * id into every stored ad. Add calls update an entry in place when its key is already present,
 * while clear calls empty a map and then detach or release what it held.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.ViewFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AdSessionManager {
    /**
     * Key handed to CipherUtil.decrypt and then mixed again into each character by decodeString.
     */
    private static long stringKey = 7081304126896516846L;
    // Counters driving the branch checks spread through this class.
    static int flowState;
    static int flowSeed = 1;
    /**
     * Session id given to every new ad. It stays null until the first onSessionChanged runs, so
     * ads registered earlier start with null.
     */
    String sessionId;
    /**
     * Holds at most one tracker per buildAdKey value, and a repeated key reuses the existing
     * entry.
     */
    private Map<String, ActivityAdTracker> activityAds = new HashMap<>();
    private Map<String, WindowAd> windowAds = new HashMap<>();
    Map<String, ViewAd> viewAds = new HashMap<>();

    static {
        // Class setup is logged, and runStaticInit runs between startMeasure and stopMeasure only
        // when DexBridge.isSDKEnabled reports the SDK as enabled.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cp;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cp;-><clinit>()V");
            runStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cp;-><clinit>()V");
        }
    }

    /**
     * Static setter used by the session-change runnable: it stores the token on the given manager
     * and returns that same token.
     */
    static String updateSessionId(AdSessionManager manager, String sessionId) {
        int i = flowSeed + 73;
        flowState = i % 128;
        if ((i % 2 != 0 ? 65 : 0) != 65) {
            manager.sessionId = sessionId;
        } else {
            manager.sessionId = sessionId;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return sessionId;
    }

    /**
     * Returns the field itself, not a copy, so the runnables' get, put and clear calls act on the
     * manager's own map.
     */
    static Map<String, ActivityAdTracker> getActivityAds(AdSessionManager manager) {
        int i = flowSeed + 55;
        flowState = i % 128;
        Map<String, ActivityAdTracker> activityAds;
        if ((i % 2 != 0 ? 53 : 58) != 58) {
            activityAds = manager.activityAds;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            activityAds = manager.activityAds;
        }
        int j = flowState + 45;
        flowSeed = j % 128;
        int parity = j % 2;
        return activityAds;
    }

    /**
     * Static read of the current session id, used whenever ads are created or refreshed.
     */
    static String getSessionId(AdSessionManager manager) {
        int i = flowSeed + 25;
        flowState = i % 128;
        int parity = i % 2;
        String sessionId = manager.sessionId;
        int j = flowSeed + 69;
        flowState = j % 128;
        int nextParity = j % 2;
        return sessionId;
    }

    static Map<String, WindowAd> getWindowAds(AdSessionManager manager) {
        int i = flowState + 55;
        flowSeed = i % 128;
        int parity = i % 2;
        Map<String, WindowAd> windowAds = manager.windowAds;
        int j = flowState + 87;
        flowSeed = j % 128;
        int nextParity = j % 2;
        return windowAds;
    }

    static Map<String, ViewAd> getViewAds(AdSessionManager manager) {
        int i = flowState + 39;
        flowSeed = i % 128;
        Map<String, ViewAd> viewAds;
        if ((i % 2 == 0 ? 57 : 7) != 7) {
            viewAds = manager.viewAds;
            try {
                ((AdSessionManager) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            viewAds = manager.viewAds;
        }
        return viewAds;
    }

    /**
     * Posts the session change: the id is stored first and then copied into every activity, window
     * and view ad already registered. Once the runnable has run, all three maps carry the new
     * token.
     */
    public final void onSessionChanged(final SessionToken sessionToken) {
        final AdSessionManager adSessionManager = this;
        HandlerDispatcher.runOnMainThread(new SafeRunnable() {
            @Override // com.dralatec.traceback.SafeRunnable
            public final void safeRun() {
                AdSessionManager.updateSessionId(adSessionManager, sessionToken.getToken());
                for (ActivityAdTracker activityAdTracker : AdSessionManager.getActivityAds(adSessionManager).values()) {
                    activityAdTracker.setSessionId(AdSessionManager.getSessionId(adSessionManager));
                }
                for (WindowAd windowAd : AdSessionManager.getWindowAds(adSessionManager).values()) {
                    windowAd.setSessionId(AdSessionManager.getSessionId(adSessionManager));
                }
                for (ViewAd viewAd : AdSessionManager.getViewAds(adSessionManager).values()) {
                    viewAd.setSessionId(AdSessionManager.getSessionId(adSessionManager));
                }
            }
        });
        int i = flowSeed + 53;
        flowState = i % 128;
        int parity = i % 2;
    }

    /**
     * Registers or refreshes an activity ad on the main thread. The listener and options are
     * attached on every call, replacing whatever an earlier call with the same key set.
     */
    public final void addActivityAd(final JSONObject adJson, final IActivityAdListener listener, final SafeRunnable options) {
        final AdSessionManager adSessionManager = this;
        HandlerDispatcher.runOnMainThread(new SafeRunnable() {
            @Override // com.dralatec.traceback.SafeRunnable
            public final void safeRun() {
                String key = AdSessionManager.buildAdKey(adJson);
                ActivityAdTracker activityAdTracker = AdSessionManager.getActivityAds(adSessionManager).get(key);
                // The first time a key is seen, a tracker is built with the current session id.
                // Later calls keep the same tracker object in the map and call update on it.
                if (activityAdTracker == null) {
                    activityAdTracker = new ActivityAdTracker(AdSessionManager.getSessionId(adSessionManager), adJson);
                    AdSessionManager.getActivityAds(adSessionManager).put(key, activityAdTracker);
                } else {
                    activityAdTracker.update(AdSessionManager.getSessionId(adSessionManager), adJson);
                }
                activityAdTracker.setListener(listener);
                activityAdTracker.setOptions(options);
            }
        });
        int i = flowSeed + 7;
        flowState = i % 128;
        int parity = i % 2;
    }

    /**
     * Empties the activity map and removes each old tracker as an ActivityTracker listener.
     */
    public final void clearActivityAds() {
        final AdSessionManager adSessionManager = this;
        HandlerDispatcher.runOnMainThread(new SafeRunnable() {
            @Override // com.dralatec.traceback.SafeRunnable
            public final void safeRun() {
                // The values are copied before clear() because the map's values view would be
                // empty afterwards. The copy lets the loop still visit every old tracker.
                List<ActivityAdTracker> trackers = new ArrayList<>(AdSessionManager.getActivityAds(adSessionManager).values());
                AdSessionManager.getActivityAds(adSessionManager).clear();
                for (ActivityAdTracker activityAdTracker : trackers) {
                    ActivityTracker.getInstance().removeListener(activityAdTracker);
                }
            }
        });
        int i = flowSeed + 29;
        flowState = i % 128;
        if ((i % 2 != 0 ? 0 : 1) != 1) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Same insert-or-update as addActivityAd, applied to window ads keyed by buildAdKey, but
     * without options.
     */
    public final void addWindowAd(final JSONObject adJson, final IWindowViewAdListener listener) {
        final AdSessionManager adSessionManager = this;
        HandlerDispatcher.runOnMainThread(new SafeRunnable() {
            @Override // com.dralatec.traceback.SafeRunnable
            public final void safeRun() {
                String key = AdSessionManager.buildAdKey(adJson);
                WindowAd windowAd = AdSessionManager.getWindowAds(adSessionManager).get(key);
                if (windowAd == null) {
                    windowAd = new WindowAd(AdSessionManager.getSessionId(adSessionManager), adJson);
                    AdSessionManager.getWindowAds(adSessionManager).put(key, windowAd);
                } else {
                    windowAd.update(AdSessionManager.getSessionId(adSessionManager), adJson);
                }
                windowAd.setListener(listener);
            }
        });
        int i = flowState + 55;
        flowSeed = i % 128;
        int parity = i % 2;
    }

    /**
     * Takes a snapshot of the window ads, empties the map, then removes each one as a
     * ViewFrameTracker listener.
     */
    public final void clearWindowAds() {
        final AdSessionManager adSessionManager = this;
        HandlerDispatcher.runOnMainThread(new SafeRunnable() {
            @Override // com.dralatec.traceback.SafeRunnable
            public final void safeRun() {
                List<WindowAd> windowAdList = new ArrayList<>(AdSessionManager.getWindowAds(adSessionManager).values());
                AdSessionManager.getWindowAds(adSessionManager).clear();
                for (WindowAd windowAd : windowAdList) {
                    ViewFrameTracker.getInstance().removeListener(windowAd);
                }
            }
        });
        int i = flowState + 59;
        flowSeed = i % 128;
        int parity = i % 2;
    }

    /**
     * Posts AdSessionManager$6 with the caller's filter. A later call with the same key replaces
     * both the filter and the listener through ViewAd.update and setListener.
     */
    public final void addFilteredViewAd(JSONObject adJson, IViewAdListener listener, ViewFilter filter) {
        HandlerDispatcher.runOnMainThread(new AdSessionManager$6(this, adJson, filter, listener));
        int i = flowSeed + 105;
        flowState = i % 128;
        int parity = i % 2;
    }

    /**
     * Copies the view ads, clears the map and calls release() on each, so a view ad added after
     * this call starts as a new object.
     */
    public final void clearViewAds() {
        final AdSessionManager adSessionManager = this;
        HandlerDispatcher.runOnMainThread(new SafeRunnable() {
            @Override // com.dralatec.traceback.SafeRunnable
            public final void safeRun() {
                List<ViewAd> viewAdList = new ArrayList<>(AdSessionManager.getViewAds(adSessionManager).values());
                AdSessionManager.getViewAds(adSessionManager).clear();
                for (ViewAd viewAd : viewAdList) {
                    viewAd.release();
                }
            }
        });
        int i = flowSeed + 1;
        flowState = i % 128;
        if ((i % 2 != 0 ? 45 : 4) != 45) {
            return;
        }
        try {
            ((AdSessionManager) null).superHashCode();
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Registers a view ad with no filter. The key, and therefore which entry is reused, depends
     * only on the JSON.
     */
    public final void addViewAd(JSONObject adJson, IViewAdListener listener) {
        HandlerDispatcher.runOnMainThread(new AdSessionManager$6(this, adJson, null, listener));
        int i = flowSeed + 121;
        flowState = i % 128;
        if ((i % 2 != 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Concatenates four optString lookups on the ad JSON with one decoded constant after the first
     * lookup. Two ads that differ only in other fields get the same key and so share one entry.
     */
    static String buildAdKey(JSONObject adJson) {
        String key = new StringBuilder()
                .append(adJson.optString(decodeString("").intern()))
                .append(decodeString("").intern())
                .append(adJson.optString(decodeString("").intern()))
                .append(adJson.optString(decodeString("").intern()))
                .append(adJson.optString(decodeString("").intern())).toString();
        int i = flowSeed + 107;
        flowState = i % 128;
        if ((i % 2 != 0 ? 12 : 56) != 56) {
            try {
                int length = ((Object[]) null).length;
                return key;
            } catch (Throwable e) {
                throw e;
            }
        }
        return key;
    }

    /**
     * Turns an encoded string into text in two passes: first CipherUtil.decrypt with stringKey,
     * then a per-character XOR. The first four decrypted characters act only as a seed and are
     * dropped from the result.
     */
    private static String decodeString(String s) {
        try {
        char[] chars = null;
        if (s != null) {
            int i = flowSeed + 17;
            flowState = i % 128;
            if ((i % 2 != 0 ? 83 : 85) != 83) {
                chars = s.toCharArray();
            } else {
                chars = s.toCharArray();
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        char[] decoded = CipherUtil.decrypt(stringKey, chars);
        int j = flowState + 83;
        flowSeed = j % 128;
        int parity = j % 2;
        // Each character from index 4 on is XORed with decoded[i % 4] and with (i - 4) * stringKey
        // cut to its low 16 bits. For example, i = 4 uses decoded[0] and a zero product, and i = 5
        // uses decoded[1] and stringKey once.
        for (int index = 4; (index < decoded.length ? 93 : 64) != 64; index++) {
            decoded[index] = (char) (int) (decoded[index] ^ decoded[index % 4] ^ (index - 4) * stringKey);
        }
        // Skips the four seed characters, so a decrypted array of length n gives n - 4 characters.
        return new String(decoded, 4, decoded.length - 4);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    // Static initialization hook measured by SafeDK.
    static void runStaticInit() {}

    private int superHashCode() {
        return super.hashCode();
    }
}
