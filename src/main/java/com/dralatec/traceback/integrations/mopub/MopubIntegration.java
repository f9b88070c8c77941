/*
 * Follows one MoPub ad through display, click, video completion and close, and reports each step
 * as an event through the agent. showAd resets the per-ad state and asks the subclass to request
 * the ad. When that request finishes, showAd records the tracking data and sends the displayed
 * event. The impression event is sent at most once per showAd: either at that point or later in
 * processResponse, whichever first has advertiser data after display. The ad response handlers
 * fill responseJson, extras, trackerEvents and adUnitId, which later events are decorated with.
 * closeAd sends the closed event, clears the per-ad fields and unregisters the close receiver.
 */
package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mopub.common.AdReport;
import com.mopub.mobileads.BaseHtmlWebView;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.VastTracker;
import com.mopub.mobileads.VastVideoConfig;
import com.mopub.mraid.MraidBridge;
import com.mopub.mraid.MraidController;
import com.mopub.mraid.TBMraidBridge;
import com.mopub.network.AdResponse;
import com.safedk.android.internal.partials.SoomlaNetworkBridge;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.WebViewClientWrapper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base class for Mopub integration classes.
 */
abstract class MopubIntegration extends MoPubEventBuilder {

    // Table and key used by decode(char, int, int)
    private static char[] cipherTable;
    /**
     * Set together with cipherTable in the static block, and mixed into every char that decode
     * produces.
     */
    private static long cipherKey;

    // Key used by decodeBlocks(int[], int)
    private static int[] blockKey = new int[]{};

