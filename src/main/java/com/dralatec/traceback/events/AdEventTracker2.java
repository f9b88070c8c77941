/*
 * Turns ad lifecycle callbacks, each carrying a JSONObject, into named events that are posted to
 * the given Handler and passed to the inherited dispatch method. Per-placement state in shownAds,
 * impressionCounts, requestCounts and pendingFlags, plus the lastEventTime and lastClosedTime
 * stamps, lets the handlers add elapsed times and counts, drop repeated displays, or send a
 * display first when an interaction or close arrives for an unshown placement. Advertiser ids are
 * derived from URLs in the data, and resolveAdvertiserId either flags them as installed or saves
 * the event to a TracebackCache. fetchPendingAds reloads those saved entries at most once per
 * timeoutMillis and resends them through PendingAdsCallback.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventTracker2 extends EventDispatcher {

    /**
     * Minimum gap in fetchPendingAds between two loads of saved entries; initStatics sets it to 10
     * seconds, and it stays 0 when the static block skips initStatics.
     */
    private static long timeoutMillis;

    /**
     * Entries keyed by advertiser id; resolveAdvertiserId writes them and fetchPendingAds reads
     * them back.
     */
    private TracebackCache store;
    /**
     * Every event reaches dispatch through a post on this handler, so dispatch runs on its thread
     * after the calling handler method has returned.
     */
    private Handler handler;
    private AdListener listener;

    /**
     * Placements counted as on screen: onAdDisplayed adds them and onAdClosed removes them; the
     * set blocks repeated full-screen displays and decides when an interaction or close must send
     * a display first.
     */
    private Set<String> shownAds = new HashSet<>();
    /**
     * Reset to 0 on every display and raised by each non-banner interaction; onAdInteracted
     * reports it from 2 upward.
     */
    private Map<String, Integer> impressionCounts = new HashMap<>();
    /**
     * Reset to 0 by full-screen displays and raised by retries and by replays that no retry
     * preceded; putClickCount copies a value above 1 into the event.
     */
    private Map<String, Integer> requestCounts = new HashMap<>();
    /**
     * Set by onAdRetried and cleared only by a full-screen display, so onAdReplayed does not count
     * again a request that a retry already counted.
     */
    private Map<String, Boolean> pendingFlags = new HashMap<>();

    /**
     * Base for every elapsed time, which is the event timestamp minus this value; it starts at
     * construction time and is moved by full-screen displays and resetEventTime.
     */
    private long lastEventTime = System.currentTimeMillis();
    /**
     * Starts at 0, so the first fetchPendingAds call always loads.
     */
    private long lastCheckTime;

    /**
     * Timestamp of the last close; onAdClosed sends a missing display only when more than 2000 ms
     * have passed since it.
     */
    private long lastClosedTime = 0;


    /**
     * May stay null, in which case adDisplayed and adClosed are simply not called.
     */
    public final void setListener(AdListener commerceListener) {
        this.listener = commerceListener;
    }

    /**
     * Moves the base for later elapsed times to now, without changing any per-placement counter.
     */
    public final void resetEventTime() {
        lastEventTime = System.currentTimeMillis();
    }


    /**
     * Registers an activity listener so that both a move to the background and a return to the
     * foreground trigger fetchPendingAds, still subject to its timeout.
     */
    public AdEventTracker2(Context context,
                           Handler uiHandler,
                           EventReporter2 eventSink,
                           SettingsManager preferences) {
        super(eventSink, preferences);

        this.handler = uiHandler;
        store = new TracebackCache(context);

        ActivityTracker.getInstance().addListener(
            new AdOptions() {

                @Override
                public final void onAppSentToBackground(Activity activity) {
                    fetchPendingAds();
                }

                @Override
                public final void onAppReturnedToForeground(Activity activity) {
                    fetchPendingAds();
                }
            }
        );
    }


    /**
     * Records a display and sends it. Full-screen types, meaning all but banner, native, native
     * HTML and external, are deduplicated by placement and reset lastEventTime and the request
     * counters. For example, a second display of placement "p" with no close between returns at
     * the check below unless it is a replay. The other types always pass and only reset the
     * impression count.
     */
    public final void onAdDisplayed(JSONObject data) {
        String placement = data.optString(EventKeys.PLACEMENT, "");
        boolean isReplay = data.optBoolean(EventKeys.IS_REPLAY);
        // Removing the replay and elapsed-time keys keeps them out of the event that is sent.
        data.remove(EventKeys.IS_REPLAY);
        data.remove(EventKeys.ELAPSED_TIME);

        int typeInt = data.optInt(EventKeys.AD_TYPE);
        Advertising.AdType type = Advertising.AdType.fromInt(typeInt);

        if (type == Advertising.AdType.EXTERNAL) {
            // External ads get a fixed suffix on their placement, so their state and the placement
            // they report are kept apart from the same placement of other types.
            placement += decodeString(0, '\ude94', 4).intern();
            try {
                data.put(EventKeys.PLACEMENT, placement);
            } catch (JSONException ex) {
                // Should not reach here
            }
        }

        boolean resetTime = type != Advertising.AdType.BANNER
            && type != Advertising.AdType.NATIVE
            && type != Advertising.AdType.NATIVE_HTML
            && type != Advertising.AdType.EXTERNAL;

        // An ad that is already shown is not reported again, unless replayed
        if (!isReplay && shownAds.contains(placement) && resetTime) {
            return;
        }

        impressionCounts.put(placement, 0);

        if (resetTime) {
            // The event's own timestamp is preferred, so later elapsed times are measured from the
            // display as reported rather than from when it was handled.
            lastEventTime = data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis());
            requestCounts.put(placement, 0);
            pendingFlags.put(placement, false);
        }

        shownAds.add(placement);

        // With SKIP_DISPLAY present, only the bookkeeping above happens: no listener call, no
        // advertiser id and no event.
        if (!data.has(EventKeys.SKIP_DISPLAY)) {
            if (listener != null) {
                listener.adDisplayed(
                    data.optString(EventKeys.AD_NETWORK),
                    Advertising.AdType.fromInt(typeInt)
                );
            }

            fillAdvertiserId(data);

            expandData(
                decodeString(4, '\0', 12).intern(),
                data
            );
        }
    }

    public final void onAdLoaded(final JSONObject data) {
        expandData(decodeString(16, '\u9f0a', 19).intern(), data);
    }

    /**
     * Adds the elapsed time and advertiser id before sending.
     */
    public final void onAdStarted(JSONObject data) {
        putElapsedTime(data);
        fillAdvertiserId(data);
        expandData(decodeString(35, '\u6017', 12).intern(), data);
    }

    /**
     * When a timestamp is present it is moved 5 ms later, and the event is sent after a 5 ms
     * delay.
     */
    public final void onAdScheduled(final JSONObject data) {
        putElapsedTime(data);
        fillAdvertiserId(data);

        try {
            if (data.has(EventKeys.TIMESTAMP)) {
                data.put(EventKeys.TIMESTAMP, data.optLong(EventKeys.TIMESTAMP) + 5);
            }
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(69, '\u7878', 20).intern(),
                decodeString(712, '\0', 23).intern(),
                ex);
        }

        final AdEventTracker2 tracker = this;

        // new Handler() binds to the calling thread's Looper, so this method needs a thread with a
        // Looper; the delayed runnable then posts again through expandData onto the tracker's
        // handler.
        new Handler().postDelayed(new SafeRunnable() {
            @Override
            public final void safeRun() {
                tracker.expandData(ScheduledNameDecoder.decode("").intern(), data);
            }
        }, 5);
    }

    public final void onAdCompleted(JSONObject data) {
        expandData(decodeString(47, '\0', 11).intern(), data);
    }

    public final void onAdPaused(JSONObject data) {
        putElapsedTime(data);
        expandData(decodeString(58, '\ua542', 11).intern(), data);
    }

    /**
     * A missing AD_TYPE makes getInt throw; the error is logged, no elapsed time is added, and the
     * event is still sent.
     */
    public final void onAdFailed(JSONObject data) {
        resolveAdvertiserId(data);

        try {
            Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));
            boolean shouldPutTimeData = type != Advertising.AdType.BANNER
                && type != Advertising.AdType.NATIVE
                && type != Advertising.AdType.NATIVE_HTML
                && type != Advertising.AdType.EXTERNAL;
            if (shouldPutTimeData && !data.has(EventKeys.ELAPSED_TIME)) {
                // Elapsed time is the timestamp minus lastEventTime: with a display at 1000 and a
                // failure at 4500, it is 3500.
                data.put(EventKeys.ELAPSED_TIME,
                    data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - lastEventTime);
            }
        } catch (JSONException ex) {
            LogUtils.LogError(
                decodeString(69, '\u7878', 20).intern(),
                decodeString(89, '\0', 50).intern()
            );
        }

        expandData(decodeString(139, '\u0fc3', 11).intern(), data);
    }

    public final void onAdInteracted(JSONObject data) {
        // The clone is taken before ids and elapsed time are added, so any display sent below
        // carries only the original fields.
        final JSONObject dataCopy = JsonUtils.cloneJson(data);

        final String placement = data.optString(EventKeys.PLACEMENT, "");

        final boolean isBanner = data.optBoolean(EventKeys.IS_BANNER);

        if (!isBanner) {
            Integer count = impressionCounts.get(placement);
            // A missing count counts as 0, so the first interaction after a display stores 1.
            impressionCounts.put(placement, count == null ? 1 : count + 1);
        }

        fillAdvertiserId(data);
        resolveAdvertiserId(data);

        boolean shouldPutTimeData = false;
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));
            shouldPutTimeData = type != Advertising.AdType.BANNER
                && type != Advertising.AdType.NATIVE
                && type != Advertising.AdType.NATIVE_HTML
                && type != Advertising.AdType.EXTERNAL;
            if (shouldPutTimeData && !data.has(EventKeys.ELAPSED_TIME)) {
                data.put(EventKeys.ELAPSED_TIME,
                    data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - lastEventTime);
            }

            // The count is added only from the second interaction onward: after a display resets
            // it to 0, a third interaction stores 3 and adds 3. The map entry exists here because
            // the increment above ran for every non-banner event.
            if (!isBanner && impressionCounts.get(placement) > 1) {
                data.put(decodeString(150, '\u4af7', 8).intern(), impressionCounts.get(placement));
            }

        } catch (JSONException ex) {
            LogUtils.LogError(
                decodeString(69, '\u7878', 20).intern(),
                decodeString(158, '\0', 49).intern()
            );
        }

        // A visible full-screen interaction on a placement not yet shown first sends a display
        // built from the clone, so that display goes out before the interaction.
        if (data.optBoolean(EventKeys.IS_VISIBLE) && shouldPutTimeData && !shownAds.contains(placement)) {
            onAdDisplayed(dataCopy);
        }

        // Banner interactions are sent under the same event name that onAdFailed uses.
        expandData(
            (isBanner
                ? decodeString(139, '\u0fc3', 11)
                : decodeString(207, '\0', 10)
            ).intern(),
            data
        );
    }

    public final void onAdDismissed(JSONObject data) {
        // Strips one key before sending; nothing else is added.
        data.remove(decodeString(217, '\0', 9).intern());
        expandData(decodeString(226, '\0', 13).intern(), data);
    }

    /**
     * Stop, cancel and prepare events add only the elapsed time, under the same AD_TYPE rule as
     * onAdFailed, and take no advertiser id.
     */
    public final void onAdStopped(JSONObject data) {
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));
            boolean shouldPutTimeData = type != Advertising.AdType.BANNER
                && type != Advertising.AdType.NATIVE
                && type != Advertising.AdType.NATIVE_HTML
                && type != Advertising.AdType.EXTERNAL;
            if (shouldPutTimeData && !data.has(EventKeys.ELAPSED_TIME)) {
                data.put(EventKeys.ELAPSED_TIME,
                    data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - lastEventTime);
            }
        } catch (JSONException ex) {
            LogUtils.LogError(
                decodeString(69, '\u7878', 20).intern(),
                decodeString(239, '\0', 51).intern()
            );
        }

        expandData(decodeString(290, '\0', 12).intern(), data);
    }

    public final void onAdCancelled(JSONObject data) {
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));
            boolean shouldPutTimeData = type != Advertising.AdType.BANNER
                && type != Advertising.AdType.NATIVE
                && type != Advertising.AdType.NATIVE_HTML
                && type != Advertising.AdType.EXTERNAL;
            if (shouldPutTimeData && !data.has(EventKeys.ELAPSED_TIME)) {
                data.put(EventKeys.ELAPSED_TIME,
                    data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - lastEventTime);
            }
        } catch (JSONException ex) {
            LogUtils.LogError(
                decodeString(69, '\u7878', 20).intern(),
                decodeString(302, '\0', 50).intern()
            );
        }

        expandData(decodeString(352, '\0', 11).intern(), data);
    }

    public final void onAdPrepared(JSONObject data) {
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));
            boolean shouldPutTimeData = type != Advertising.AdType.BANNER
                && type != Advertising.AdType.NATIVE
                && type != Advertising.AdType.NATIVE_HTML
                && type != Advertising.AdType.EXTERNAL;
            if (shouldPutTimeData && !data.has(EventKeys.ELAPSED_TIME)) {
                data.put(EventKeys.ELAPSED_TIME,
                    data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - lastEventTime);
            }
        } catch (JSONException ex) {
            LogUtils.LogError(
                decodeString(69, '\u7878', 20).intern(),
                decodeString(363, '\0', 48).intern()
            );
        }

        expandData(
            decodeString(411, '\0', 9).intern(),
            data
        );
    }


    /**
     * Finds an advertiser id, either from the click URL or from ADVERTISER_ID when its type is
     * package name. It then flags the event as installed, or saves it in the cache under that id
     * and sets IS_TRACKED. With no id, the data is left as it was.
     */
    private void resolveAdvertiserId(JSONObject data) {
        // An existing CLICK_ADVERTISER_ID is kept; only a missing one is extracted from the URL.
        if (data.has(EventKeys.CLICK_URL) && !data.has(EventKeys.CLICK_ADVERTISER_ID)) {
            try {
                data.put(
                    EventKeys.CLICK_ADVERTISER_ID,
                    UrlUtils.extractFirstGroup(
                        data.optString(EventKeys.CLICK_URL)
                    )
                );
            } catch (JSONException ex) {
                LogUtils.LogError(decodeString(69, '\u7878', 20).intern(),
                    decodeString(420, '\0', 35).intern() +
                        ex.getLocalizedMessage());
            }
        }
        String advertiserId = data.optString(EventKeys.CLICK_ADVERTISER_ID);
        // ADVERTISER_ID is the fallback only when its type is package name; other types, such as
        // domains, are never looked up as installed.
        if (TextUtils.isEmpty(advertiserId)
            && data.optInt(EventKeys.ADVERTISER_ID_TYPE, -1) == Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()) {
            advertiserId = data.optString(EventKeys.ADVERTISER_ID);
        }
        if (TextUtils.isEmpty(advertiserId))
            return;

        if (store.getStore().isInstalled(advertiserId)) {
            try {
                data.put(decodeString(455, '\ucfaf', 9).intern(), true);
            } catch (JSONException ex) {
                LogUtils.LogError(
                    decodeString(69, '\u7878', 20).intern(),
                    decodeString(464, '\0', 38).intern() +
                        ex.getLocalizedMessage()
                );
            }
        } else {
            // The event's timestamp, or now, is saved with the entry, which fetchPendingAds later
            // resends.
            store.saveEntry(
                advertiserId,
                data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()),
                data
            );
            try {
                data.put(EventKeys.IS_TRACKED, true);
            } catch (JSONException ex) {
                // impossible
            }
        }
    }


    /**
     * Throttles reloads: with timeoutMillis at 10000, a call 3 s after a load does nothing, and
     * one 11 s after loads again. It is called by every expandData and by app background and
     * foreground changes.
     */
    private void fetchPendingAds() {
        if (System.currentTimeMillis() - lastCheckTime > timeoutMillis) {
            // The stamp is set before loadAll, so calls to expandData made while the results are
            // resent fall inside the window and do not start another load.
            lastCheckTime = System.currentTimeMillis();

            store.loadAll(new PendingAdsCallback(this));
        }
    }


    /**
     * Tries three extractions from the URL in order, and the first non-empty one sets the id with
     * its type: package name, then segment with the Amazon id type, then host with the domain
     * type. An id already present is never replaced.
     */
    static private void fillAdvertiserId(JSONObject data) {
        if (data.has(EventKeys.ADVERTISER_ID))
            return;

        try {
            String url = data.optString(EventKeys.TARGET_URL);

            if (TextUtils.isEmpty(url)) {
                // The fallback URL is used only when the target URL is empty or absent.
                url = data.optString(EventKeys.FALLBACK_URL);
            }

            String advertiserId = UrlUtils.extractFirstGroup(url);

            if (!TextUtils.isEmpty(advertiserId)) {
                data.put(EventKeys.ADVERTISER_ID, advertiserId);
                data.put(EventKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                return;
            }

            advertiserId = UrlUtils.extractSegment(url);

            if (!TextUtils.isEmpty(advertiserId)) {
                data.put(EventKeys.ADVERTISER_ID, advertiserId);
                data.put(EventKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.AMAZON_ID.getValue());
                return;
            }

            advertiserId = UrlUtils.getHost2(url);

            if (!TextUtils.isEmpty(advertiserId)) {
                data.put(EventKeys.ADVERTISER_ID, advertiserId);
                data.put(EventKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
            }

        } catch (JSONException ex) {
            LogUtils.LogError(
                decodeString(69, '\u7878', 20).intern(),
                decodeString(502, '\uc9a1', 33).intern(),
                ex
            );
        }
    }

    /**
     * A visible close for a placement not shown first sends a display, but only more than 2000 ms
     * after the last close. With the last close at 10000 and this one at 11500, the gap is 1500
     * and no display is sent. The close is then sent with elapsed time and id.
     */
    public final void onAdClosed(JSONObject data) {
        String placement = data.optString(EventKeys.PLACEMENT, "");
        boolean isVisible = data.optBoolean(EventKeys.IS_VISIBLE);

        if (isVisible && !shownAds.contains(placement)) {
            if (data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - lastClosedTime > 2000)
                onAdDisplayed(JsonUtils.cloneJson(data));
        }

        putElapsedTime(data);
        fillAdvertiserId(data);

        if (listener != null) {
            listener.adClosed(
                data.optString(EventKeys.AD_NETWORK),
                Advertising.AdType.fromInt(data.optInt(EventKeys.AD_TYPE))
            );
        }

        expandData(decodeString(535, '\uc3f7', 9).intern(), data);

        // The placement is removed after the close is queued, so a later display of the same
        // placement passes the duplicate check again.
        shownAds.remove(placement);

        // The stamp is taken from this event's timestamp, which the 2000 ms gap on the next close
        // is measured from.
        lastClosedTime = data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * Marks the placement pending and counts one more request. After a display resets the count to
     * 0, the first retry stores 1 and adds nothing, and the second stores 2 and adds 2.
     */
    public final void onAdRetried(JSONObject data) {
        String placement = data.optString(EventKeys.PLACEMENT, "");

        pendingFlags.put(placement, true);
        Number clicksNum = requestCounts.get(placement);
        requestCounts.put(placement, (clicksNum != null ? clicksNum.intValue() : 0) + 1);

        Number clicks = requestCounts.get(placement);
        if ((clicks != null ? clicks.intValue() : 0) > 1) {
            putClickCount(data);
        }

        putElapsedTime(data);
        expandData(
            decodeString(544, '\0', 13).intern(),
            data
        );
    }

    /**
     * Reads the request count without changing it and adds it only when above 1.
     */
    public final void onAdSkipped(JSONObject data) {
        String placement = data.optString(EventKeys.PLACEMENT, "");

        Number clicksNum = requestCounts.get(placement);
        int clicksCount = clicksNum != null ? clicksNum.intValue() : 0;

        if (clicksCount > 1) {
            putClickCount(data);
        }

        putElapsedTime(data);

        expandData(
            decodeString(557, '\0', 13).intern(),
            data
        );
    }

    /**
     * Counts a request only when no retry is pending. The flag stays set until the next
     * full-screen display, so after one retry every later replay leaves the count as it is: with
     * count 0, a retry makes 1 and a replay keeps 1.
     */
    public final void onAdReplayed(JSONObject data) {
        String placement = data.optString(EventKeys.PLACEMENT, "");

        if (pendingFlags.get(placement) == null || !pendingFlags.get(placement)) {
            Number clicksNum = requestCounts.get(placement);
            requestCounts.put(placement, (clicksNum != null ? clicksNum.intValue() : 0) + 1);
        }

        Number clicks = requestCounts.get(placement);
        if ((clicks != null ? clicks.intValue() : 0) > 1) {
            putClickCount(data);
        }

        putElapsedTime(data);
        fillAdvertiserId(data);

        expandData(
            decodeString(570, '\0', 15).intern(),
            data
        );
    }

    /**
     * Adds only the elapsed time before sending.
     */
    public final void onAdLeftApp(JSONObject data) {
        putElapsedTime(data);

        expandData(
            decodeString(585, '\u5476', 11).intern(),
            data
        );
    }


    /**
     * Resume, unmute, volume, playback end, buffering, progress, seek, skip request and playback
     * start are forwarded unchanged, each under its own name.
     */
    public final void onAdResumed(JSONObject data) {
        expandData(
            decodeString(596, '\u6ef3', 13).intern(),
            data
        );
    }

    /**
     * Runs resolveAdvertiserId, so a mute event may be flagged as installed or saved to the cache.
     */
    public final void onAdMuted(JSONObject data) {
        resolveAdvertiserId(data);

        expandData(
            decodeString(609, '\u7713', 11).intern(),
            data
        );
    }

    public final void onAdUnmuted(JSONObject data) {
        expandData(
            decodeString(620, '\0', 10).intern(),
            data
        );
    }

    public final void onAdVolumeChanged(JSONObject data) {
        expandData(
            decodeString(630, '\u9742', 11).intern(),
            data
        );
    }

    public final void onAdPlaybackEnded(JSONObject data) {
        expandData(
            decodeString(641, '\0', 11).intern(),
            data
        );
    }

    public final void onAdBuffering(JSONObject data) {
        expandData(
            decodeString(652, '\u43e5', 11).intern(),
            data
        );
    }

    public final void onAdProgress(JSONObject data) {
        expandData(
            decodeString(663, '\0', 10).intern(),
            data
        );
    }

    public final void onAdSeeked(JSONObject data) {
        expandData(
            decodeString(673, '\0', 11).intern(),
            data
        );
    }

    public final void onAdSkipRequested(JSONObject data) {
        expandData(
            decodeString(684, '\0', 15).intern(),
            data
        );
    }

    public final void onAdPlaybackStarted(JSONObject data) {
        expandData(decodeString(699, '\0', 13).intern(), data);
    }


    /**
     * Writes the placement's request count, using 0 when the placement has no count yet.
     */
    private void putClickCount(JSONObject data) {
        String placement = data.optString(EventKeys.PLACEMENT, "");

        try {
            Number clicksNum = requestCounts.get(placement);
            data.put(
                decodeString(735, '\0', 7).intern(),
                clicksNum != null ? clicksNum.intValue() : 0
            );
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(69, '\u7878', 20).intern(),
                decodeString(742, '\ub79d', 30).intern()
                    + ex.getLocalizedMessage());
        }
    }

    /**
     * Adds the timestamp minus lastEventTime for full-screen types only, and keeps an existing
     * elapsed time. A missing AD_TYPE is logged and nothing is added.
     */
    private void putElapsedTime(JSONObject data) {
        try {
            if (!data.has(EventKeys.ELAPSED_TIME)) {
                Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));

                // Banner, native and external ads get no elapsed time
                if (type == Advertising.AdType.BANNER
                    || type == Advertising.AdType.NATIVE
                    || type == Advertising.AdType.NATIVE_HTML
                    || type == Advertising.AdType.EXTERNAL) {
                    return;
                }

                long eventTime = data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis());

                data.put(EventKeys.ELAPSED_TIME, eventTime - lastEventTime);
            }
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(69, '\u7878', 20).intern(),
                decodeString(772,
                    '\0',
                    13).intern() +
                    EventKeys.ELAPSED_TIME +
                    decodeString(785,
                        '\u6e28',
                        10).intern() + ex.getLocalizedMessage());
        }
    }


    /**
     * Common last step for every event. It triggers the throttled reload, removes an empty
     * placement and the visibility flag, then posts dispatch. The same JSONObject is read later on
     * the handler thread, so changes a caller makes after this call are seen by dispatch.
     */
    public final void expandData(final String eventName, final JSONObject data) {
        fetchPendingAds();

        // optString gives "" both when the key is absent and when it is empty, and either way the
        // key is removed.
        if (data.optString(EventKeys.PLACEMENT, "").equals("")) {
            data.remove(EventKeys.PLACEMENT);
        }
        data.optBoolean(EventKeys.IS_VISIBLE, false);
        data.remove(EventKeys.IS_VISIBLE);

        final AdEventTracker2 self = this;

        handler.post(
            new SafeRunnable() {
                @Override
                public final void safeRun() {
                    self.dispatch(eventName, data);
                }
            }
        );
    }

    /**
     * Builds length chars from decodeTable2, starting at offset, each XORed with index times
     * decodeKey3 and with key. Each call site reads its own range. If the table is unset or the
     * range runs past its end, the exception is caught and "" is returned.
     */
    private static String decodeString(int offset, char key, int length) {
        try {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (decodeTable2[offset + index] ^ index * decodeKey3 ^ key);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/i;-><clinit>()V");
        // Setup runs only when DexBridge reports the SDK as enabled, and StartTimeStats times it.
        // Otherwise decodeTable2 stays null, every decodeString call returns "", and timeoutMillis
        // stays 0.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/i;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/i;-><clinit>()V");
        }
    }

    static void initStatics() {
        initDecodeTable();
        timeoutMillis = TimeUnit.SECONDS.toMillis(10L);
    }

    /**
     * Reads 795 chars, big-endian by ByteBuffer's default, from the ISO-8859-1 bytes. Fewer than
     * 1590 bytes throws BufferUnderflowException and leaves table and key unset. Any other
     * throwable, including the checked encoding exception, is rethrown unchecked.
     */
    static void initDecodeTable() {
        try {
            char[] table = new char[795];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 795);
            decodeTable2 = table;
            decodeKey3 = -2513760550931905150L;
        } catch (java.nio.BufferUnderflowException absent) {
            // the table's data is not in this build; its strings decode to ""
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Both fields come after the static block but have no initializer, so reaching them during
     * class initialization does not overwrite the values initDecodeTable set.
     */
    private static long decodeKey3;
    private static char[] decodeTable2;

    // Decodes the event name sent by the delayed runnable of onAdScheduled
    private static final class ScheduledNameDecoder {
        /**
         * The keys are set by these initializers, which come before the class's static block.
         */
        private static char key0 = '\u79f9';
        private static char key1 = '\u3610';
        private static char key2 = '\u824d';
        private static char key3 = '\ucadb';

        static {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/i$4;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/i$4;-><clinit>()V");
                initStatics();
                instance.stopMeasure("Lcom/dralatec/traceback/i/i$4;-><clinit>()V");
            }
        }

        /**
         * Decrypts the chars in pairs with CharPairCipher under the four keys. A null or
         * odd-length input, or a decoded length past the end, throws and yields "".
         */
        static String decode(String s) {
            try {
            char[] chars = s != null ? s.toCharArray() : null;
            char[] result = new char[chars.length];
            char[] pair = new char[2];
            for (int index = 0; index < chars.length; index += 2) {
                pair[0] = chars[index];
                pair[1] = chars[index + 1];
                CharPairCipher.decrypt(pair, key0, key1, key2, key3);
                result[index] = pair[0];
                result[index + 1] = pair[1];
            }
            // The first decoded char holds the length of the text
            return new String(result, 1, result[0]);
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        /**
         * Nothing to set up; the keys already have their values.
         */
        static void initStatics() {
        }
    }
}
