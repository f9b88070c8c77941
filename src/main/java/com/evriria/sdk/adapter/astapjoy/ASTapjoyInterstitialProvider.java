/*
 * Adapts Tapjoy placements to the SDK's interstitial provider base class, with one shared instance
 * that getInstance creates or hands new properties under a static lock. No partner setup is done,
 * so initialization reports success at once and never failure. Each load builds a fresh
 * TJPlacement for the configured placement name and requests content. Exceptions and Tapjoy
 * failure callbacks set a failure flag, while readiness is read from the placement itself. Shown
 * and dismissed content are passed on as impression and dismissal events.
 */
package com.evriria.sdk.adapter.astapjoy;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.adapter.AbstractCustomInterstitialProvider;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TapjoyLog;

import java.util.Properties;

public class ASTapjoyInterstitialProvider extends AbstractCustomInterstitialProvider
		implements TJPlacementListener {

	private static final String LOG_TAG = ASTapjoyInterstitialProvider.class.getName();
	private static Object monitor = new Object();

	private static ASTapjoyInterstitialProvider instance = null;

	private TJPlacement tapjoyPlacement = null;
	private boolean adFailed = false;

	static {
		TapjoyLog.i(LOG_TAG, "Class initialized with network adapter version 1.0.0");
	}

	private ASTapjoyInterstitialProvider() {
		super("Tapjoy", 10000L);
	}

	public static ASTapjoyInterstitialProvider getInstance(Properties props) {
		checkDependency("com.tapjoy.TJPlacement");

		// The lock keeps two concurrent first callers from both seeing null and building separate
		// instances.
		synchronized (monitor) {
			if ( instance == null ) {
				instance = new ASTapjoyInterstitialProvider();
				instance.initNewInstance(props);
			} else {
				instance.initExistingInstance(props);
			}
		}

		return instance;
	}

	@Override
	protected void initializePartnerAd() {

	}

	@Override
	protected boolean hasPartnerAdInitialized() {
		return true;
	}

	@Override
	protected boolean hasPartnerAdFailedToInitialize() {
		return false;
	}

	@Override
	protected void loadPartnerAd() {
		try {
			// Clears the flag left by any earlier load so a retry can succeed; any exception while
			// building or requesting marks the load failed instead of propagating.
			adFailed = false;
			String tapjoyPlacementName = getProperty("TapjoyPlacementName", true);

			tapjoyPlacement = new TJPlacement(getContext(), tapjoyPlacementName, this);
			tapjoyPlacement.setMediationName("evriria");
			tapjoyPlacement.setAdapterVersion("1.0.0");

			tapjoyPlacement.requestContent();
		} catch(Exception e) {
			adFailed = true;
		}
	}

	@Override
	protected boolean hasPartnerAdLoaded() {
		// Before the first load there is no placement, so this reports not loaded.
		return tapjoyPlacement == null ? false : tapjoyPlacement.isContentReady();
	}

	@Override
	protected boolean hasPartnerAdFailedToLoad() {
		return adFailed;
	}

	@Override
	protected void showPartnerAd() {
		// Showing before any load does nothing.
		if(tapjoyPlacement != null) {
			tapjoyPlacement.showContent();
		}
	}

	@Override
	protected void terminatePartnerAd() {

	}

	@Override
	public void onRequestSuccess(TJPlacement placement) {
		// A request can succeed with no content available, which is counted as a failed load.
		if(!placement.isContentAvailable()) {
			adFailed = true;
		}
	}

	@Override
	public void onContentReady(TJPlacement placement) {

	}

	@Override
	public void onRequestFailure(TJPlacement placement, TJError err) {
		adFailed = true;
	}

	@Override
	public void onContentShow(TJPlacement placement) {
		onEvriRiaEvent(EvriRiaEvent.AD_IMPRESSION, null);
	}

	@Override
	public void onContentDismiss(TJPlacement placement) {
		onEvriRiaEvent(EvriRiaEvent.AD_DISMISSED, null);
	}

	@Override public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

	}

	@Override public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

	}

}
