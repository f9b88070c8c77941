/*
 * Tracks full-screen video ads shown through the Flurry fullscreen takeover activity and reports
 * their display, impression, click, close, video start and video completion events. setupListeners
 * and destroy add and remove the activity listener, and register binds three named local events to
 * the private handlers. onAdDisplayed runs first for each ad: it clears and refills the per-ad
 * fields pendingJson, pendingPlacement and adType, and hooks the activity's video view. The click,
 * close and video callbacks then read those fields to enrich their own messages. Two static
 * counters are updated in most methods, and their parity picks between branches.
 */
package com.dralatec.traceback.integrations.flurry;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Pair;
import android.widget.VideoView;

import com.flurry.android.FlurryFullscreenTakeoverActivity;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * {@link Advertising.AdType#INTERSTITIAL} and {@link Advertising.AdType#REWARDED_VIDEO}– related events.
 */
final class FlurryVideoAdIntegration extends FlurryEventBuilder {

    FlurryVideoAdIntegration(DralatecConnector agent) {
        super(agent);
    }

    @Override
    public final void setupListeners() {
        int counter = lastCounter + 35;
        currentCounter = counter % 128;
        String name;
        String key;
        // Both branches pass the same activity class name; only the arguments given to decode
        // differ, and the counter's parity picks between them.
        if (counter % 2 == 0) {
            name = FlurryFullscreenTakeoverActivity.class.getName();
            key = decode('\u3a29', 29, 1);
        } else {
            name = FlurryFullscreenTakeoverActivity.class.getName();
            key = decode('\u3a29', 18, 0);
        }
        // This must be paired with the removeActivityListener call in destroy, which builds the
        // same kind of parameters for the same class.
        setupActivityListener(
                newEventParams(name, key.intern())
        );
        int nextCounter = currentCounter + 3;
        lastCounter = nextCounter % 128;
        if (nextCounter % 2 == 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    @Override
    public final void register() {
        final FlurryVideoAdIntegration integration = this;
        // Each event name joins a base constant with two decoded suffixes, so the name stays tied
        // to this ad flavour. Handlers for display and close expect the Activity at index 1 of the
        // event arguments.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode('\u77c6', 1, 18).intern() + decode('\u3a29', 18, 0).intern(),
                new LocalEvent() {
                    @Override
                    public final void onEvent(JSONObject msg, Object... args) {
                        integration.onAdDisplayed(msg, (Activity) getParam(1, args));
                    }
                });

        registerForEvent(EVENT_INTG_AD_CLICKED + decode('\u77c6', 1, 18).intern() + decode('\u3a29', 18, 0).intern(),
                new LocalEvent() {
                    @Override
                    public final void onEvent(JSONObject msg, Object... args) {
                        integration.onAdClicked(msg);
                    }
                });

        registerForEvent(EVENT_INTG_AD_CLOSED + decode('\u77c6', 1, 18).intern() + decode('\u3a29', 18, 0).intern(),
                new LocalEvent() {
                    @Override
                    public final void onEvent(JSONObject msg, Object... args) {
                        integration.onAdClosed(msg, (Activity) getParam(1, args));
                    }
                });

        int counter = currentCounter + 109;
        lastCounter = counter % 128;
        if (counter % 2 != 0) {
            ((FlurryVideoAdIntegration) null).superHashCode();
        }
    }

    @Override
    public final void destroy() {
        int counter = currentCounter + 17;
        lastCounter = counter % 128;
        String name;
        String key;
        if (counter % 2 == 0) {
            name = FlurryFullscreenTakeoverActivity.class.getName();
            key = decode('\u3a29', 18, 0);
        } else {
            name = FlurryFullscreenTakeoverActivity.class.getName();
            key = decode('\u3a29', 88, 1);
        }
        // This undoes the listener added in setupListeners, so it needs the same class name.
        removeActivityListener(
                newEventParams(name, key.intern())
        );
        int nextCounter = currentCounter + 105;
        lastCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Runs once for each displayed activity that passes hasAdExtras. It rebuilds all per-ad state
     * before sending anything, so a new ad never carries the placement or type of the previous
     * one.
     */
    private void onAdDisplayed(JSONObject msg, Activity activity) {
        if (hasAdExtras(activity)) {
            // reset the resources
            pendingJson = null;
            pendingPlacement = null;
            adType = null;

            // The message is stored here so that the video start and completion callbacks can
            // fetch it later through getCurrentJson.
            setCurrentJson(msg);

            try {
                // attach to video start event
                ObjectField videoFieldField = getAgent().getObjectField(activity,
                        new ObjectFieldChecker() {
                            @Override
                            public final boolean check(ObjectField field) {
                                // The test compares the field type's direct superclass, so it
                                // matches only types that extend VideoView itself, not VideoView
                                // or deeper subclasses. Any exception thrown while checking a
                                // field falls through to the catch below.
                                return field.getField().getType().getSuperclass().equals(VideoView.class);
                            }
                        },
                        new FieldGetter() {
                            @Override
                            public final Field[] get(Object instance) {
                                return getAgent().getFields(instance, true);
                            }
                        },
                        buildDestinationKeys(),
                        6);
                if (videoFieldField != null) {
                    VideoView videoView = (VideoView) videoFieldField.getValue();
                    if (null != videoView) {
                        // The listener is replaced rather than added, so that onVideoPrepared runs
                        // when the player is ready and can then hook the completion callback.
                        replaceOnMediaPreparedListener(videoView, new MediaPlayer.OnPreparedListener() {
                            @Override
                            public final void onPrepared(MediaPlayer mp) {
                                onVideoPrepared(mp);
                            }
                        });
                    }
                }
            } catch (Exception exception) {
                // A failure while hooking the video is reported and does not stop the display
                // event that follows.
                getAgent().sendErrorForIntegration(
                        decode('\0', 33, 31).intern(),
                        decode('\u1f79', 33, 64).intern(),
                        getConnector().getConnectorDisplayName(),
                        exception);
            }

            // find the ad entry held by the activity
            Bundle bundle = getIntentExtras(activity.getIntent());
            // Bundle.getInt returns 0 when the key is absent. The lookup key is therefore null
            // only when the activity has no extras bundle.
            Integer adViewKey = (bundle != null) ? Integer.valueOf(bundle.getInt(decode('\0', 12, 19).intern())) : null;
            // The returned pair holds the placement as its first value and, as its second, the
            // object from which the mediation info string is read.
            Pair placeAndDest = findObjectEntry(activity, 6, adViewKey);

            if (placeAndDest != null) {
                String adMediationInfo = extractFieldValue(placeAndDest.second);

                // placement
                pendingPlacement = (String) placeAndDest.first;

                // parse correct ad type
                boolean isAdMediationInfoContainsRewarded = adMediationInfo.contains(decode('\u3419', 16, 166).intern());
                // If the mediation info contains the decoded marker, the ad is rewarded; otherwise
                // it is interstitial. When no entry is found, adType and pendingPlacement stay
                // null for the whole ad.
                adType = isAdMediationInfoContainsRewarded ? Advertising.AdType.REWARDED_VIDEO : Advertising.AdType.INTERSTITIAL;

                // Campaign parameters parsed from the mediation info are merged into the display
                // message before it is sent.
                getAgent().copyJSONEntries(msg, parseCampaignParams(adMediationInfo));

                pendingJson = buildDestinationParams(adMediationInfo);
            }

            // The display event is always sent for a qualifying activity, even when the entry
            // lookup failed.
            sendEvent(EVENT_AD_DISPLAYED, buildEventParams(msg, adType, pendingPlacement));

            // The impression event goes out only when destination parameters were found. Both
            // branches merge them into the stored message and send the same event.
            if (pendingJson != null) {
                int counter = currentCounter + 75;
                lastCounter = counter % 128;
                if (counter % 2 != 0) {
                    JSONObject impressionMsg = getCurrentJson();

                    getAgent().copyJSONEntries(impressionMsg, pendingJson);

                    sendEvent(EVENT_IMP_EXTRA, buildEventParams(impressionMsg, adType, pendingPlacement));

                    ((FlurryVideoAdIntegration) null).superHashCode();
                } else {
                    JSONObject impressionMsg = getCurrentJson();

                    getAgent().copyJSONEntries(impressionMsg, pendingJson);

                    sendEvent(EVENT_IMP_EXTRA, buildEventParams(impressionMsg, adType, pendingPlacement));
                }
                int nextCounter = lastCounter + 13;
                currentCounter = nextCounter % 128;
            }
        }
        int counter = currentCounter + 59;
        lastCounter = counter % 128;
        if (counter % 2 == 0) {
            return;
        }
        ((FlurryVideoAdIntegration) null).superHashCode();
    }

    /**
     * A click counts only when isClickValid accepts its URL. It then carries the destination
     * parameters and the type and placement saved at display time.
     */
    private void onAdClicked(JSONObject msg) {
        if (isClickValid(msg)) {
            int counter = lastCounter + 59;
            currentCounter = counter % 128;
            if (pendingJson != null) {
                int nextCounter = currentCounter + 107;
                lastCounter = nextCounter % 128;
                if (nextCounter % 2 != 0) {
                    getAgent().copyJSONEntries(msg, pendingJson);

                    int length = 3 / 0;
                } else {
                    getAgent().copyJSONEntries(msg, pendingJson);
                }
            }
            sendEvent(EVENT_AD_CLICKED, buildEventParams(msg, adType, pendingPlacement));
        }
    }

    /**
     * Close events use the same hasAdExtras gate as display. The per-ad fields are not cleared
     * here; the next onAdDisplayed resets them.
     */
    private void onAdClosed(JSONObject msg, Activity activity) {
        int counter = lastCounter + 89;
        currentCounter = counter % 128;
        if (hasAdExtras(activity)) {
            if (pendingJson != null) {
                int nextCounter = lastCounter + 109;
                currentCounter = nextCounter % 128;
                getAgent().copyJSONEntries(msg, pendingJson);
                int lastStep = lastCounter + 43;
                currentCounter = lastStep % 128;
            }

            sendEvent(EVENT_AD_CLOSED, buildEventParams(msg, adType, pendingPlacement));
        }
    }

    /**
     * VIDEO_STARTED is sent once per call on every path. When the completion hook fails, the catch
     * sends it and returns so that the trailing send is skipped. A null player gets no completion
     * hook but still produces the start event.
     */
    private void onVideoPrepared(MediaPlayer mp) {
        if (null != mp) {
            try {
                replaceOnMediaCompletionListener(mp, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public final void onCompletion(MediaPlayer player) {
                        // The completion event reuses the message stored at display time rather
                        // than a new one.
                        onVideoCompleted(getCurrentJson());
                    }
                });
            } catch (Exception exception) {
                getAgent().sendErrorForIntegration(
                        decode('\0', 33, 31).intern(),
                        decode('\0', 36, 97).intern(),
                        getConnector().getConnectorDisplayName(),
                        exception);
                JSONObject startMsg = getCurrentJson();
                // exception safety
                sendEvent(EVENT_VIDEO_STARTED, buildEventParams(startMsg, adType, pendingPlacement));
                return;
            }
            int counter = currentCounter + 19;
            lastCounter = counter % 128;
        }

        int counter = lastCounter + 13;
        currentCounter = counter % 128;
        JSONObject startMsg = getCurrentJson();

        sendEvent(EVENT_VIDEO_STARTED, buildEventParams(startMsg, adType, pendingPlacement));
    }

    /**
     * Adds the destination parameters, when present, to the completion message and sends it with
     * the saved ad type and placement.
     */
    private void onVideoCompleted(JSONObject completionMsg) {
        int counter = currentCounter + 103;
        lastCounter = counter % 128;
        if (counter % 2 != 0) {
            JSONObject extra = pendingJson;
            ((FlurryVideoAdIntegration) null).superHashCode();
            if (extra != null) {
                getAgent().copyJSONEntries(completionMsg, pendingJson);
            }
        } else if (null != pendingJson) {
            getAgent().copyJSONEntries(completionMsg, pendingJson);
        }

        sendEvent(EVENT_VIDEO_COMPLETED, buildEventParams(completionMsg, adType, pendingPlacement));

        int nextCounter = currentCounter + 75;
        lastCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Reads the click URL from the message and takes one decoded query parameter from it. The
     * click is valid only when that value equals a decoded constant. Because the constant is on
     * the left of equals, a missing parameter simply yields false, and any exception is reported
     * and also yields false.
     */
    private boolean isClickValid(JSONObject msg) {
        int counter = lastCounter + 77;
        currentCounter = counter % 128;
        boolean isValid;
        try {
            String clickUrl = msg.optString(EVENT_KEY_CLICK_URL);
            String queryValue = getAgent().getQueryParameter(clickUrl, decode('\ude5b', 5, 133).intern());
            isValid = decode('\0', 7, 138).intern().equals(queryValue);
        } catch (Exception exception) {
            getAgent().sendErrorForIntegration(
                    decode('\0', 33, 31).intern(),
                    decode('\0', 21, 145).intern(),
                    getConnector().getConnectorDisplayName(),
                    exception);
            return false;
        }
        int nextCounter = lastCounter + 43;
        currentCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            return isValid;
        }
        ((FlurryVideoAdIntegration) null).superHashCode();
        return isValid;
    }

    /**
     * Returns false when the extras bundle holds the decoded key and true otherwise, including
     * when there is no bundle. Callers go on only for a true result, so activities that carry that
     * key are ignored.
     */
    private static boolean hasAdExtras(Activity activity) {
        Bundle bundle = getIntentExtras(activity.getIntent());

        if (bundle != null) {
            int counter = lastCounter + 99;
            currentCounter = counter % 128;
            boolean hasKey;
            if (counter % 2 == 0) {
                hasKey = bundle.get(decode('\0', 5, 15512).intern()) != null;
            } else {
                hasKey = bundle.get(decode('\0', 3, 182).intern()) != null;
            }
            if (hasKey) {
                int nextCounter = lastCounter + 103;
                currentCounter = nextCounter % 128;
                return false;
            }
            return true;
        }

        int counter = currentCounter + 125;
        lastCounter = counter % 128;
        if (counter % 2 != 0) {
            int rem = 76 / 0;
            return true;
        }
        return true;
    }

    /**
     * Per-ad state written by onAdDisplayed and read by the click, close and video handlers. It
     * stays null until a display finds a matching entry.
     */
    JSONObject pendingJson;
    String pendingPlacement;
    Advertising.AdType adType;
    // obfuscation counters
    static int currentCounter = 1;
    static int lastCounter = 0;

    static {
        // Logs the class initialisation. The string table and seed are set up only when the SDK
        // reports itself enabled for the package, and that setup is timed.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/flurry/h;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/flurry/h;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/flurry/h;-><clinit>()V");
        }
    }

    /**
     * A null intent gets an object from DexBridge.generateEmptyObject for the Bundle type instead
     * of null. A non-null intent returns its own extras, which may still be null.
     */
    public static Bundle getIntentExtras(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    static void initStatics() {
        table = new char[]{};
        seed = -7843887514980008460L;
    }

    private static char[] table;
    private static long seed;

    // decodes an entry of the string table
    private static String decode(char key, int length, int offset) {
        try {
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int counter = currentCounter + 73;
            lastCounter = counter % 128;
            chars[index] = (char) (int) (table[offset + index] ^ index * seed ^ key);
            index++;
            int nextCounter = currentCounter + 29;
            lastCounter = nextCounter % 128;
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Calls the superclass hashCode directly, bypassing any override in this class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
