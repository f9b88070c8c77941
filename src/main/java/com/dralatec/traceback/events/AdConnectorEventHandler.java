/*
 * Bridges one ad network integration to the shared ad-event pipeline. It registers listeners for
 * activity, window-view and view ads with a session manager, turns their callbacks into named
 * events, and routes those names either to the agent's ad event sender or to local event listeners
 * keyed by name. It also forwards app and activity lifecycle callbacks from the global activity
 * tracker to those local listeners. Work is moved between the main thread and the agent's
 * connector thread through small SafeRunnable wrappers. Subclasses supply their own handlers in
 * setupListeners and register, which the constructor calls once, after every field is ready.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.ActivityAdListener;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnectorAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.ViewAdListener;
import com.dralatec.traceback.ViewFilter;
import com.dralatec.traceback.WindowViewAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This generic event handler represent Connector to trigger events data over the Dralatec Connector.
 */
public abstract class AdConnectorEventHandler 
		extends LocalEventConsts 
		implements IConnectorAdListener, AppLifecycleListener {

	/**
	 * Character table that decodeString reads; it is filled only by initStringTable, which runs
	 * from the static block.
	 */
	private static char[] encodedStrings;
	/**
	 * Per-character key that decodeString multiplies by the character's index and XORs into each
	 * character it decodes.
	 */
	private static long stringKey;

	/**
	 * JSON last stored by setCurrentJson; getCurrentJson reads it back through the agent's
	 * copyJSONObject.
	 */
	private JSONObject currentJson;
	private DralatecConnector connector;
	/**
	 * Agent's ad event sender, fetched once in the constructor; sendEvent and the activity
	 * handler's reset runnable both write to it.
	 */
	private AdEventTracker2 adEventSender;
	/**
	 * Session manager holding every registered activity, window and view ad listener; the clear
	 * methods empty it one category at a time.
	 */
	private AdSessionManager listenerRegistry;
	/**
	 * Local event listeners by name, one per name, so registering a name again replaces the
	 * earlier listener; lifecycle and view dispatch look names up here.
	 */
	Map<String, LocalEvent> eventListeners;

	static {
		// Runs once per class load, before any instance exists, and logs each time it runs.
		Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/m;-><clinit>()V");
		// The string table is filled only when the package is reported enabled; otherwise it stays
		// unset and decodeString falls to its catch branch.
		if (DexBridge.isSDKEnabled("com.dralatec")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			// The measurement brackets only initStringTable, so the recorded start time covers
			// filling the table.
			instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/m;-><clinit>()V");
			initStringTable();
			instance.stopMeasure("Lcom/dralatec/traceback/i/m;-><clinit>()V");
		}
	}
	
	/**
	 * Order matters: the sender, listener map and session manager must exist before setupListeners
	 * and register run, because those subclass methods call registerForEvent and the setup
	 * handlers, which write to these fields. Subclass field initializers have not run yet when
	 * those two methods are called.
	 */
	protected AdConnectorEventHandler(DralatecConnector connector) {
		this.connector = connector;		
		// A connector whose agent is null fails here with a NullPointerException, before anything
		// is registered.
		this.adEventSender = connector.getAgent().getAdEventSender();
		eventListeners = new HashMap<String, LocalEvent>();
		listenerRegistry = new AdSessionManager();
		// The handler joins the activity tracker before subclass setup, so lifecycle callbacks may
		// reach dispatchEvent while the listener map is still empty; such callbacks find no
		// listener and do nothing.
		ActivityTracker.getInstance().addListener(this);
		setupListeners();
		register();
	}
	
	/**
	 * Passes the token straight to the session manager's onSessionChanged; nothing else in this
	 * handler sees it.
	 */
	protected final void addListener(SessionToken sessionToken) {
		listenerRegistry.onSessionChanged(sessionToken);
	}
	
	/** Sets up this integration's ad handlers; called once, from the constructor. */
	public abstract void setupListeners();

	/** Registers this integration's local events; called once, from the constructor. */
	public abstract void register();

	/** Removes this integration's handlers; called when its connector shuts down. */
	public void destroy() {
	}

	/** The local event's argument at the index, or null when it has none there. */
	protected static Object getParam(int index, Object[] params) {
		// Bounds-checked lookup: with params of length 2, index 1 returns the second value, index
		// 2 returns null, and a null params always gives null. A negative index still reaches the
		// array access and throws.
		return params != null && index < params.length ? params[index] : null;
	}

	@Override
	public DralatecConnector getConnector() {
		return connector;
	}
	
	@Override
	public Context getContext() {
		return getConnector().getContext();
	}

	@Override
	public IAgent getAgent() {
		return getConnector().getAgent();
	}

	@Override
	public void addEventExpander(ConnectorEventExpander expander) {
		// Goes through the agent rather than the cached adEventSender, so the expander is attached
		// to whatever sender the agent returns at call time.
		getAgent().getAdEventSender().addExpander(expander);
	}

	/** Watches the SDK's full-screen ad activity of the given class and reports its ad events. */
	protected final void watchAdActivity(String adActivity) {
		// The identification JSON carries the connector's display name and the activity class
		// name; setupActivityListener then reads its connector name from it.
		JSONObject json = new JSONObject();
		try {
			json.put(EventKeys.AD_NETWORK, getConnector().getConnectorDisplayName());
			json.put(EventKeys.TITLE, adActivity);
		} catch (JSONException e) {
			// A failed put is only logged; the partly filled JSON is still used for the listener
			// below.
			LogUtils.LogError(getConnector().getConnectorDisplayName(), e.getLocalizedMessage());
		}
		setupActivityListener(json);
	}

	/**
	 * @deprecated Use {@link #setupActivityAdHandler} instead
	 */
	@Deprecated
	@Override
	public void setupActivityListener(final JSONObject identificationJson) {
		// Reads the connector name from the identification JSON under a key decoded from the
		// string table; it becomes part of the onJsClosed event name below.
		final String connectorName = identificationJson.optString(decodeString(0, '\ucbed', 14).intern());
		
		// The adapter goes in as the fallback listener, not the primary one, so it runs first and
		// the empty primary listener runs after it.
		setupActivityAdHandler(identificationJson, null, new ActivityAdListener() {

			@Override
			public void onBeforeClose(Activity activity, String info) {
				// Every adapter callback builds its payload with createActivityJson and sends it
				// by name; sendEvent forwards only names equal to an AdEventNames constant, and
				// any other name reaches no branch there.
				sendEvent("am.onBeforeClose", createActivityJson(activity));
			}

			@Override
			public void onClose(Activity activity, String info) {
				sendEvent("am.onActivityClose", createActivityJson(activity));
			}

			@Override
			public void onCompleted(Activity activity, String info) {
				sendEvent("am.onAdCompleted", createActivityJson(activity));
			}

			@Override
			public void onShown(Activity activity, String info) {
				sendEvent("am.onAdDisplayed", createActivityJson(activity));
			}

			@Override
			public void onFailedToShow(Activity activity, String info) {
				JSONObject eventJson = createActivityJson(activity);
				try {
					// The failure text is added under "info"; if the put fails, the event is still
					// sent without it.
					eventJson.put("info", info);
				} catch (JSONException e) {
					LogUtils.LogError(getConnector().getConnectorDisplayName(), "Failed to put extra info on onFailedToShow");
				}
				sendEvent("am.onAdFailed", eventJson);
			}

			@Override
			public void onClick(Activity activity, String info) {
				sendEvent("am.onAdClicked", createActivityJson(activity));
			}

			@Override
			public void onJsFinished(Activity activity, String info) {
				JSONObject eventJson = createActivityJson(activity);
				try {
					eventJson.put("info", info);
				} catch (JSONException e) {
					LogUtils.LogError(getConnector().getConnectorDisplayName(), "Failed to put extra info on onFailedToShow");
				}
				// The event name embeds the connector name, for example connector "X" gives
				// "am.X.onJsClosed".
				sendEvent("am." + connectorName + ".onJsClosed", eventJson);
			}
		});
	}

	/**
	 * @deprecated Use {@link #clearActivityAdHandlers()} instead
	 */
	@Deprecated
	@Override
	public void removeActivityListener(JSONObject identifierJson) {
		// Ignores the identifier and clears every activity ad handler, not only the one that
		// matches it.
		clearActivityAdHandlers();
	}

	/**
	 * @deprecated Use {@link #setupWindowViewAdHandler} instead
	 */
	@Deprecated
	@Override
	public void setupWindowViewListener(final JSONObject identificationJson) {
		// Same connector-name lookup as setupActivityListener; the name is embedded in each
		// window-view event name below.
		final String connectorName = identificationJson.optString(decodeString(0, '\ucbed', 14).intern());
		
		// As with activity ads, the adapter is passed as the fallback, so it runs before the empty
		// primary listener.
		setupWindowViewAdHandler(identificationJson, null, new WindowViewAdListener() {

			@Override
			public void onWebClientShouldOverrideUrl(Activity activity, String url, View view) {
				JSONObject eventJson = createActivityJson(activity);
				try {
					// The URL the web client was asked to load is added under "url"; a failed put
					// still lets the event through without it.
					eventJson.put("url", url);
				} catch (JSONException e) {
					LogUtils.LogError(getConnector().getConnectorDisplayName(), "Failed to put extra url on onClientShouldOverrideUrl");
				}
				sendEvent("vm." + connectorName + ".onWebClientShouldOverrideUrl", eventJson);
			}

			@Override
			public void onChromeClient(Activity activity, String type, View view) {
				JSONObject eventJson = createActivityJson(activity);
				try {
					eventJson.put("type", type);
				} catch (JSONException e) {
					LogUtils.LogError(getConnector().getConnectorDisplayName(), "Failed to put extra type on onWebChromeClientConsoleMessage");
				}
				sendEvent("vm." + connectorName + ".onWebChromeClientConsoleMessage", eventJson);
			}

			@Override
			public void onChromeClientEvent(String type, Activity activity, View view) {
				JSONObject eventJson = createActivityJson(activity);
				try {
					eventJson.put("type", type);
				} catch (JSONException e) {
					LogUtils.LogError(getConnector().getConnectorDisplayName(), "Failed to put extra type on onWebChromeClientConsoleMessage");
				}
				sendEvent("vm." + connectorName + ".onWebChromeClientEvent", eventJson);
			}
		});
	}

	/**
	 * @deprecated Use {@link #clearWindowViewAdHandlers()} instead
	 */
	@Deprecated
	@Override
	public void removeWindowViewListener(JSONObject identifierJson) {
		// Ignores the identifier and clears every window-view handler.
		clearWindowViewAdHandlers();
	}
	
	/**
	 * @deprecated Use {@link #setupViewAdsHandler} with a {@link ViewFilter} instead
	 */
	@Deprecated
	@Override
	public void setupViewListeners(JSONObject identifierJson) {
		// Delegates with a null filter; what the session manager does with a null filter decides
		// which views match.
		setupViewListeners(identifierJson, null);
	}

	/**
	 * @deprecated Use {@link #setupViewAdsHandler} with a {@link ViewFilter} instead
	 */
	@Deprecated
	@Override
	public void setupViewListeners(final JSONObject identificationJson, ViewFilter viewFilter) {
		// Connector name used to build the local event keys in dispatchViewEvent.
		final String connectorName = identificationJson.optString(decodeString(0, '\ucbed', 14).intern());
		// The adapter becomes the fallback listener, so its local event dispatch runs
		// synchronously on the calling thread, before the empty primary listener is posted to the
		// connector thread.
		setupViewAdsHandler(identificationJson, null, new ViewAdListener() {			
			@Override
			public void onViewAttached(final JSONObject identifierJson, View target, Activity activity) {
				// Five-argument callbacks use the overload whose extra slot receives the activity,
				// so the local listener gets (json, view, activity).
				dispatchViewEvent(connectorName, "vm.onViewAttached", identifierJson, target, activity);
			}

			@Override
			public void onAdClicked(final JSONObject identifierJson, View target, Object extra, Activity activity) {
				// Callbacks with an extra value use the six-argument overload, so the local
				// listener gets (json, view, extra, activity).
				dispatchViewEvent(connectorName, "vm.onAdClicked", identifierJson, target, extra, activity);
			}

			@Override
			public void onAdClosed(final JSONObject identifierJson, View target, Activity activity) {
				dispatchViewEvent(connectorName, "vm.onAdClosed", identifierJson, target, activity);
			}

			@Override
			public void onAdDisplayed(final JSONObject identifierJson, View target, Activity activity) {
				dispatchViewEvent(connectorName, "vm.onAdDisplayed", identifierJson, target, activity);
			}

			@Override
			public void onAdDisplayedExtra(final JSONObject identifierJson, View target, Activity activity) {
				dispatchViewEvent(connectorName, "vm.onAdDisplayedExtra", identifierJson, target, activity);
			}
			
			@Override
			public void onCustomEvent(final JSONObject identifierJson, View target, Activity activity) {
				dispatchViewEvent(connectorName, "vm.onCustomEvent", identifierJson, target, activity);
			}
			
			@Override
			public void onWebChromeClientEvent(final JSONObject identifierJson, View target, Object extra, Activity activity) {
				dispatchViewEvent(connectorName, "vm.onWebChromeClientEvent", identifierJson, target, extra, activity);
			}

			@Override
			public void onAdClickedFromJs(JSONObject identifierJson, View target, Object extra, Activity activity) {
				dispatchViewEvent(connectorName, "vm.onAdClickedFromJs", identifierJson, target, extra, activity);
			}

		}, viewFilter);
	}

	/**
	 * @deprecated Use {@link #clearViewAdsHandlers()} instead
	 */
	@Deprecated
	@Override
	public void removeViewListeners(JSONObject identifierJson) {
		// Ignores the identifier and clears every view ad handler.
		clearViewAdsHandlers();
	}

	@Override
	public void setupFrameListener(FrameListener mFrameListener) {
		getAgent().setupFrameListener(mFrameListener);
	}
	
	@Override
	public void removeFrameListener(FrameListener mFrameListener) {
		getAgent().removeFrameListener(mFrameListener);
	}
	
	@Override
	public void setupActivityAdHandler(JSONObject identificationJson, IActivityAdListener listener) {
		// A null fallback is replaced by an empty listener inside the three-argument overload.
		setupActivityAdHandler(identificationJson, listener, null);
	}
	
	/**
	 * Registers activity ad callbacks. Each callback is delivered to the fallback listener first
	 * and then to the given listener; missing listeners are replaced by empty ones.
	 */
	@Override
	public void setupActivityAdHandler(JSONObject identificationJson, IActivityAdListener listener, IActivityAdListener fallbackListener) {
		// Null listeners are replaced by empty ActivityAdListener instances, so the combined
		// listener never needs a null check.
		if (listener == null) {
			listener = new ActivityAdListener();
		}
		if (fallbackListener == null) {
			fallbackListener = new ActivityAdListener();
		}
		final IActivityAdListener finalFallbackListener = fallbackListener;
		final IActivityAdListener finalListener = listener;
		// The combined listener and a runnable that resets the sender's event time are handed to
		// the session manager together; when it runs that runnable is up to the session manager.
		listenerRegistry.addActivityAd(identificationJson, new ActivityAdListener() {
			@Override
			public void onBeforeClose(Activity activity, String adProviderName) {
				finalFallbackListener.onBeforeClose(activity, adProviderName);
				finalListener.onBeforeClose(activity, adProviderName);
			}

			@Override
			public void onClose(Activity activity, String adProviderName) {
				finalFallbackListener.onClose(activity, adProviderName);
				finalListener.onClose(activity, adProviderName);
			}

			@Override
			public void onCompleted(Activity activity, String adProviderName) {
				finalFallbackListener.onCompleted(activity, adProviderName);
				finalListener.onCompleted(activity, adProviderName);
			}

			@Override
			public void onShown(Activity activity, String adProviderName) {
				finalFallbackListener.onShown(activity, adProviderName);
				finalListener.onShown(activity, adProviderName);
			}

			@Override
			public void onFailedToShow(Activity activity, String errorMessage) {
				// Both listeners run synchronously on the calling thread, fallback first; an
				// exception from the fallback stops the primary listener from being called for
				// that event.
				finalFallbackListener.onFailedToShow(activity, errorMessage);
				finalListener.onFailedToShow(activity, errorMessage);
			}

			@Override
			public void onClick(Activity activity, String adProviderName) {
				finalFallbackListener.onClick(activity, adProviderName);
				finalListener.onClick(activity, adProviderName);
			}

			@Override
			public void onJsFinished(Activity activity, String jsExecuterName) {
				finalFallbackListener.onJsFinished(activity, jsExecuterName);
				finalListener.onJsFinished(activity, jsExecuterName);
			}
		}, new SafeRunnable() {
			@Override
			public void safeRun() {
				// Resets the event time on the sender cached at construction, not on one fetched
				// from the agent.
				adEventSender.resetEventTime();
			}
		});
	}

	@Override
	public void clearActivityAdHandlers() {
		listenerRegistry.clearActivityAds();
	}
	
	@Override
	public void setupWindowViewAdHandler(JSONObject identificationJson, IWindowViewAdListener listener) {
		// A null fallback is replaced by an empty listener in the three-argument overload.
		setupWindowViewAdHandler(identificationJson, listener, null);
	}
	
	/**
	 * Registers window view callbacks. Each callback is delivered to the fallback listener first
	 * and then to the given listener; missing listeners are replaced by empty ones.
	 */
	@Override
	public void setupWindowViewAdHandler(JSONObject identificationJson, IWindowViewAdListener listener, IWindowViewAdListener fallbackListener) {
		// Null listeners become empty WindowViewAdListener instances, keeping the combined
		// listener free of null checks.
		if (listener == null) {
			listener = new WindowViewAdListener();
		}
		if (fallbackListener == null) {
			fallbackListener = new WindowViewAdListener();
		}
		final IWindowViewAdListener finalFallbackListener = fallbackListener;
		final IWindowViewAdListener finalListener = listener;
		listenerRegistry.addWindowAd(identificationJson, new WindowViewAdListener() {
			@Override
			public void onWebClientShouldOverrideUrl(Activity activity, String url, View targerView) {
				// Both listeners run inline on the calling thread, fallback first, unlike view
				// ads, where the primary listener is moved to the connector thread.
				finalFallbackListener.onWebClientShouldOverrideUrl(activity, url, targerView);
				finalListener.onWebClientShouldOverrideUrl(activity, url, targerView);
			}

			@Override
			public void onChromeClient(Activity activity, String type, View target) {
				finalFallbackListener.onChromeClient(activity, type, target);
				finalListener.onChromeClient(activity, type, target);
			}

			@Override
			public void onChromeClientEvent(String type, Activity activity, View target) {
				finalFallbackListener.onChromeClientEvent(type, activity, target);
				finalListener.onChromeClientEvent(type, activity, target);
			}
		});
	}

	@Override
	public void clearWindowViewAdHandlers() {
		listenerRegistry.clearWindowAds();
	}

	@Override
	public void setupViewAdsHandler(JSONObject identificationJson, IViewAdListener listener) {
		// The cast picks the overload that takes a fallback listener rather than the one taking a
		// ViewFilter, since a bare null would match both.
		setupViewAdsHandler(identificationJson, listener, (IViewAdListener)null);
	}
	
	@Override
	public void setupViewAdsHandler(JSONObject identificationJson, IViewAdListener listener, IViewAdListener fallbackListener) {
		// Unfiltered registration; the wrapped listener is added through addViewAd rather than
		// addFilteredViewAd.
		listenerRegistry.addViewAd(identificationJson, wrapViewAdListeners(listener, fallbackListener));
	}

	@Override
	public void setupViewAdsHandler(JSONObject identificationJson, IViewAdListener listener, ViewFilter filter) {
		setupViewAdsHandler(identificationJson, listener, null, filter);
	}
	
	/**
	 * Registers view ad callbacks for the views accepted by the given filter.
	 */
	@Override
	public void setupViewAdsHandler(JSONObject identificationJson, IViewAdListener listener, IViewAdListener fallbackListener, ViewFilter filter) {
		// Both listeners are combined before registration, so the session manager sees only the
		// wrapper.
		listenerRegistry.addFilteredViewAd(identificationJson, wrapViewAdListeners(listener, fallbackListener), filter);
	}
	
	/**
	 * Combines both listeners: the fallback listener is called directly, the listener
	 * is called on the connector thread.
	 */
	private IViewAdListener wrapViewAdListeners(IViewAdListener listener, IViewAdListener fallbackListener) {
		// Null listeners become empty ViewAdListener instances, so the wrapper can call both
		// without checks.
		if (listener == null) {
			listener = new ViewAdListener();
		}
		if (fallbackListener == null) {
			fallbackListener = new ViewAdListener();
		}
		final IViewAdListener finalFallbackListener = fallbackListener;
		final IViewAdListener finalListener = listener;
		return new IViewAdListener() {
			@Override
			public void onViewAttached(final JSONObject identifierJson, View target, Activity activity) {
				// The fallback runs inline on the calling thread; the primary listener is then
				// handed to a task that goes through runOnConnectorThread, so it runs inline only
				// when the caller is already on the connector thread.
				finalFallbackListener.onViewAttached(identifierJson, target, activity);
				new ViewAttachedTask<>().dispatch(finalListener, identifierJson, target, activity);
			}

			@Override
			public void onAdClicked(final JSONObject identifierJson, View target, Object extra, Activity activity) {
				finalFallbackListener.onAdClicked(identifierJson, target, extra, activity);
				// On any other thread the fallback has finished before the primary listener runs,
				// and the primary call is queued behind earlier connector work.
				new AdClickedTask<>().dispatch(finalListener, identifierJson, target, extra, activity);
			}

			@Override
			public void onAdClosed(final JSONObject identifierJson, View target, Activity activity) {
				finalFallbackListener.onAdClosed(identifierJson, target, activity);
				new AdClosedTask<>().dispatch(finalListener, identifierJson, target, activity);
			}

			@Override
			public void onAdDisplayed(final JSONObject identifierJson, View target, Activity activity) {
				finalFallbackListener.onAdDisplayed(identifierJson, target, activity);
				new AdDisplayedTask<>().dispatch(finalListener, identifierJson, target, activity);
			}

			@Override
			public void onAdDisplayedExtra(final JSONObject identifierJson, View target, Activity activity) {
				finalFallbackListener.onAdDisplayedExtra(identifierJson, target, activity);
				new AdDisplayedExtraTask<>().dispatch(finalListener, identifierJson, target, activity);
			}

			@Override
			public void onCustomEvent(final JSONObject identifierJson, View target, Activity activity) {
				finalFallbackListener.onCustomEvent(identifierJson, target, activity);
				new CustomEventTask<>().dispatch(finalListener, identifierJson, target, activity);
			}

			@Override
			public void onWebChromeClientEvent(final JSONObject identifierJson, View target, Object extra, Activity activity) {
				finalFallbackListener.onWebChromeClientEvent(identifierJson, target, extra, activity);
				new WebChromeClientEventTask<>().dispatch(finalListener, identifierJson, target, extra, activity);
			}

			@Override
			public void onAdClickedFromJs(final JSONObject identifierJson, View target, Object extra, Activity activity) {
				finalFallbackListener.onAdClickedFromJs(identifierJson, target, extra, activity);
				new AdClickedFromJsTask<>().dispatch(finalListener, identifierJson, target, extra, activity);
			}
		};
	}

	/** Delivers onAdClicked to a listener on the connector thread. */
	final class AdClickedTask<K, T>
	{
		/**
		 * Each task keeps a reference to the enclosing handler; dispatch itself uses the
		 * inner-class access to runOnConnectorThread.
		 */
		final AdConnectorEventHandler handler = AdConnectorEventHandler.this;

		AdClickedTask() {
		}

		/**
		 * Captures every argument in a SafeRunnable so the listener sees the same values whether
		 * it runs now or later.
		 */
		void dispatch(final IViewAdListener listener, final JSONObject identifierJson, final View target, final Object extra, final Activity activity) {
			runOnConnectorThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					listener.onAdClicked(identifierJson, target, extra, activity);
				}
			});
		}
	}

	/** Delivers onAdClosed to a listener on the connector thread. */
	final class AdClosedTask<K, T>
	{
		final AdConnectorEventHandler handler = AdConnectorEventHandler.this;

		AdClosedTask() {
		}

		/**
		 * Same pattern as AdClickedTask, without an extra value.
		 */
		void dispatch(final IViewAdListener listener, final JSONObject identifierJson, final View target, final Activity activity) {
			runOnConnectorThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					listener.onAdClosed(identifierJson, target, activity);
				}
			});
		}
	}

	/** Delivers onAdDisplayed to a listener on the connector thread. */
	final class AdDisplayedTask<K, T>
	{
		final AdConnectorEventHandler handler = AdConnectorEventHandler.this;

		AdDisplayedTask() {
		}

		/**
		 * Same pattern as AdClickedTask, without an extra value.
		 */
		void dispatch(final IViewAdListener listener, final JSONObject identifierJson, final View target, final Activity activity) {
			runOnConnectorThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					listener.onAdDisplayed(identifierJson, target, activity);
				}
			});
		}
	}

	/** Delivers onAdDisplayedExtra to a listener on the connector thread. */
	final class AdDisplayedExtraTask<K, T>
	{
		final AdConnectorEventHandler handler = AdConnectorEventHandler.this;

		AdDisplayedExtraTask() {
		}

		/**
		 * Same pattern as AdClickedTask, without an extra value.
		 */
		void dispatch(final IViewAdListener listener, final JSONObject identifierJson, final View target, final Activity activity) {
			runOnConnectorThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					listener.onAdDisplayedExtra(identifierJson, target, activity);
				}
			});
		}
	}

	/** Delivers onCustomEvent to a listener on the connector thread. */
	final class CustomEventTask<K, T>
	{
		final AdConnectorEventHandler handler = AdConnectorEventHandler.this;

		CustomEventTask() {
		}

		/**
		 * Same pattern as AdClickedTask, without an extra value.
		 */
		void dispatch(final IViewAdListener listener, final JSONObject identifierJson, final View target, final Activity activity) {
			runOnConnectorThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					listener.onCustomEvent(identifierJson, target, activity);
				}
			});
		}
	}

	/** Delivers onWebChromeClientEvent to a listener on the connector thread. */
	final class WebChromeClientEventTask<K, T>
	{
		final AdConnectorEventHandler handler = AdConnectorEventHandler.this;

		WebChromeClientEventTask() {
		}

		/**
		 * Same pattern as AdClickedTask, carrying the extra value through.
		 */
		void dispatch(final IViewAdListener listener, final JSONObject identifierJson, final View target, final Object extra, final Activity activity) {
			runOnConnectorThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					listener.onWebChromeClientEvent(identifierJson, target, extra, activity);
				}
			});
		}
	}

	/** Delivers onViewAttached to a listener on the connector thread. */
	final class ViewAttachedTask<K, T>
	{
		final AdConnectorEventHandler handler = AdConnectorEventHandler.this;

		ViewAttachedTask() {
		}

		/**
		 * Same pattern as AdClickedTask, without an extra value.
		 */
		void dispatch(final IViewAdListener listener, final JSONObject identifierJson, final View target, final Activity activity) {
			runOnConnectorThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					listener.onViewAttached(identifierJson, target, activity);
				}
			});
		}
	}

	/** Delivers onAdClickedFromJs to a listener on the connector thread. */
	final class AdClickedFromJsTask<K, T>
	{
		final AdConnectorEventHandler handler = AdConnectorEventHandler.this;

		AdClickedFromJsTask() {
		}

		/**
		 * Same pattern as AdClickedTask, carrying the extra value through.
		 */
		void dispatch(final IViewAdListener listener, final JSONObject identifierJson, final View target, final Object extra, final Activity activity) {
			runOnConnectorThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					listener.onAdClickedFromJs(identifierJson, target, extra, activity);
				}
			});
		}
	}

	@Override
	public void clearViewAdsHandlers() {
		// Drops every view ad listener, filtered or not, from the session manager.
		listenerRegistry.clearViewAds();
	}

	@Override
	public JSONObject getCurrentJson() {
		// Returns whatever the agent's copyJSONObject gives for the stored JSON, so a null field
		// is passed to the agent as is.
		return getAgent().copyJSONObject(currentJson);
	}

	@Override
	public void setCurrentJson(JSONObject json) {
		// Stores the agent's result for the given JSON, passing true as the second argument to
		// copyJSONObject.
		currentJson = getAgent().copyJSONObject(json, true);
	}

	@Override
	public void sendEvent(String eventName, JSONObject jsonObject) {
	    // The payload goes through the agent's copyJSONObject before any branch, so each sender
	    // method receives that result rather than the caller's reference.
	    jsonObject = getAgent().copyJSONObject(jsonObject);
		// Names are compared with equals in a fixed order and the first match wins; a null
		// eventName throws a NullPointerException here. RESET_EVENT_TIME ignores the payload, and
		// a name matching no constant is dropped without any call.
		if (eventName.equals(AdEventNames.RESET_EVENT_TIME)) {
			adEventSender.resetEventTime();
		} else if (eventName.equals(AdEventNames.AD_DISPLAYED)) {
			adEventSender.onAdDisplayed(jsonObject);
		} else if (eventName.equals(AdEventNames.AD_LOADED)) {
			adEventSender.onAdLoaded(jsonObject);
		} else if (eventName.equals(AdEventNames.AD_STARTED)) {
			adEventSender.onAdStarted(jsonObject);
		} else if (eventName.equals(AdEventNames.AD_COMPLETED)) {
			adEventSender.onAdCompleted(jsonObject);
		} else if (eventName.equals(AdEventNames.AD_SCHEDULED)) {
			adEventSender.onAdScheduled(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_PAUSED)) {
			adEventSender.onAdPaused(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_INTERACTED)) {
			adEventSender.onAdInteracted(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_DISMISSED)) {
			adEventSender.onAdDismissed(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_STOPPED)) {
			adEventSender.onAdStopped(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_CANCELLED)) {
			adEventSender.onAdCancelled(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_PREPARED)) {
			adEventSender.onAdPrepared(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_FAILED)) {
			adEventSender.onAdFailed(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_CLOSED)) {
			adEventSender.onAdClosed(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_RETRIED)) {
			adEventSender.onAdRetried(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_SKIPPED)) {
			adEventSender.onAdSkipped(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_REPLAYED)) {
			adEventSender.onAdReplayed(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_LEFT_APP)) {
			adEventSender.onAdLeftApp(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_ENDED)) {
			adEventSender.onAdPlaybackEnded(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_MUTED)) {
			adEventSender.onAdMuted(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_UNMUTED)) {
			adEventSender.onAdUnmuted(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_PROGRESS)) {
			adEventSender.onAdProgress(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_VOLUME_CHANGED)) {
			adEventSender.onAdVolumeChanged(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_BUFFERING)) {
			adEventSender.onAdBuffering(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_PLAYBACK_STARTED)) {
			adEventSender.onAdPlaybackStarted(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_RESUMED)) {
			adEventSender.onAdResumed(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_SKIP_REQUESTED)) {
			adEventSender.onAdSkipRequested(jsonObject);
		}  else if (eventName.equals(AdEventNames.AD_SEEKED)) {
			adEventSender.onAdSeeked(jsonObject);
        }
    }

	/**
	 * Registers a listener for a local event. The listener is invoked on the connector thread.
	 * 
	 * @param event the event name
	 * @param listener the listener to invoke
	 */
	@Override
	public void registerForEvent(final String event, final LocalEvent listener) {
		// The wrapper is what gets stored, so calling the caller's listener is always moved to the
		// connector thread, inline when already there and posted otherwise.
		registerForEventOnMainThread(event, new LocalEvent() {
			
			@Override
			public void onEvent(JSONObject identificationJson, final Object... args) {
				runOnConnectorThread(new SafeRunnable() {
					
					@Override
					public void safeRun() {
						// The arguments are captured by the runnable, so a posted call sees the
						// same objects the dispatcher passed in.
						listener.onEvent(identificationJson, args);
					}
				});
			}
		});
	}

	@Override
	public synchronized void registerForEventOnMainThread(String event, final LocalEvent listener) {
		// No wrapping: the listener is called on whichever thread dispatches the event. The put
		// replaces any listener already stored under the same name.
		eventListeners.put(event, listener);
	}

	public synchronized void unregisterFromAllEvents() {
		// After clearing, lifecycle and view dispatch find no listener; removing this handler from
		// the tracker then stops lifecycle callbacks from reaching it.
		eventListeners.clear();
		ActivityTracker.getInstance().removeListener(this);
	}

	@Override
	public void onCallbackReceived(final CallbackSafeRunnable callback) {
		// Non-direct callbacks are posted straight to the connector thread.
		onCallbackReceived(callback, false);
	}

	@Override
	public void onCallbackReceived(final CallbackSafeRunnable callback, boolean isDirect) {
		// failures while posting the callback are ignored
		try {
			// A direct callback is first posted to the main thread and only from there posted to
			// the connector thread, so it runs after main-thread work already queued. Neither
			// branch runs the callback inline, even on the connector thread.
			if (isDirect) {
				postOnMainThread(new SafeRunnable() {
					@Override
					public void safeRun() {
						postOnConnectorThread(callback);
					}
				});
			} else {
				postOnConnectorThread(callback);
			}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void runOnMainThread(SafeRunnable runnable) {
		// Delegates to HandlerDispatcher; whether the runnable runs inline on the main thread is
		// decided there.
		HandlerDispatcher.runOnMainThread(runnable);
	}

	@Override
	public void postOnMainThread(SafeRunnable runnable) {
		HandlerDispatcher.postToMainThread(runnable);
	}

	@Override
	public void postDeplayedOnMainThread(SafeRunnable runnable, long millis) {
		// Delay is in milliseconds, passed unchanged to HandlerDispatcher.
		HandlerDispatcher.postToMainThreadDelayed(runnable, millis);
	}

	@Override
	public void runOnConnectorThread(SafeRunnable runnable) {
		// Looper.myLooper() is null on a thread without a looper, which never equals the connector
		// looper, so such callers always post.
		if (Looper.myLooper() == getAgent().getConnectorHandler().getLooper()) {
			// Already on the connector thread: runs synchronously, so the caller waits for the
			// runnable and sees its effects immediately.
			runnable.run();
		} else {
			postOnConnectorThread(runnable);
		}
	}

	@Override
	public void postOnConnectorThread(SafeRunnable runnable) {
		// Always queues, even when called from the connector thread itself.
		getAgent().getConnectorHandler().post(runnable);
	}

	@Override
	public void postDelayedOnConnectorThread(SafeRunnable runnable, long millis) {
		// Delay is in milliseconds and is passed to Handler.postDelayed unchanged.
		getAgent().getConnectorHandler().postDelayed(runnable, millis);
	}

	@Override
	public String getWebViewJs() {
		return getConnector().getWebViewJs();
	}

	@Override
	public void callUtilsJsFunction(JsCallback callback, String functionName, Object... arguments) {
		getConnector().callUtilsJsFunction(callback, functionName, arguments);
	}
	
	@Override
	public JSONObject getRemoteConfig() {
		return getConnector().getRemoteConfig();
	}
	
	@Override
	public JSONObject getConfigRegexJson() {
		// Missing key gives a new empty object; if the key exists but holds something other than
		// an object, optJSONObject returns null.
		return getRemoteConfig().has(REMOTE_CONF_REGEX_KEY) ? 
				getRemoteConfig().optJSONObject(REMOTE_CONF_REGEX_KEY) : 
					new JSONObject();
	}
	
	@Override
	public JSONArray getConfigRegexArray(String key) {
		 // Missing key gives a new empty array; a present key holding a non-array value yields
		 // null from optJSONArray.
		 return getConfigRegexJson().has(key) ? 
				 getConfigRegexJson().optJSONArray(key) : 
					 new JSONArray();
	}
	
	@Override
	public JSONObject getConfigQueryParamsJson() {
		// Same lookup rule as the regex section, using the query parameter key.
		return getRemoteConfig().has(REMOTE_CONF_QUERY_PARAMS_KEY) ? 
				getRemoteConfig().optJSONObject(REMOTE_CONF_QUERY_PARAMS_KEY) : 
					new JSONObject();
	}

	@Override
	public JSONArray getConfigQueryParamArray(String key) {
		// Condition is inverted compared with the other array getters but gives the same result:
		// empty array when the key is missing.
		return  !getConfigQueryParamsJson().has(key) ? 
				new JSONArray() :
				getConfigQueryParamsJson().optJSONArray(key);
	}

	@Override
	public JSONObject getConfigKeysJson() {
		// Same lookup rule, using the section that lists candidate JSON keys.
		return getRemoteConfig().has(REMOTE_CONF_KEY_KEYS) ? 
				getRemoteConfig().optJSONObject(REMOTE_CONF_KEY_KEYS) : 
					new JSONObject();
	}
	
	@Override
	public JSONArray getConfigKeyArray(String key) {
	    // Empty array when the key is missing, so getFirstValueForArrayKey always passes an array
	    // to the agent.
	    return  getConfigKeysJson().has(key) ? 
				getConfigKeysJson().optJSONArray(key) : 
					new JSONArray();
    }
	
	@Override
	public String getFirstValueForArrayKey(JSONObject json, String arrayKey) {
		// The configured array lists candidate keys; the agent picks the first one, and optString
		// reads that key's value from the given JSON.
		return json.optString(getAgent().getFirstKey(json, getConfigKeyArray(arrayKey)));
	}

	@Override
	public String getFirstMatchForRegexArrayKey(String content, String arrayKey) {
		// The agent tries the regex list configured under the key against the content; a missing
		// key supplies an empty list.
		return getAgent().getFirstRegexMatch(content, getConfigRegexArray(arrayKey));
	}
	
	@Override
	public boolean matchesOneFromRegexJson(String content, String jsonKey) {
		// Reads the array directly rather than through getConfigRegexArray, so a missing key
		// passes null to the agent's matchesOne.
		return getAgent().matchesOne(content, getConfigRegexJson().optJSONArray(jsonKey));
	}

	@Override
	public void replaceOnClickListener(final View anchor, final View.OnClickListener listener) {
        // View listeners are set through runOnMainThread because view methods belong to the UI
        // thread; the new listener replaces the view's existing one.
        runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                anchor.setOnClickListener(listener);
            }
        });
		
	}

	@Override
	public void replaceOnTouchListener(final View anchor, final View.OnTouchListener listener) {
		runOnMainThread(new SafeRunnable() {
			@Override
			public void safeRun() {
				anchor.setOnTouchListener(listener);
			}
		});
		
	}

	@Override
	public void replaceOnMediaCompletionListener(final MediaPlayer mediaPlayer, final MediaPlayer.OnCompletionListener listener) {
		// Replaces the player's completion listener on the main thread.
		runOnMainThread(new SafeRunnable() {
			@Override
			public void safeRun() {
				mediaPlayer.setOnCompletionListener(listener);
			}
		});
	}

	@Override
	public void replaceOnMediaCompletionListener(final View anchor, final MediaPlayer.OnCompletionListener listener) {
		runOnMainThread(new SafeRunnable() {
			@Override
			public void safeRun() {
				// Views that are not a VideoView are left unchanged, with no error.
				if (anchor instanceof VideoView) {
					((VideoView) anchor).setOnCompletionListener(listener);
				}
			}
		});
		
	}

	@Override
	public void replaceOnMediaPreparedListener(final View anchor, final MediaPlayer.OnPreparedListener listener) {
		runOnMainThread(new SafeRunnable() {
			@Override
			public void safeRun() {
				// Only a VideoView gets the prepared listener; any other view is left as it is.
				if (anchor instanceof VideoView) {
					((VideoView) anchor).setOnPreparedListener(listener);
				}
			}
		});
		
	}
	
	@Override
	public <T> T getObject(Class classType, FieldDefinition fieldDefinition) {
		// Fills in a null default and defers to the three-argument overload.
		return (T) getObject(classType, fieldDefinition, (Object) null);
	}
	
	@Override
	public <T> T getObject(Class classType, FieldDefinition fieldDefinition, T defaultValue) {
		// Static lookup: the reference object is null.
		return getObject(classType, null, fieldDefinition, defaultValue);
	}
	
	@Override
	public <T> T getObject(Class classType, Object refObject, FieldDefinition fieldDefinition) {
		// Default value is null.
		return getObject(classType, refObject, fieldDefinition, null);
	}
	
	@Override
	public <T> T getObject(Class classType, Object refObject, FieldDefinition fieldDefinition, T defaultValue) {
		T result;
		try {
			// Any Exception from the agent's reflective lookup is caught below; the cast to T is
			// unchecked, so a wrong type shows up only where the caller uses the result.
			result = (T) getAgent().getObject(classType, refObject, fieldDefinition, defaultValue);
		} catch (Exception e) {
			// Reports the failure to the agent with a message built from decoded pieces, the
			// field's type to find and the class, tagged with the connector display name.
			getAgent().sendErrorForIntegration(decodeString(14, '\0', 34).intern(), decodeString(48, '\0', 14).intern() 
					+ fieldDefinition.getTypeToFind() + decodeString(62, '\0', 11).intern() + classType
					+ decodeString(73, '\0', 6).intern(), 
					getConnector().getConnectorDisplayName(), e);
			// The caller receives its default value instead of an exception.
			result = defaultValue;
		}
		return result;
	}

	@Override
	public void onAppSentToBackground(Activity callerActivity) {
		// Background and foreground callbacks carry no bundle.
		dispatchEvent(EVENT_APP_TO_BACKGROUND, callerActivity, null);
	}

	@Override
	public void onAppReturnedToForeground(Activity callerActivity) {
		dispatchEvent(EVENT_APP_TO_FOREGROUND, callerActivity, null);
		
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Only the created and save-instance-state callbacks pass a bundle to the listener.
		dispatchEvent(EVENT_ACTIVITY_CREATED, activity, savedInstanceState);
	}
	
	@Override
	public void onActivityStarted(Activity activity) {
		dispatchEvent(EVENT_ACTIVITY_STARTED, activity, null);
	}
	
	@Override
	public void onActivityResumed(Activity activity) {
		dispatchEvent(EVENT_ACTIVITY_RESUMED, activity, null);
	}
	
	@Override
	public void onActivityPaused(Activity activity) {
		dispatchEvent(EVENT_ACTIVITY_PAUSED, activity, null);
	}
	
	@Override
	public void onActivityStopped(Activity activity) {
		dispatchEvent(EVENT_ACTIVITY_STOPPED, activity, null);
	}
	
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		dispatchEvent(EVENT_ACTIVITY_SAVE_INSTANCE_STATE, activity, outState);
	}
	
	@Override
	public void onActivityDestroyed(Activity activity) {
		dispatchEvent(EVENT_ACTIVITY_DESTROYED, activity, null);
	}

	private void dispatchEvent(String eventName, Activity activity, Bundle data) {
		// The map lookup uses the lifecycle event constant as the key; a listener registered
		// through registerForEvent then runs on the connector thread.
		LocalEvent localEvent = eventListeners.get(eventName);
		if (localEvent != null) {
			// Each dispatch passes a fresh empty JSONObject as the identification, then the
			// activity and the bundle (null for most events).
			localEvent.onEvent(new JSONObject(), activity, data);
		}
	}
	
	JSONObject createActivityJson(Activity activity) {
		JSONObject json = new JSONObject();
		try {
			// Payload holds connector name, integration version, full SDK version and the activity
			// class name under a decoded key.
			json.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
			json.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
			json.put(EVENT_KEY_SIV, getConnector().getFullSdkVersion());
			// A null activity throws a NullPointerException here, which the JSONException catch
			// does not handle.
			json.put(decodeString(80, '\0', 7).intern(), activity.getClass().getName());
			
		} catch (JSONException e) {
			// On a JSONException the error is logged and the keys put so far are still returned.
			LogUtils.LogError(decodeString(14, '\0', 34).intern(), decodeString(95, '\0', 30).intern());
		}
		return json;
	}

	// Local events of a connector are keyed by the connector name, a separator and the event name.
	void dispatchViewEvent(String connectorName, String eventName, JSONObject json, View view, Object extra) {
		// For connector "X" and event "vm.onAdClosed" the key is "X" followed by a decoded
		// separator and "vm.onAdClosed"; with no listener under that key the event is dropped.
		LocalEvent localEvent = eventListeners.get(connectorName + decodeString(79, '\0', 1).intern() + eventName);
		if (localEvent != null) {
			localEvent.onEvent(json, view, extra);
		}
	}

	void dispatchViewEvent(String connectorName, String eventName, JSONObject json, View view, Object extra, Object activity) {
		// Same key rule as the five-argument overload; the listener receives the extra value and
		// then the activity.
		LocalEvent localEvent = eventListeners.get(connectorName + decodeString(79, '\0', 1).intern() + eventName);
		if (localEvent != null) {
			localEvent.onEvent(json, view, extra, activity);
		}
	}

	/**
	 * Decodes a string from the encoded string table.
	 */
	private static String decodeString(int offset, char mask, int length) {
	    try {
		char[] chars = new char[length];
		for (int index = 0; index < length; index++) {
			// Character i is table[offset+i] XOR (i*stringKey) XOR mask, cut to 16 bits; for i = 0
			// the key term is zero, so the first character is just table[offset] XOR mask. For
			// offset 14 and length 34 the table is read from index 14 to 47.
			chars[index] = (char) (int) (encodedStrings[offset + index] ^ index * stringKey ^ mask);
		}
		return new String(chars);
	    } catch (Exception absent) {
	        // the hidden string's data is not in this build
	        return "";
	    }
	}

	static void initStringTable() {
		// Assigns both the table and the key that decodeString needs; only the static block calls
		// this.
		encodedStrings = new char[]{};
		stringKey = -8093452984881781121L;
	}

}
