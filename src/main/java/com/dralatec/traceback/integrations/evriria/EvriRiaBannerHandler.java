/*
 * Reports banner ads from the EvriRia SDK that render inside a WebView, covering one display event
 * and one click event. register hooks two local events, and each handler walks up from the WebView
 * to the enclosing banner. The display path either sends at once or runs a utility script first.
 * The processEvent, finishCallback and sendErrorEvent overrides all end in sendAdDisplayed. That
 * method stores a copy of events carrying advertiser or URL fields in the shared cache, keyed by
 * ad hash, and the click handler combines that copy with the click event.
 */
package com.dralatec.traceback.integrations.evriria;

import android.view.View;
import android.webkit.WebView;

import com.evriria.sdk.EvriRiaBanner;
import com.evriria.sdk.EvriRiaConfig;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 'Creates' EvriRia Banner advertisements from WebView.
 * Tracks two events:
 * <ul>
 * <li>View displayed.</li>
 * <li>View clicked.</li>
 * </ul>
 */
final class EvriRiaBannerHandler extends EvriRiaAdapter {

	/**
	 * Table that decode reads by offset and length; it is assigned only by initStringKeys.
	 */
	private static char[] encodedChars;
	/**
	 * Mixed into each decoded char together with that char's index.
	 */
	private static long stringKey;

	static {
		Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/evriria/d;-><clinit>()V");
		// The table and key are set only when SafeDK reports this SDK enabled; otherwise both
		// static fields keep their defaults.
		if (DexBridge.isSDKEnabled("com.dralatec")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/evriria/d;-><clinit>()V");
			initStringKeys();
			instance.stopMeasure("Lcom/dralatec/traceback/integrations/evriria/d;-><clinit>()V");
		}
	}

	EvriRiaBannerHandler(DralatecConnector connector) {
		super(connector);
	}

	@Override
	public void setupListeners() {
		// Setup and destroy build identical settings, so removal targets the same listeners that
		// were added.
		setupViewListeners(buildBannerSettings());
	}

	@Override
	public void register() {
		// The event name is the display constant plus two decoded parts; the click registration
		// uses the same suffix.
		registerForEvent(
				EVENT_INTG_AD_DISPLAYED + decode('\0', 0, 1).intern() + decode('\0', 1, 13).intern(),
				new LocalEvent() {
					@Override
					public void onEvent(JSONObject jsonEvent, Object... eventParams) {
						// The first event parameter is taken as the WebView the ad rendered in; if
						// no banner encloses it, the banner data stays empty.
						WebView webView = (WebView) getParam(0, eventParams);
						EvriRiaBanner banner = findBannerView(webView);

						JSONObject bannerData = EvriRiaBannerHandler.this.buildBannerData(banner);
						// Events that already hold advertiser or URL fields are sent straight
						// away; others first go through the utility script with the placement
						// markup.
						if (jsonEvent.has(EVENT_KEY_ADVERTISER_ID)
								|| jsonEvent.has(EVENT_KEY_DESTINATION_URL)
								|| jsonEvent.has(EVENT_KEY_FINAL_URL)) {
							EvriRiaBannerHandler.this.sendAdDisplayed(jsonEvent, bannerData);
						} else {
							EvriRiaBannerHandler.this.callUtilsJs(jsonEvent, getPlacementMarkup(banner), bannerData);
						}
					}
				}
		);

		registerForEvent(
				EVENT_INTG_AD_CLICKED + decode('\0', 0, 1).intern() + decode('\0', 1, 13).intern(),
				new LocalEvent() {
					@Override
					public void onEvent(JSONObject jsonEvent, Object... eventParams) {
						WebView webView = (WebView) getParam(0, eventParams);

						// The entry cached by sendAdDisplayed for the same ad hash is combined
						// with the click event through the agent.
						if (cache.get(jsonEvent.optString(EVENT_KEY_AD_HASH)) != null) {
							JSONObject cachedJson = cache.get(jsonEvent.optString(EVENT_KEY_AD_HASH));
							getAgent().copyJSONEntries(jsonEvent, cachedJson);

						}

						EvriRiaBanner banner = findBannerView(webView);
						// The placement id is null when no banner encloses the WebView.
						sendEvent(EVENT_AD_CLICKED, buildEvent(
								jsonEvent, Advertising.AdType.BANNER, getPlacementId(banner)));
					}
				}
		);
	}

	@Override
	public void destroy() {
		removeViewListeners(buildBannerSettings());
	}

	@Override
	void processEvent(JSONObject jsonEvent, JSONObject eventData) {
		sendAdDisplayed(jsonEvent, eventData);
	}

	@Override
	void sendErrorEvent(JSONObject jsonEvent, JSONObject eventData, String errorMessage, Throwable error) {
		super.sendErrorEvent(jsonEvent, eventData, errorMessage, error);
		// Once super has handled the error, the display is still reported.
		sendAdDisplayed(jsonEvent, eventData);
	}

	@Override
	void finishCallback(JSONObject jsonEvent, JSONObject eventData) {
		sendAdDisplayed(jsonEvent, eventData);
	}