    static {
        // Reads 643 big-endian two-byte chars, which needs at least 1286 bytes. A
        // BufferUnderflowException leaves cipherTable null, and any other failure is rethrown
        // unchanged.
        try {
            char[] table = new char[643];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 643);
            cipherTable = table;
            cipherKey = 7611933059602430441L;
        } catch (java.nio.BufferUnderflowException absent) {
            // the table's data is not in this build; its strings decode to ""
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Copy of the advertiser data of the current ad
    JSONObject responseJson;

    // Copy of the data the ad was displayed with
    JSONObject trackingData;

    // The VAST tracking URLs
    JSONObject trackerEvents;

    // Holds additional ad data
    JSONObject extras;

    /**
     * Set by prepareVideoAd, read by CloseCallbackRunnable when it reports a click, and cleared by
     * closeAd.
     */
    String clickThroughUrl;

    /**
     * Kept from registerCloseReceiver so that closeAd unregisters through the same
     * LocalBroadcastManager.
     */
    private Context context;

    private BroadcastReceiver closeReceiver;
    /**
     * impressionFired limits the impression event to one per showAd. readyToFire becomes true only
     * after the displayed event is sent, so processResponse cannot send an impression before
     * display.
     */
    private boolean impressionFired;
    private boolean readyToFire;
    /**
     * Filled from the ad response, the script's answer or a VAST tracker URL query, and reset by
     * closeAd.
     */
    String adUnitId;
    /**
     * Set by AdResponseListener to the script's answer; loadDestinationUrl reads the click URL
     * from it.
     */
    JSONObject urlJson;


    //Constructor
    MopubIntegration(DralatecConnector agent) {
        super(agent);
    }

    /**
     * Clearing these before requestAd keeps advertiser data from a previous ad out of the
     * impression check for this one.
     */
    final void showAd(final JSONObject data, final Activity activity) {
        responseJson = null;
        impressionFired = false;
        readyToFire = false;

        urlJson = null;
        extras = null;

        requestAd(activity, new SafeRunnable() {
            @Override
            public void safeRun() {
                if (responseJson != null) {
                    getAgent().copyJSONEntries(responseJson, data, true);
                }

                trackingData = getAgent().copyJSONObject(data, true);
                getAgent().copyJSONEntries(data, trackerEvents);

                sendEvent(EVENT_AD_DISPLAYED, decorateEvent(data, getAdType(), adUnitId, extras));

                // Set only after the displayed event, so any impression, sent from here or from
                // processResponse, follows it.
                readyToFire = true;
                // If advertiser data is not known yet, the impression is left for processResponse
                // to send.
                if (responseJson != null && !impressionFired) {
                    impressionFired = true;

                    sendEvent(EVENT_IMP_EXTRA, decorateEvent(getAgent().copyJSONObject(responseJson),
                            getAdType(), adUnitId, extras));
                }
            }
        });
    }

    final void loadDestinationUrl(JSONObject data, final WebView view) {
        // Only data that is not an ad response leads to loading the url
        if (processResponse(data)) {
            return;
        }

        if (urlJson == null) {
            return;
        }

        // optString gives an empty string for a missing key, so a missing click URL also stops
        // here.
        final String clickUrl = urlJson.optString(decode('\u5753', 0, 9).intern());
        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }

        // Posted to the main thread because Android WebView methods must be called on the UI
        // thread.
        postOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                SoomlaNetworkBridge.webviewLoadUrl(view,
                        decodeBlocks(new int[]{}, 38).intern() + clickUrl + decodeBlocks(new int[]{}, 3).intern());
            }
        });
    }

    /**
     * Returns false without side effects when none of the five keys is present. Otherwise it
     * stores a copy as responseJson and sends the impression if showAd has already sent the
     * displayed event and no impression has been sent yet.
     */
    final boolean processResponse(JSONObject data) {
        if (!data.has(EVENT_KEY_SOURCE_URL) &&
                !data.has(EVENT_KEY_FINAL_URL) &&
                !data.has(EVENT_KEY_DESTINATION_URL) &&
                !data.has(EVENT_KEY_ADVERTISER_ID) &&
                !data.has(EVENT_KEY_EMPTY)) {
            return false;
        }

        // A later response replaces the stored copy, but the impression is still sent only once.
        responseJson = getAgent().copyJSONObject(data, true);

        if (!impressionFired && readyToFire) {
            impressionFired = true;

            sendEvent(EVENT_IMP_EXTRA, decorateEvent(data, getAdType(), adUnitId, extras));
        }

        return true;
    }

    /**
     Register a local receiver that reports a click when its broadcast arrives
     @param context Context instance
     */
    final void registerCloseReceiver(Context context) {
        this.context = context;

        final IntentFilter filter = new IntentFilter();
        // The receiver only gets broadcasts sent with this action through the local broadcast
        // manager.
        filter.addAction(decode('\u30e8', 9, 35).intern());
        closeReceiver = new CloseReceiver(this);
        LocalBroadcastManager.getInstance(this.context).registerReceiver(closeReceiver, filter);
    }


    /**
     * Attempt to capture a user interaction on an ad.
     *
     * @param jsonObject Parsed json object containing click event data.
     * @param webView The Mopub ad view.
     * @param webViewClientWrapper The WebViewClient wrapper to read the click event from.
     */
    final void handleClick(JSONObject jsonObject, WebView webView, WebViewClientWrapper webViewClientWrapper) {
        // Clicks are reported only when the ad view itself reports a user click.
        if (!wasWebViewClicked(webView, webViewClientWrapper)) {
            return;
        }

        String url = jsonObject.optString(EVENT_KEY_CLICK_URL);
        if (!TextUtils.isEmpty(url)) {
            // If the url matches any of these then we don't notify
            if (url.startsWith(decode('\0', 44, 13).intern()) ||
                    url.startsWith(decode('\0', 57, 22).intern()) ||
                    url.startsWith(decode('\0', 79, 32).intern()) ||
                    url.startsWith(decode('\0', 111, 18).intern()) ||
                    url.startsWith(decode('\0', 129, 16).intern())) {
                return;
            }
        }

        sendClick(jsonObject);
    }

    /**
     * Also called by CloseCallbackRunnable. When advertiser data is known, it is merged with the
     * click data before the event is decorated.
     */
    void sendClick(JSONObject data) {
        if (responseJson != null) {
            getAgent().copyJSONEntries(data, responseJson);
        }

        sendEvent(EVENT_AD_CLICKED, decorateEvent(data, getAdType(), adUnitId, extras));
    }

    /**
     Returns true if user clicked on an ad, or false otherwise
     @param webView Mopub ad view
     @param webViewClientWrapper WebViewClientWrapper to read event data
     @return true, if user clicked on an ad, or false otherwise
     */
    private boolean wasWebViewClicked(WebView webView, WebViewClientWrapper webViewClientWrapper) {
        try {
            boolean clicked;
            // MRAID views are recognised by a substring of their class name. Their MraidBridge is
            // taken from the first field of that type on the wrapped client and passed to
            // TBMraidBridge. Other views are checked only if they are BaseHtmlWebView instances.
            if (webView.getClass().getName().contains(decode('\0', 145, 5).intern())) {
                WebViewClient webViewClient = webViewClientWrapper.getWrappedWebViewClient();
                Field bridgeField = getAgent().getFirstFieldOfType(webViewClient, MraidBridge.class);
                MraidBridge bridge = (MraidBridge) bridgeField.get(webViewClient);
                clicked = TBMraidBridge.ˎ(bridge);
            } else if (webView instanceof BaseHtmlWebView) {
                clicked = ((BaseHtmlWebView) webView).wasClicked();
            } else {
                return false;
            }
            return clicked;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\ub3cb', 150, 36).intern(),
                    decode('\u8a05', 186, 40).intern() + e.getLocalizedMessage(),
                    decode('\u6cb3', 226, 5).intern(), e);
            return false;
        }
    }

    final void sendVideoCompleted() {
        try {
            // The completion event is built from the tracking data stored at display time plus the
            // advertiser data, and any failure is reported rather than thrown.
            JSONObject jsonResponse = getAgent().copyJSONObject(trackingData);
            if (responseJson != null) {
                getAgent().copyJSONEntries(jsonResponse, responseJson);
            }
            sendEvent(EVENT_VIDEO_COMPLETED, decorateEvent(jsonResponse, getAdType(), adUnitId, extras));
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\ub3cb', 150, 36).intern(), decode('\u8533', 231, 35).intern(),
                    decode('\u6cb3', 226, 5).intern(), e);
        }
    }

    void closeAd(final JSONObject data, Activity activity) {
        // When the subclass reports the activity as closing, nothing is sent and no state is
        // cleared.
        if (isActivityClosing(activity)) {
            return;
        }

        if (responseJson != null) {
            getAgent().copyJSONEntries(data, responseJson);
        }

        sendEvent(EVENT_AD_CLOSED, decorateEvent(data, getAdType(), adUnitId, extras));
        // Cleared only after the event is sent, so the closed event still carries the ad unit id.
        adUnitId = null;
        clickThroughUrl = null;
        trackingData = null;

        // The null check makes a repeated close skip unregistering.
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(closeReceiver);
            context = null;
            closeReceiver = null;
        }
    }

    /** Sends the ad response to the script and records its data; completion runs when it answers. */
    final void handleAdResponse(AdResponse adResponse, Runnable completion) {
        sendAdResponseToJs(adResponse, new AdResponseListener(this, adResponse, completion));
    }

    /**
     * Walks from the activity to its MraidController, then to the controller's AdReport, then to
     * the report's AdResponse, each through the first field of the needed type. It then hands the
     * response to the same listener path as handleAdResponse.
     */
    final void resolveAdResponse(MraidActivity activity, final Runnable completion) {
        try {
            Field controllerField =
                    getAgent().getFirstFieldOfType(activity.getClass(), MraidController.class, false);
            controllerField.setAccessible(true);
            MraidController controller = (MraidController) controllerField.get(activity);

            Field adReportField = getAgent().getFirstFieldOfType(MraidController.class, AdReport.class);
            adReportField.setAccessible(true);
            AdReport adReport = (AdReport) adReportField.get(controller);

            Field adResponseField = getAgent().getFirstFieldOfType(adReport, AdResponse.class);
            adResponseField.setAccessible(true);
            final AdResponse adResponse = (AdResponse) adResponseField.get(adReport);

            sendAdResponseToJs(adResponse, new AdResponseListener(this, adResponse, completion));
        } catch (Exception exception) {
            getAgent().sendErrorForIntegration(decode('\ub3cb', 150, 36).intern(),
                    decode('\0', 266, 43).intern() + exception.getLocalizedMessage(),
                    decode('\u6cb3', 226, 5).intern(), exception);
            // On failure the error is reported and completion runs at once, because no listener
            // will run it.
            completion.run();
        }
    }

    /**
     * Fills extras and trackerEvents from the video activity's intent and its VastVideoConfig,
     * then runs completion either directly or through JsResultCallback. With a config, each
     * impression tracker's URL is read by reflection and collected. Query values are taken from
     * those URLs while no ad unit id is known, and URLs with either of two prefixes can build
     * responseJson. If the extras entry for the first key is still missing afterwards, the URL
     * list is sent to a script function instead.
     */
    final void prepareVideoAd(MraidVideoPlayerActivity activity, VastVideoConfig config, final Runnable completion) {
        try {
            extras = new JSONObject();
            extras.put(decode('\ud37a', 309, 8).intern(),
                    activity.getIntent().getExtras().getString(decode('\0', 317, 21).intern()));

            if (config != null) {
                trackerEvents = new JSONObject(); // Prepare json for Mopub VAST tracker events
                JSONArray urls = new JSONArray();
                for (final VastTracker vastTracker : config.getImpressionTrackers()) {
                    String url = null;
                    try {
                        Field urlField = getAgent().getFirstFieldOfType(VastTracker.class, String.class);
                        url = (String) urlField.get(vastTracker);
                    } catch (Exception e) {
                        getAgent().sendErrorForIntegration(decode('\ub3cb', 150, 36).intern(),
                                decode('\ueedb', 338, 36).intern() + e.getLocalizedMessage(),
                                decode('\u6cb3', 226, 5).intern(), e);
                    }
                    if (url != null) {
                        // Query values are read only while no ad unit id is known. A URL without
                        // the ad unit parameter still overwrites the extras entry, so the next URL
                        // is tried as well.
                        if (adUnitId == null) {
                            Uri uri = Uri.parse(url);
                            String adUnit = uri.getQueryParameter(decode('\ue373', 374, 9).intern());
                            if (adUnit != null) {
                                adUnitId = adUnit;
                            }
                            extras.put(decode('\u5753', 0, 9).intern(),
                                    uri.getQueryParameter(decode('\0', 383, 12).intern()));
                        }

                        urls.put(url);

                        if (url.startsWith(decode('\0', 395, 20).intern()) ||
                                url.startsWith(decode('\0', 415, 21).intern())) {
                            String clickUrl = config.getClickThroughUrl();
                            // Only the first matching URL builds responseJson, and a value set
                            // earlier is kept. The block below can still replace it.
                            if (responseJson == null) {
                                responseJson = buildAdvertiserEvent(url, clickUrl);
                            }
                        }
                    }
                }

                extras.put(decode('\0', 436, 15).intern(), config.getDspCreativeId());
                extras.put(decode('\0', 451, 10).intern(), config.getNetworkMediaFileUrl());
                trackerEvents.put(decode('\0', 461, 9).intern(), urls); // Add urls to json
                clickThroughUrl = config.getClickThroughUrl();

                // When the tracker URLs gave no value for this key, the click-through URL becomes
                // the destination. The URL list then goes to the script, whose answer
                // JsResultCallback merges into extras before running completion.
                if (!extras.has(decode('\u5753', 0, 9).intern())) {
                    String clickDestinationUrl = config.getClickThroughUrl();
                    if (!TextUtils.isEmpty(clickDestinationUrl)) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put(EVENT_KEY_DESTINATION_URL, clickDestinationUrl);
                        } catch (JSONException e) {
                            // The object is used even if the url could not be added
                        }
                        responseJson = jsonObj;
                    }
                    // Appended to the list sent to the script whether or not it is empty.
                    urls.put(config.getClickThroughUrl());

                    callUtilsJsFunction(new JsResultCallback(this, completion), decode('\u3ce1', 533, 20).intern(),
                            urls.toString());
                    // Returns without running completion here, because JsResultCallback runs it
                    // when the script answers.
                    return;
                }
                completion.run();
                return;
            }

            // Without a config, this value comes from the intent extras instead.
            extras.put(decode('\0', 451, 10).intern(),
                    activity.getIntent().getExtras().getString(decode('\0', 470, 9).intern()));
        } catch (Exception exception) {
            getAgent().sendErrorForIntegration(decode('\ub3cb', 150, 36).intern(),
                    decode('\0', 479, 54).intern() + exception.getLocalizedMessage(),
                    decode('\u6cb3', 226, 5).intern(), exception);
            completion.run();
            return;
        }
        completion.run();
    }

    /**
     * Obtain a VastVideoConfig object from the given Activity object
     *
     * @param activity Activity object that will hold the VastVideoConfig object
     * @return VastVideoConfig object obtained from the given Activity
     */
    static VastVideoConfig getVastConfig(Activity activity) {
        // A second intent key is tried when the first is missing. A value of another type gives
        // null rather than a cast error.
        Bundle bundle = activity.getIntent().getExtras();

        Serializable o = bundle.getSerializable(decode('\0', 553, 17).intern());
        if (o == null) {
            o = activity.getIntent().getExtras().getSerializable(decode('\uc6a0', 570, 24).intern());
        }

        VastVideoConfig config = null;
        if (o != null) {
            if (!(o instanceof VastVideoConfig)) {
                return config;
            }
            config = (VastVideoConfig) o;
        }
        return config;
    }

    /**
     * Looks for a marker in the given body and matches the text around it.
     *
     * @param body String to search
     * @return the first group matched around the marker, or null if there is none
     */
    static String findRedirectInBody(String body) {
        final String urlParamString = decode('\0', 594, 13).intern();
        if (!body.contains(urlParamString)) {
            return null;
        }

        int index = body.indexOf(urlParamString);
        // Only a window from 10 chars before the marker to 1000 chars past its start is searched.
        // With the marker at 2000 in a 5000-char body, that is chars 1990 to 2999. With the marker
        // at 5 in a 50-char body, it is chars 0 to 49.
        String substring = body.substring(Math.max(0, index - 10), Math.min(body.length(), index + 1000));

        Pattern urlPattern = Pattern.compile(decode('\0', 607, 36).intern());
        Matcher matcher = urlPattern.matcher(substring);

        // matches needs the pattern to cover the whole window, not just part of it, and group 1 is
        // returned.
        if (!matcher.matches()) {
            return null;
        }

        return matcher.group(1);
    }

    /**
     * Each output char is the table char at offset+index, XORed with index*cipherKey and with
     * seed. The char cast keeps only the low 16 bits of the long result. At index 0 the product is
     * 0, so only seed changes the table char.
     */
    private static String decode(char seed, int offset, int length) {
        try {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (cipherTable[offset + index] ^ index * cipherKey ^ seed);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    // Decodes pairs of ints into blocks of four chars
    private static String decodeBlocks(int[] data, int length) {
        try {
        char[] block = new char[4];
        char[] result = new char[data.length << 1];
        // Cloned so that the static key array itself is never handed to cryptBlock.
        int[] key = blockKey.clone();
        for (int index = 0; index < data.length; index += 2) {
            block[0] = (char) (data[index] >> 16);
            block[1] = (char) data[index];
            int next = index + 1;
            block[2] = (char) (data[next] >> 16);
            block[3] = (char) data[next];
            BlockCipher.cryptBlock(block, key, false);
            int position = index << 1;
            result[position] = block[0];
            result[position + 1] = block[1];
            result[position + 2] = block[2];
            result[position + 3] = block[3];
        }
        return new String(result, 0, length);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Throws any Throwable unchanged, checked or not. The return type only allows the throw
     * sneakyThrow(...) form.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /*
     * Implemented by subclasses
     */
    abstract void requestAd(Activity activity, Runnable runnable);

    abstract boolean isActivityClosing(Activity activity);

    abstract Advertising.AdType getAdType();

}