	private JSONObject buildBannerSettings() {
		// The settings name the banner class and carry the WebView script.
		JSONObject settings = new JSONObject();
		try {
			settings.put(decode('\ubb88', 14, 15).intern(), EvriRiaBanner.class.getName());
			settings.put(decode('\0', 29, 14).intern(), decode('\0', 1, 13).intern());
			settings.put(decode('\0', 43, 16).intern(), true);
			settings.put(decode('\0', 59, 10).intern(), getWebViewJs());
			settings.put(decode('\0', 69, 27).intern(), true);
		} catch (JSONException e) {
			// On a JSON failure the partly filled settings are still returned.
			LogUtils.LogError(decode('\0', 96, 28).intern(), decode('\0', 124, 29).intern() + e + decode('\u686a', 153, 3).intern() + e.getLocalizedMessage());
		}
		return settings;
	}

	/**
	 * Returns an empty object for a null banner; otherwise it holds the banner metadata, a bid
	 * price read as a double when the metadata has that key, and the placement id.
	 */
	private JSONObject buildBannerData(EvriRiaBanner banner) {

		JSONObject bannerData = new JSONObject();
		if (banner != null) {
			try {
				JSONObject metaData = currencyToJson((Object) banner);
				bannerData.put(decode('\0', 156, 5).intern(), metaData);
				if (metaData != null && metaData.has(decode('\0', 161, 4).intern())) {
					bannerData.put(EVENT_KEY_BID_PRICE, metaData.optDouble(decode('\0', 161, 4).intern()));
				}
				bannerData.put(decode('\0', 165, 5).intern(), getPlacementId(banner));
			} catch (JSONException e) {
				// JSON errors are reported to the agent, and whatever was added before the failure
				// is kept.
				getAgent().sendErrorForIntegration(decode('\0', 96, 28).intern(), decode('\0', 170, 25).intern(),
						decode('\0', 195, 7).intern(), e);
			}
		}

		return bannerData;
	}

	private void sendAdDisplayed(JSONObject jsonEvent, JSONObject eventData) {
		// Placement and metadata are read from eventData before jsonEvent is changed.
		String placementId = eventData.optString(decode('\0', 165, 5).intern(), null);
		JSONObject meta = eventData.optJSONObject(decode('\0', 156, 5).intern());

		try {
			// Remove this entry from the cache.
			cache.remove(jsonEvent.optString(EVENT_KEY_AD_HASH));
			// Events with advertiser or URL data are cached again without the hash key, so a later
			// click for the same hash can pick them up.
			if (jsonEvent.has(EVENT_KEY_FINAL_URL)
					|| jsonEvent.has(EVENT_KEY_DESTINATION_URL)
					|| jsonEvent.has(EVENT_KEY_ADVERTISER_ID)) {

				JSONObject mutableEvent = getAgent().copyJSONObject(jsonEvent, true);
				String hash = (String) mutableEvent.remove(EVENT_KEY_AD_HASH);
				cache.put(hash, mutableEvent);
			}

			jsonEvent.put(decode('\0', 156, 5).intern(), meta);

		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decode('\0', 96, 28).intern(), decode('\0', 202, 21).intern(),
					decode('\0', 195, 7).intern(), e);
		}

		// The display event is sent even if the cache step threw.
		sendEvent(EVENT_AD_DISPLAYED, buildEvent(jsonEvent, Advertising.AdType.BANNER, placementId));
	}

	private String getPlacementId(EvriRiaBanner banner) {
		String placementId = null;
		if (banner != null) {
			try {
				// Finds the first field of type EvriRiaConfig on the banner's class by reflection
				// and reads its placement; any failure is reported and null is returned.
				placementId = safedkGetPlc((EvriRiaConfig) getAgent().getFirstFieldOfType(banner.getClass(), EvriRiaConfig.class).get(banner));
			} catch (Exception e) {
				getAgent().sendErrorForIntegration(decode('\0', 96, 28).intern(), decode('\u98ba', 223, 24).intern(),
						decode('\0', 195, 7).intern(), e);
			}
		}
		return placementId;
	}

	private static EvriRiaBanner findBannerView(WebView view) {
		EvriRiaBanner banner = null;
		View parent = view;
		// Climbs the parent chain until it reaches a banner, a parent that is not a View, or the
		// root; a null view returns null at once.
		while (parent != null) {
			if (parent instanceof EvriRiaBanner) {
				banner = (EvriRiaBanner) parent;
				break;
			} else {
				parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
			}
		}
		return banner;
	}

	/**
	 * Decodes an obfuscated string from the encoded char table.
	 */
	private static String decode(char key, int offset, int length) {
	    try {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			// Each char is the table char XOR (index times stringKey) XOR key, truncated to 16
			// bits; at index 0 it is simply the table char XOR key.
			chars[i] = (char) (encodedChars[offset + i] ^ i * stringKey ^ key);
		}
		return new String(chars);
	    } catch (Exception absent) {
	        // the hidden string's data is not in this build
	        return "";
	    }
	}

	/**
	 * Calls {@link EvriRiaConfig#getPlc()} under SafeDK measurement; returns SafeDK's empty
	 * object when the EvriRia SDK is disabled.
	 */
	public static String safedkGetPlc(EvriRiaConfig config) {
		// When the SDK is disabled, getPlc is never called.
		Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/EvriRiaConfig;->getPlc()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/EvriRiaConfig;->getPlc()Ljava/lang/String;");
		// If getPlc throws, stopMeasure is skipped and the exception reaches the catch in
		// getPlacementId.
		String plc = config.getPlc();
		instance.stopMeasure("Lcom/evriria/sdk/EvriRiaConfig;->getPlc()Ljava/lang/String;");
		return plc;
	}

	/**
	 * Runs from the static initializer and sets the table and key that decode reads.
	 */
	static void initStringKeys() {
		encodedChars = new char[]{};
		stringKey = 4017289921071372383L;
	}
}
